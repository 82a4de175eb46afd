/*
 * Mirrors the state reported by the resource manager's commands into the persistence layer, then
 * records a status snapshot for each queue. sync runs the steps in a fixed order. Parallel
 * environments come first, because queue parsing takes that list. Queues come next, because host
 * and job parsing take them. Then come hosts, users, jobs per user and current jobs, and finally
 * one status row per queue built from the stored hosts and current jobs. Most steps upsert each
 * parsed entity by its key and then delete stored keys that were not reported; jobs are only
 * inserted.
 */
package impl.eecluster.integration.rms.oge;

import com.evterio.infrastructure.Factories;
import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandNotFoundException;
import com.evterio.integration.rms.RMSInterface;
import com.evterio.model.CurrentJob;
import com.evterio.model.Host;
import com.evterio.model.Job;
import com.evterio.model.ParallelEnvironment;
import com.evterio.model.Queue;
import com.evterio.model.QueueResourceUsage;
import com.evterio.model.QueueStatusLog;
import com.evterio.model.User;
import com.evterio.persistence.dao.CurrentJobDAO;
import com.evterio.persistence.dao.HostDAO;
import com.evterio.persistence.dao.JobDAO;
import com.evterio.persistence.dao.ParallelEnvironmentDAO;
import com.evterio.persistence.dao.QueueDAO;
import com.evterio.persistence.dao.QueueStatusLogDAO;
import com.evterio.persistence.dao.UserDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import impl.eecluster.integration.infoLookup.HostInfoLookup;
import impl.eecluster.integration.infoLookup.IPMIInfoLookup;
import impl.eecluster.integration.infoLookup.MACInfoLookup;
import impl.eecluster.integration.infoLookup.UserInfoLookup;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SGEInterface extends RMSInterface {

	private HostInfoLookup hostInfoLookup;
	private MACInfoLookup macInfoLookup;
	private UserInfoLookup userInfoLookup;
	private IPMIInfoLookup ipmiInfoLookup;
	/**
	 * Handed unchanged to parseUserJobsDaysFromNow on every job sync.
	 */
	private int maxDuration;
	/**
	 * One parser per instance, shared by jobSync and currentJobsSync, so both use the same
	 * executor and default queue.
	 */
	private JobParser jobParser;
	/**
	 * Created once at construction and reused by logStatus for every row it writes.
	 */
	private QueueStatusLogDAO statusLogDao;

	public SGEInterface(CommandExecutor commandExecutor,
			HostInfoLookup hostInfoLookup, MACInfoLookup macInfoLookup,
			UserInfoLookup userInfoLookup, IPMIInfoLookup ipmiInfoLookup,
			int maxDuration, String defaultQueue) {
		super(commandExecutor);
		this.hostInfoLookup = hostInfoLookup;
		this.macInfoLookup = macInfoLookup;
		this.userInfoLookup = userInfoLookup;
		this.ipmiInfoLookup = ipmiInfoLookup;
		this.maxDuration = maxDuration;
		this.jobParser = new JobParser(commandExecutor, defaultQueue);
		this.statusLogDao = Factories.persistence.createQueueStatusLogDAO();
	}

	public SGEInterface(double loadThresholdPowerRead, int startTimeout,
			int shutdownTimeout, CommandExecutor commandExecutor,
			HostInfoLookup hostInfoLookup, MACInfoLookup macInfoLookup,
			UserInfoLookup userInfoLookup, IPMIInfoLookup ipmiInfoLookup,
			int maxDuration, String defaultQueue) {
		// Passes the power-read threshold and timeouts to the base class, from which hostSync
		// reads them back when it builds its HostParser.
		super(loadThresholdPowerRead, startTimeout, shutdownTimeout,
				commandExecutor);
		this.hostInfoLookup = hostInfoLookup;
		this.macInfoLookup = macInfoLookup;
		this.userInfoLookup = userInfoLookup;
		this.ipmiInfoLookup = ipmiInfoLookup;
		this.maxDuration = maxDuration;
		this.jobParser = new JobParser(commandExecutor, defaultQueue);
		this.statusLogDao = Factories.persistence.createQueueStatusLogDAO();
	}

	@Override
	public void sync() {
		// A step that throws skips every later step, including logStatus. The error is printed, so
		// callers of sync never see the caught exception types.
		try {
			List<ParallelEnvironment> pe_list = peSync();
			List<Queue> queues = queueSync(pe_list);
			hostSync(queues);
			List<User> users = userSync();
			jobSync(users, queues, pe_list);
			currentJobsSync();

			// logStatus reads hosts and current jobs back from the DAOs, so it must come after
			// their sync for the snapshot to reflect this cycle.
			logStatus(queues);
		} catch (PersistenceException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.err.println(e.getMessage());
		} catch (EntityExistsException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.err.println(e.getMessage());
		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.err.println(e.getMessage());
		} catch (CommandNotFoundException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.err.println(e.getMessage());
		}
	}

	private void logStatus(List<Queue> queues) {
		// One timestamp is shared by every queue's row, so all rows from a cycle carry the same
		// time.
		Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());
		HostDAO hostDao = Factories.persistence.createHostDAO();
		CurrentJobDAO currentJobDao = Factories.persistence
				.createCurrentJobDAO();

		try {
			for (Queue queue : queues) {
				int running_idle_hosts = 0;
				int executing_job_hosts = 0;
				int running_slots = 0;

				// Counts come from the stored hosts, not the parsed list, so they depend on
				// hostSync having written this cycle's data.
				List<Host> hosts = hostDao.findByQueue(queue.getName());
				for (Host host : hosts) {
					// status 2: running idle, status 3: executing a job
					switch (host.getStatus()) {
					case 2:
						running_idle_hosts++;
						break;
					case 3:
						executing_job_hosts++;
						break;
					default:
						// nothing to do
					}

					// Sums the slots this queue has on each running host. For example, a status-3
					// host with usages a=4 and b=2 adds 4 when queue a is logged.
					if (host.getStatus() == 3
							|| host.getStatus() == 2) {
						for (QueueResourceUsage queueResourceUsage : host
								.getQueues_resource_usages()) {
							if (queueResourceUsage.getQueue_name().equals(
									queue.getName()))
								running_slots += queueResourceUsage.getSlots();
						}
					}
				}

				// Requested slots count every current job in the queue, used slots only executing
				// ones. For example, a 4-slot executing job and a 2-slot waiting job give used 4
				// and requested 6.
				List<CurrentJob> currentJobs = currentJobDao
						.findByQueue(queue.getName());
				int executing_jobs = 0;
				int used_slots = 0;
				int requested_slots = 0;
				for (CurrentJob currentJob : currentJobs) {
					// status 1: job is executing
					if (currentJob.getStatus() == 1) {
						executing_jobs++;
						used_slots += currentJob.getSlots();
					}
					requested_slots += currentJob.getSlots();
				}

				QueueStatusLog statusLog = new QueueStatusLog();
				statusLog.setTimestamp(now);
				statusLog.setQueuename(queue.getName());
				statusLog.setRunning_idle_hosts(running_idle_hosts);
				statusLog.setExecuting_job_hosts(executing_job_hosts);
				statusLog
						.setRunning_hosts(running_idle_hosts
								+ executing_job_hosts);
				statusLog.setExecuting_jobs(executing_jobs);
				statusLog.setRunning_slots(running_slots);
				statusLog.setUsed_slots(used_slots);
				statusLog.setRequested_slots(requested_slots);

				// An exception here ends the loop, so queues after the failing one get no row this
				// cycle.
				statusLogDao.create(statusLog);
			}
		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.err.println(e.getMessage());
		} catch (PersistenceException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.err.println(e.getMessage());
		} catch (EntityExistsException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.err.println(e.getMessage());
		}

	}

	private List<ParallelEnvironment> peSync() throws RuntimeException,
			PersistenceException, EntityExistsException,
			CommandNotFoundException {
		// Names reported in this cycle; anything stored but absent from this list is deleted
		// below.
		List<String> ids = new ArrayList<String>();
		List<ParallelEnvironment> pe_list = new PEParser(commandExecutor)
				.parseParallelEnvironments();
		ParallelEnvironmentDAO peDao = Factories.persistence
				.createParallelEnvironmentDAO();
		for (ParallelEnvironment pe : pe_list) {
			try {
				// A failed write is swallowed, but the name is still recorded below, so an
				// existing stored record is not deleted for that failure.
				if (peDao.find(pe.getName()) != null)
					peDao.update(pe);
				else
					peDao.create(pe);
			} catch (PersistenceException e) {
				// ignored
			}
			ids.add(pe.getName());
		}
		// removeAll is called on the returned list, so findAllIDs must return a modifiable list.
		List<String> removeList = peDao.findAllIDs();
		removeList.removeAll(ids);
		for (String pe : removeList)
			peDao.delete(pe);
		return pe_list;
	}

	private List<Queue> queueSync(List<ParallelEnvironment> pe_list)
			throws RuntimeException, PersistenceException,
			EntityExistsException, CommandNotFoundException {
		List<String> ids = new ArrayList<String>();
		List<Queue> queues = new QueuesParser(commandExecutor)
				.parseQueues(pe_list);
		QueueDAO queueDao = Factories.persistence.createQueueDAO();
		for (Queue queue : queues) {
			try {
				// Existing queues get updateStatus rather than a full update, unlike parallel
				// environments and users.
				if (queueDao.find(queue.getName()) != null)
					queueDao.updateStatus(queue);
				else
					queueDao.create(queue);
			} catch (PersistenceException e) {
				// ignored
			}
			ids.add(queue.getName());
		}
		List<String> removeList = queueDao.findAllIDs();
		removeList.removeAll(ids);
		for (String queue : removeList)
			queueDao.delete(queue);
		return queues;
	}

	private List<Host> hostSync(List<Queue> queues) throws RuntimeException,
			PersistenceException, EntityExistsException,
			CommandNotFoundException {
		List<String> ids = new ArrayList<String>();
		// Takes the lookups and the base-class threshold and timeouts; the queue list tells the
		// parser which queues to resolve hosts against.
		List<Host> hosts = new HostParser(commandExecutor, hostInfoLookup,
				macInfoLookup, ipmiInfoLookup, loadThresholdPowerRead,
				startTimeout, shutdownTimeout).parseHosts(queues);
		HostDAO hostDao = Factories.persistence.createHostDAO();
		for (Host host : hosts) {
			try {
				// As with queues, a known host only has its status updated.
				if (hostDao.find(host.getName()) != null)
					hostDao.updateStatus(host);
				else
					hostDao.create(host);
			} catch (PersistenceException e) {
				// ignored
			}
			ids.add(host.getName());
		}
		List<String> removeList = hostDao.findAllIDs();
		removeList.removeAll(ids);
		for (String host : removeList)
			hostDao.delete(host);
		return hosts;
	}

	private List<User> userSync() throws RuntimeException,
			PersistenceException, EntityExistsException,
			CommandNotFoundException {
		List<String> ids = new ArrayList<String>();
		List<User> users = new UserParser(commandExecutor, userInfoLookup)
				.parseUsers();
		UserDAO userDao = Factories.persistence.createUserDAO();
		for (User user : users) {
			try {
				// Users are keyed by username; the same key drives the stale-user deletion below.
				if (userDao.find(user.getUsername()) != null)
					userDao.update(user);
				else
					userDao.create(user);
			} catch (PersistenceException e) {
				// ignored
			}
			ids.add(user.getUsername());
		}
		List<String> removeList = userDao.findAllIDs();
		removeList.removeAll(ids);
		for (String user : removeList)
			userDao.delete(user);
		return users;
	}

	private void jobSync(List<User> users, List<Queue> queues,
			List<ParallelEnvironment> pe_list) throws RuntimeException,
			PersistenceException, EntityExistsException,
			CommandNotFoundException {
		JobDAO jobDao = Factories.persistence.createJobDAO();
		for (User user : users) {
			// Jobs are parsed per user, with queues and parallel environments passed in for the
			// parser to use.
			List<Job> jobs = jobParser.parseUserJobsDaysFromNow(
					user, queues, pe_list, maxDuration);
			for (Job job : jobs) {
				try {
					// Jobs are only inserted, never updated or deleted here. A duplicate is
					// skipped, so stored jobs accumulate across cycles.
					jobDao.create(job);
				} catch (EntityExistsException e) {
					// job already stored
				} catch (PersistenceException e) {
					// ignored
				}
			}
		}
	}


	/**
	 * Public as well as called by sync. If parseCurrentJobs itself throws
	 * CommandNotFoundException, an empty list is returned and nothing is written or deleted.
	 */
	public List<CurrentJob> currentJobsSync() throws RuntimeException,
			EntityExistsException, PersistenceException {
		List<String> ids = new ArrayList<String>();
		List<CurrentJob> current_jobs = new ArrayList<CurrentJob>();
		CurrentJobDAO dao = Factories.persistence.createCurrentJobDAO();
		try {
			current_jobs = jobParser.parseCurrentJobs();
			for (CurrentJob job : current_jobs) {
				try {
					if (dao.find(job.getJobId()) != null)
						dao.update(job);
					else
						dao.create(job);
				} catch (PersistenceException e) {
					// ignored
				}
				ids.add(job.getJobId());
			}
			// Stale deletion runs only after parsing succeeded, so an unavailable command never
			// removes the stored current jobs.
			List<String> removeList = dao.findAllIDs();
			removeList.removeAll(ids);
			for (String jobId : removeList)
				dao.delete(jobId);
		} catch (CommandNotFoundException e) {
			// ignored, returns what was parsed so far
		}
		return current_jobs;
	}

	/**
	 * A parser is built on every call. Nothing is cached between calls, so each answer reflects
	 * the command's output at that moment.
	 */
	@Override
	public boolean isHostRunningJob(String hostname) {
		try {
			// Lookups are null and thresholds 0 here; only checkExecutingJob is called. A missing
			// command yields true, so a host that can't be checked is not taken for idle.
			return new HostParser(commandExecutor, null, null, null, 0, 0, 0)
					.checkExecutingJob(hostname);
		} catch (CommandNotFoundException e) {
			e.printStackTrace();
			return true;
		}
	}

}
