/*
 * Builds one snapshot of the cluster from the database: the current time, every stored queue, and
 * the hosts and current jobs stored under each queue's name. Each call queries afresh, with one
 * host query and one job query per queue.
 */
package impl.eecluster.core.model;

import com.evterio.infrastructure.Factories;
import com.evterio.model.CurrentJob;
import com.evterio.model.Host;
import com.evterio.model.Queue;
import com.evterio.persistence.dao.CurrentJobDAO;
import com.evterio.persistence.dao.HostDAO;
import com.evterio.persistence.dao.QueueDAO;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stored cluster state (as the last sync left it) into a RealSystemModel.
 */
public class RealObserver {
	/**
	 * The three DAOs are created once per observer and reused by every getSystemModel call.
	 */
	private QueueDAO queueDao = Factories.persistence.createQueueDAO();
	private HostDAO hostDao = Factories.persistence.createHostDAO();
	private CurrentJobDAO currentJobDao = Factories.persistence.createCurrentJobDAO();

	public RealSystemModel getSystemModel() throws PersistenceException {
		RealSystemModel model = new RealSystemModel();
		// now is taken before the queries run, so rows read afterwards may be slightly newer than
		// this stamp.
		model.setNow(new Timestamp(Calendar.getInstance().getTimeInMillis()));
		List<Queue> queues = queueDao.findAll();
		Map<String, List<Host>> hosts_queue_map = new HashMap<String, List<Host>>();
		Map<String, List<CurrentJob>> currentJobs_queue_map = new HashMap<String, List<CurrentJob>>();
		// Both maps are keyed by queue name so they line up with getQueues; a second queue of the
		// same name replaces the first one's entries.
		for (Queue queue : queues) {
			hosts_queue_map.put(queue.getName(), hostDao.findByQueue(queue.getName()));
			currentJobs_queue_map.put(queue.getName(), currentJobDao.findByQueue(queue.getName()));
		}
		model.setQueues(queues);
		model.setHosts_queue_map(hosts_queue_map);
		model.setCurrentJobs_queue_map(currentJobs_queue_map);
		return model;
	}
}
