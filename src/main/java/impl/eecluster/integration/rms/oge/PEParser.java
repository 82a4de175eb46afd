package impl.eecluster.integration.rms.oge;

import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandNotFoundException;
import com.evterio.model.ParallelEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the parallel environments: qconf -spl, then qconf -sp NAME for each.
 */
public class PEParser {
	private CommandExecutor commandExecutor;

	public PEParser(CommandExecutor commandExecutor) {
		this.commandExecutor = commandExecutor;
	}

	public List<ParallelEnvironment> parseParallelEnvironments() throws CommandNotFoundException {
		List<ParallelEnvironment> pe_list = new ArrayList<ParallelEnvironment>();
		for (String name : names(commandExecutor.execute("qconf -spl"))) {
			Map<String, String> values = values(commandExecutor.execute("qconf -sp " + name));
			ParallelEnvironment pe = new ParallelEnvironment();
			pe.setName(name);
			pe.setSlots(Integer.parseInt(values.get("slots")));
			pe.setAllocation_rule(values.get("allocation_rule"));
			pe_list.add(pe);
		}
		return pe_list;
	}

	/**
	 * The names of a qconf list (-spl, -sql). A name holds no space, so the "no ... defined" answer
	 * gives none.
	 */
	static List<String> names(List<String> lines) {
		List<String> names = new ArrayList<String>();
		for (String line : lines)
			if (!line.isEmpty() && !line.contains(" "))
				names.add(line);
		return names;
	}

	/**
	 * The "key value" lines of a qconf object (-sp, -sq); a line ending in a backslash goes on in the
	 * next one.
	 */
	static Map<String, String> values(List<String> lines) {
		Map<String, String> values = new HashMap<String, String>();
		String line = "";
		for (String part : lines) {
			line += part.trim();
			if (line.endsWith("\\")) {
				line = line.substring(0, line.length() - 1).trim() + " ";
				continue;
			}
			String[] fields = line.split("\\s+", 2);
			if (fields.length == 2)
				values.put(fields[0], fields[1]);
			line = "";
		}
		return values;
	}
}
