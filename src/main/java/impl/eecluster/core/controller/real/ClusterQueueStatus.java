package impl.eecluster.core.controller.real;

import com.evterio.model.CurrentJob;
import com.evterio.model.Host;
import com.evterio.model.Queue;
import com.evterio.model.QueueResourceUsage;

import impl.eecluster.core.model.RealSystemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of one queue's slot usage, computed once in the constructor from the model's per-queue
 * host and job maps. Host status codes: 0 off, 1 booting, 2 idle, 3 running, 4 shutting down.
 */
public class ClusterQueueStatus {
	private int runningSlots = 0;
	private int startingSlots = 0;
	private int usedSlots = 0;
	private int maxRequestedSlots = 0;
	private int shuttingDown = 0;
	private int totalSlots=0;
	private double avg_waiting_time = 0;
	private int queuedJobs = 0;
	private List<Long> idleHostTime = null;
	private List<Integer> idleHostSlots = null;
	
	/**
	 * Both maps must hold an entry for the queue name; a missing entry is null and the loops throw
	 * NullPointerException.
	 */
	public ClusterQueueStatus(Queue queue,RealSystemModel model) {
		// Get wanted hosts for this queue
		List<Host> queueHosts = model.getHosts_queue_map().get(queue.getName());
		idleHostTime = new ArrayList<Long>();
		idleHostSlots = new ArrayList<Integer>();
		//Calculate slots for this queue
		for (Host host:queueHosts){
			//Host status 3 (running) or 2 (idle)
			if (host.getStatus() == 3 || host.getStatus() == 2){
				// Only the first usage entry for this queue counts per host.
				for (QueueResourceUsage queueResourceUsage: host.getQueues_resource_usages()){
					if (queueResourceUsage.getQueue_name().equals(queue.getName())){
						runningSlots += queueResourceUsage.getSlots();
						break;
					}
				}

			}
			//check if host is booting (status 1)
			if (host.getStatus() == 1){
				//Add to starting slots
				for (QueueResourceUsage queueResourceUsage: host.getQueues_resource_usages()){
					if (queueResourceUsage.getQueue_name().equals(queue.getName())){
						startingSlots +=queueResourceUsage.getSlots();
						break;
					}
				}
			}
			//check if host is shutting down (status 4)
			if (host.getStatus() == 4){
				//Add to shutting down slots
				for (QueueResourceUsage queueResourceUsage: host.getQueues_resource_usages()){
					if (queueResourceUsage.getQueue_name().equals(queue.getName())){
						shuttingDown += queueResourceUsage.getSlots();
						break;
					}
				}
			}
			//Total slots in queue (including those not running)
			for (QueueResourceUsage queueResourceUsage: host.getQueues_resource_usages()){
				// No break here: every matching usage entry on the host is summed, unlike the
				// status counters above.
				if (queueResourceUsage.getQueue_name().equals(queue.getName())){
					totalSlots += queueResourceUsage.getSlots();
				}
			}
			//calculate idle host time (seconds) since last job
			if (host.getStatus() == 2){
				// Idle hosts must have last_exec set. For example, a gap of 90,000 ms between now
				// and last_exec gives 90 seconds.
				idleHostTime.add((model.getNow().getTime()-host.getLast_exec().getTime())/1000);
				// The host's slots in this queue, at the same index as its idle time.
				int slots = 0;
				for (QueueResourceUsage queueResourceUsage: host.getQueues_resource_usages()){
					if (queueResourceUsage.getQueue_name().equals(queue.getName())){
						slots = queueResourceUsage.getSlots();
						break;
					}
				}
				idleHostSlots.add(slots);
			}
		}

		//Calculate slots for jobs for this queue
		for (CurrentJob cj:model.getCurrentJobs_queue_map().get(queue.getName())){
			// Runs after the host loop, so totalSlots is final. Jobs larger than the whole queue
			// are ignored: with 16 total slots, jobs of 8 and 32 give 8.
			if (cj.getSlots() > maxRequestedSlots && cj.getSlots() <= totalSlots){
				maxRequestedSlots = cj.getSlots();
			}
			//Job status 1: running
			if (cj.getStatus() == 1){
				usedSlots += cj.getSlots();
			}
			//Calculate waiting time for pending jobs (status 0)
			if (cj.getStatus() == 0){
				// Summed per pending job and divided by queuedJobs after the loop.
				avg_waiting_time += ((double) model.getNow().getTime()-cj.getStart_time().getTime())/1000;
				queuedJobs++;
			}
		}

		//calculate avg waiting time (seconds); 0 when no job waits
		if (queuedJobs > 0)
			avg_waiting_time = (avg_waiting_time/queuedJobs);
	}
	
	public int getRunningSlots() {
		return runningSlots;
	}
	public void setRunningSlots(int runningSlots) {
		this.runningSlots = runningSlots;
	}
	public int getStartingSlots() {
		return startingSlots;
	}
	public void setStartingSlots(int startingSlots) {
		this.startingSlots = startingSlots;
	}
	public int getUsedSlots() {
		return usedSlots;
	}
	public void setUsedSlots(int usedSlots) {
		this.usedSlots = usedSlots;
	}
	public int getMaxRequestedSlots() {
		return maxRequestedSlots;
	}

	public void setMaxRequestedSlots(int maxRequestedSlots) {
		this.maxRequestedSlots = maxRequestedSlots;
	}

	public int getTotalSlots() {
		return totalSlots;
	}

	public void setTotalSlots(int totalSlots) {
		this.totalSlots = totalSlots;
	}

	public double getAvg_waiting_time() {
		return avg_waiting_time;
	}

	public void setAvg_waiting_time(double avg_waiting_time) {
		this.avg_waiting_time = avg_waiting_time;
	}

	public int getQueuedJobs() {
		return queuedJobs;
	}

	public void setQueuedJobs(int queuedJobs) {
		this.queuedJobs = queuedJobs;
	}

	public List<Long> getIdleHostTime() {
		return idleHostTime;
	}

	public void setIdleHostTime(List<Long> idleHostTime) {
		this.idleHostTime = idleHostTime;
	}

	public List<Integer> getIdleHostSlots() {
		return idleHostSlots;
	}

	/**
	 * @return the shuttingDown
	 */
	public int getShuttingDown() {
		return shuttingDown;
	}

	/**
	 * @param shuttingDown the shuttingDown to set
	 */
	public void setShuttingDown(int shuttingDown) {
		this.shuttingDown = shuttingDown;
	}

	
}
