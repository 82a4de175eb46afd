/*
 * Turns the qhost -q listing into Host objects. parseHosts walks the lines, pairing each host line
 * with the indented queue lines beneath it to learn its load and slot use. createHost then adds
 * the status, using the host's newest action log entry to tell a machine still starting or
 * stopping from one simply down or up, and fills in power details from the three lookups given to
 * the constructor. checkExecutingJob is a separate qstat query for a single host.
 */
package impl.eecluster.integration.rms.oge;

import com.evterio.infrastructure.Factories;
import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandNotFoundException;
import com.evterio.model.ActionLog;
import com.evterio.model.Host;
import com.evterio.model.NodeClass;
import com.evterio.model.Queue;
import com.evterio.model.QueueResourceUsage;
import com.evterio.persistence.exception.PersistenceException;

import impl.eecluster.integration.infoLookup.HostInfoLookup;
import impl.eecluster.integration.infoLookup.IPMIInfoLookup;
import impl.eecluster.integration.infoLookup.MACInfoLookup;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the execution hosts from qhost -q: their slots in the known queues, their status (from the
 * load, the used slots and the last power command of the action log) and their power settings from
 * the lookups. Timeouts are seconds.
 */
public class HostParser {
	/**
	 * Command codes as stored in the action log; isRecent compares them with ActionLog.getCommand.
	 */
	private static final int POWER_ON = 1;
	private static final int POWER_OFF = 2;

	private CommandExecutor commandExecutor;
	private HostInfoLookup hostInfoLookup;
	private MACInfoLookup macInfoLookup;
	private IPMIInfoLookup ipmiInfoLookup;
	/**
	 * A load at or above this marks an up host busy; zero or less turns the load test off, leaving
	 * only used slots.
	 */
	private double loadThresholdPowerRead;
	/**
	 * How long after a power-on command a down host counts as starting, and after a shutdown
	 * command an up host as stopping.
	 */
	private int startTimeout;
	private int shutdownTimeout;

	public HostParser(CommandExecutor commandExecutor, HostInfoLookup hostInfoLookup,
			MACInfoLookup macInfoLookup, IPMIInfoLookup ipmiInfoLookup, double loadThresholdPowerRead,
			int startTimeout, int shutdownTimeout) {
		this.commandExecutor = commandExecutor;
		this.hostInfoLookup = hostInfoLookup;
		this.macInfoLookup = macInfoLookup;
		this.ipmiInfoLookup = ipmiInfoLookup;
		this.loadThresholdPowerRead = loadThresholdPowerRead;
		this.startTimeout = startTimeout;
		this.shutdownTimeout = shutdownTimeout;
	}

	/**
	 * Every host but global, with one usage (total slots) for each of its queue lines whose queue is
	 * in queues.
	 */
	public List<Host> parseHosts(List<Queue> queues) throws CommandNotFoundException {
		List<String> queueNames = new ArrayList<String>();
		for (Queue queue : queues)
			queueNames.add(queue.getName());
		List<Host> hosts = new ArrayList<Host>();
		List<String> lines = commandExecutor.execute("qhost -q");
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			// host lines start in the first column; queue lines are indented under their host
			if (line.isEmpty() || Character.isWhitespace(line.charAt(0)) || line.startsWith("HOSTNAME")
					|| line.startsWith("-") || line.startsWith("global "))
				continue;
			// fields[6] is read as the load; "-" means no load is reported, which is taken as the
			// host being down.
			String[] fields = line.split("\\s+");
			String load = fields[6];
			boolean up = !load.equals("-");
			// With a threshold of 0.5, a load of 0.75 makes the host busy. A down host is never
			// busy by load, and any other non-numeric load makes parseDouble throw.
			boolean busy = up && loadThresholdPowerRead > 0 && Double.parseDouble(load) >= loadThresholdPowerRead;
			List<QueueResourceUsage> usages = new ArrayList<QueueResourceUsage>();
			// The loop advances i past the queue lines it consumes, so the outer loop resumes at
			// the next host line.
			for (; i + 1 < lines.size() && lines.get(i + 1).startsWith(" "); i++) {
				// queue, type, resv/used/tot, states
				String[] queue = lines.get(i + 1).trim().split("\\s+");
				// Slots read as resv/used/tot, e.g. 0/2/8: any used slot marks the host busy, even
				// in a queue not in queues, and the usage records the total, 8.
				String[] slots = queue[2].split("/");
				busy |= Integer.parseInt(slots[1]) > 0;
				if (queueNames.contains(queue[0]))
					usages.add(new QueueResourceUsage(queue[0], Integer.parseInt(slots[2])));
			}
			hosts.add(createHost(fields[0], up, busy, usages));
		}
		return hosts;
	}

	/**
	 * Status: a down host gets 1 if powered on within startTimeout, else 0; an up host gets 4 if
	 * shut down within shutdownTimeout, else 3 if busy, else 2.
	 */
	private Host createHost(String name, boolean up, boolean busy, List<QueueResourceUsage> usages) {
		long now = System.currentTimeMillis();
		ActionLog last = null;
		try {
			// A failed lookup is printed and treated as no log entry, so the host can only get 0,
			// 2 or 3.
			last = Factories.persistence.createActionLogDAO().findLastByHost(name);
		} catch (PersistenceException e) {
			System.err.println(e.getMessage());
		}
		int status;
		if (!up)
			status = isRecent(last, POWER_ON, startTimeout, now) ? 1 : 0;
		else if (isRecent(last, POWER_OFF, shutdownTimeout, now))
			status = 4;
		else
			status = busy ? 3 : 2;

		Host host = new Host();
		host.setName(name);
		host.setStatus(status);
		// Only an idle up host gets a null last_exec; every other status is stamped with now.
		host.setLast_exec(status == 2 ? null : new Timestamp(now));
		host.setQueues_resource_usages(usages);
		host.setMAC_address(macInfoLookup.getMAC(name));
		host.setPower_on_off_ipmi(hostInfoLookup.isIPMI(name));
		host.setIpmi_cards(ipmiInfoLookup.getIPMICards(name));
		// Without a node class setting the host's node class is left unset.
		String nodeClass = hostInfoLookup.getNodeClass(name);
		if (nodeClass != null) {
			host.setNodeClass(new NodeClass());
			host.getNodeClass().setName(nodeClass);
		}
		return host;
	}

	/**
	 * With timeout 300, a POWER_ON logged 120 s ago is recent (120000 < 300000 ms) and one logged
	 * 300 s ago is not. Only the newest entry is checked, so a later command of the other kind
	 * hides an earlier one. The long multiply keeps large timeouts from overflowing int.
	 */
	private boolean isRecent(ActionLog action, int command, int timeout, long now) {
		return action != null && action.getCommand() == command
				&& now - action.getTimestamp().getTime() < timeout * 1000L;
	}

	/**
	 * True when qstat shows a running job on the host.
	 */
	public boolean checkExecutingJob(String hostname) throws CommandNotFoundException {
		// A line counts as a job row when its first field is all digits, so headers and the dashed
		// separator are skipped.
		for (String line : commandExecutor.execute("qstat -s r -u '*' -l hostname=" + hostname))
			if (line.trim().split("\\s+")[0].matches("\\d+"))
				return true;
		return false;
	}
}
