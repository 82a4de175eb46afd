package impl.eecluster.integration.rms.oge;

import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandNotFoundException;
import com.evterio.model.ParallelEnvironment;
import com.evterio.model.Queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads the cluster queues: qconf -sql, then qconf -sq NAME for each.
 */
public class QueuesParser {
	private CommandExecutor commandExecutor;

	public QueuesParser(CommandExecutor commandExecutor) {
		this.commandExecutor = commandExecutor;
	}

	/**
	 * A queue keeps only the parallel environments of its pe_list that are in pe_list. Its slots are
	 * the default of its slots line (before any "[host=n]" entries).
	 */
	public List<Queue> parseQueues(List<ParallelEnvironment> pe_list) throws CommandNotFoundException {
		List<Queue> queues = new ArrayList<Queue>();
		for (String name : PEParser.names(commandExecutor.execute("qconf -sql"))) {
			Map<String, String> values = PEParser.values(commandExecutor.execute("qconf -sq " + name));
			List<String> peNames = Arrays.asList(values.get("pe_list").split("\\s+"));
			List<ParallelEnvironment> parallelEnvironments = new ArrayList<ParallelEnvironment>();
			for (ParallelEnvironment pe : pe_list)
				if (peNames.contains(pe.getName()))
					parallelEnvironments.add(pe);
			Queue queue = new Queue();
			queue.setName(name);
			queue.setHostlist(values.get("hostlist"));
			queue.setSlots(Integer.parseInt(values.get("slots").split(",")[0]));
			queue.setParallelEnvironments(parallelEnvironments);
			queues.add(queue);
		}
		return queues;
	}
}
