package impl.eecluster.integration.rms.oge;

import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandNotFoundException;
import com.evterio.model.CurrentJob;
import com.evterio.model.Job;
import com.evterio.model.ParallelEnvironment;
import com.evterio.model.Queue;
import com.evterio.model.User;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the finished jobs of a user (qacct -j) and the jobs still in the cluster (qstat -r). A job
 * that names no known queue goes to the default queue.
 */
public class JobParser {
	private static final DateTimeFormatter QACCT_TIME = DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss yyyy",
			Locale.ENGLISH);
	private static final DateTimeFormatter QSTAT_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
	private CommandExecutor commandExecutor;
	private String defaultQueue;

	public JobParser(CommandExecutor commandExecutor, String defaultQueue) {
		this.commandExecutor = commandExecutor;
		this.defaultQueue = defaultQueue;
	}

	/**
	 * The user's jobs finished in the last days: one job per "====" block that has a jobnumber (the
	 * OWNER summary after the last block has none).
	 */
	public List<Job> parseUserJobsDaysFromNow(User user, List<Queue> queues, List<ParallelEnvironment> pe_list,
			int days) throws CommandNotFoundException {
		List<String> queueNames = new ArrayList<String>();
		for (Queue queue : queues)
			queueNames.add(queue.getName());
		List<String> peNames = new ArrayList<String>();
		for (ParallelEnvironment pe : pe_list)
			peNames.add(pe.getName());

		List<Job> jobs = new ArrayList<Job>();
		List<String> block = new ArrayList<String>();
		List<String> lines = new ArrayList<String>(
				commandExecutor.execute("qacct -j -o " + user.getUsername() + " -d " + days));
		lines.add("====");
		for (String line : lines) {
			if (!line.startsWith("====")) {
				block.add(line);
				continue;
			}
			Map<String, String> values = PEParser.values(block);
			block.clear();
			if (!values.containsKey("jobnumber"))
				continue;
			Job job = new Job();
			job.setId(values.get("jobnumber"));
			job.setName(values.get("jobname"));
			job.setUsername(values.get("owner"));
			job.setQueuename(queueNames.contains(values.get("qname")) ? values.get("qname") : defaultQueue);
			job.setPe_name(peNames.contains(values.get("granted_pe")) ? values.get("granted_pe") : null);
			job.setSlots(Integer.parseInt(values.get("slots")));
			job.setSubmit_time(time(values.get("qsub_time"), QACCT_TIME));
			job.setStart_time(time(values.get("start_time"), QACCT_TIME));
			job.setEnd_time(time(values.get("end_time"), QACCT_TIME));
			job.setWallclock(number(values.get("ru_wallclock")));
			job.setCpu(number(values.get("cpu")));
			job.setMemory(number(values.get("mem")));
			job.setIo(number(values.get("io")));
			job.setExit_status(Integer.parseInt(values.get("exit_status").split("\\s+")[0])); // "137 (Killed)"
			jobs.add(job);
		}
		return jobs;
	}

	/**
	 * The jobs of qstat -r: status 1 when the state has an "r", else 0; the queue is the master
	 * queue, else the first hard requested queue, else the default queue.
	 */
	public List<CurrentJob> parseCurrentJobs() throws CommandNotFoundException {
		List<CurrentJob> jobs = new ArrayList<CurrentJob>();
		CurrentJob job = null;
		for (String line : commandExecutor.execute("qstat -r -u '*'")) {
			String[] fields = line.trim().split("\\s+");
			if (fields[0].matches("\\d+") && fields.length >= 8) {
				// id prior name user state date time [queue@host] slots [ja-task-ID]
				job = new CurrentJob();
				job.setJobId(fields[0]);
				job.setName(fields[2]);
				job.setUsername(fields[3]);
				job.setStatus(fields[4].contains("r") ? 1 : 0);
				job.setStart_time(time(fields[5] + " " + fields[6], QSTAT_TIME));
				boolean queued = fields[7].contains("@");
				if (queued)
					job.setQueuename(fields[7].substring(0, fields[7].indexOf('@')));
				job.setSlots(Integer.parseInt(fields[queued ? 8 : 7]));
				jobs.add(job);
			} else if (job != null && job.getQueuename() == null && line.trim().startsWith("Hard requested queues:"))
				job.setQueuename(line.substring(line.indexOf(':') + 1).trim().split("[,@]")[0]);
		}
		for (CurrentJob currentJob : jobs)
			if (currentJob.getQueuename() == null)
				currentJob.setQueuename(defaultQueue);
		return jobs;
	}

	/**
	 * A qacct or qstat time; null for one that is not a time (qacct's "-/-" of a job never started).
	 */
	private static Timestamp time(String value, DateTimeFormatter format) {
		try {
			return Timestamp.valueOf(LocalDateTime.parse(value.replaceAll("\\s+", " "), format));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/**
	 * A qacct figure without its unit suffix (0.012s, 39.846KB, 0.000Bs).
	 */
	private static double number(String value) {
		return Double.parseDouble(value.replaceAll("[A-Za-z]+$", ""));
	}
}
