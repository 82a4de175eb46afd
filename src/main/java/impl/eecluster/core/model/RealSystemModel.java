package impl.eecluster.core.model;

import com.evterio.model.CurrentJob;
import com.evterio.model.Host;
import com.evterio.model.Queue;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * The cluster as the controller sees it in one cycle: the queues, and per queue name its hosts and
 * current jobs, read at time now.
 */
public class RealSystemModel {
	private List<Queue> queues;
	private Map<String, List<Host>> hosts_queue_map;
	private Map<String, List<CurrentJob>> currentJobs_queue_map;
	private Timestamp now;

	public List<Queue> getQueues() {
		return queues;
	}

	public void setQueues(List<Queue> queues) {
		this.queues = queues;
	}

	public Map<String, List<Host>> getHosts_queue_map() {
		return hosts_queue_map;
	}

	public void setHosts_queue_map(Map<String, List<Host>> hosts_queue_map) {
		this.hosts_queue_map = hosts_queue_map;
	}

	public Map<String, List<CurrentJob>> getCurrentJobs_queue_map() {
		return currentJobs_queue_map;
	}

	public void setCurrentJobs_queue_map(Map<String, List<CurrentJob>> currentJobs_queue_map) {
		this.currentJobs_queue_map = currentJobs_queue_map;
	}

	public Timestamp getNow() {
		return now;
	}

	public void setNow(Timestamp now) {
		this.now = now;
	}
}
