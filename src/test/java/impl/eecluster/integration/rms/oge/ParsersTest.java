/*
 * Feeds PEParser, QueuesParser and HostParser canned Grid Engine output through a map-backed
 * CommandExecutor and checks what each parser keeps and drops. The queue parser receives
 * PEParser's result, so environments missing from it are removed from the queues. HostParser works
 * out each host's status from qhost load and slots and from action_log rows. Those rows are
 * written by the log helper after the database is cleared.
 */
package impl.eecluster.integration.rms.oge;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.infrastructure.Factories;
import com.evterio.integration.command.CommandExecutor;
import com.evterio.model.*;

import impl.eecluster.integration.infoLookup.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the PE, queue and host parsers on canned Grid Engine output (lines of ../shared/sge-samples).
 */
public class ParsersTest {

	/** Answers each command with its lines, "|" between lines. */
	private static CommandExecutor sge(String... commandsAndOutputs) {
		// Arguments alternate command and output, so an odd count makes the last get throw
		// ArrayIndexOutOfBoundsException.
		Map<String, String> out = new HashMap<String, String>();
		for (int i = 0; i < commandsAndOutputs.length; i += 2)
			out.put(commandsAndOutputs[i], commandsAndOutputs[i + 1]);
		return new CommandExecutor() {
			@Override
			public List<String> execute(String command) {
				// The pattern is escaped because "|" means alternation in a regex. A command
				// missing from the map gives null, and split then throws a NullPointerException.
				return Arrays.asList(out.get(command).split("\\|"));
			}
		};
	}

	@Test
	public void environmentsAndQueuesKeepOnlyKnownEnvironments() throws Exception {
		// Only mpi is listed as defined, so make and smp in the pe_list of all.q are dropped.
		CommandExecutor ce = sge("qconf -spl", "mpi",
				"qconf -sp mpi", "pe_name            mpi|slots              16|allocation_rule    $fill_up",
				"qconf -sql", "all.q|short.q",
				"qconf -sq all.q", "qname    all.q|hostlist    @allhosts \\|    node03|pe_list   make smp mpi|slots   2,[node01=4]",
				"qconf -sq short.q", "qname   short.q|hostlist   node02 localhost|pe_list   smp|slots   1");
		List<ParallelEnvironment> pes = new PEParser(ce).parseParallelEnvironments();
		assertEquals(1, pes.size());
		assertEquals("mpi 16 $fill_up", pes.get(0).getName() + " " + pes.get(0).getSlots() + " " + pes.get(0).getAllocation_rule());
		List<Queue> queues = new QueuesParser(ce).parseQueues(pes);
		// The trailing backslash continues the hostlist onto the next line, which gives "@allhosts
		// node03". Of "2,[node01=4]" only the default 2 is kept.
		assertEquals("all.q @allhosts node03 2", queues.get(0).getName() + " " + queues.get(0).getHostlist() + " " + queues.get(0).getSlots());
		assertEquals(pes, queues.get(0).getParallelEnvironments());
		assertEquals("short.q 1", queues.get(1).getName() + " " + queues.get(1).getSlots());
		// short.q lists only smp, which is not a known environment, so its list is empty.
		assertTrue(queues.get(1).getParallelEnvironments().isEmpty());

		// "nothing defined" answers (exit status 1)
		CommandExecutor none = sge("qconf -spl", "no parallel environment defined", "qconf -sql", "no cqueue list defined");
		assertTrue(new PEParser(none).parseParallelEnvironments().isEmpty());
		// The queue parser returns nothing when no queue is listed, even though it is given a
		// non-empty environment list.
		assertTrue(new QueuesParser(none).parseQueues(pes).isEmpty());
	}

	private static void log(String host, int command, long millisAgo) throws Exception {
		// The action is stamped millisAgo before now, and that age decides whether it counts as
		// recent.
		Factories.persistence.createActionLogDAO()
				.create(new ActionLog(new Timestamp(System.currentTimeMillis() - millisAgo), host, command, "test"));
	}

	@Test
	public void hostStatusFromLoadSlotsAndLastAction() throws Exception {
		TestDatabase.clear();
		log("node04", 1, 60000);
		log("node05", 1, 900000);
		log("node02", 2, 60000);
		log("node06", 2, 900000);
		String off = "   -   -   -   -   -   -   -   -   -   -", idle = "   lx-amd64   2   1   2   2  0.10   23.5G  223.1M   0.0   0.0";
		// Queue lines under a host carry Grid Engine's reserved/used/total slots, so node01 uses 1
		// of 2. The global row does not become a host.
		CommandExecutor ce = sge("qhost -q", "HOSTNAME   ARCH   NCPU NSOC NCOR NTHR  LOAD  MEMTOT  MEMUSE  SWAPTO  SWAPUS|------|global" + off
				+ "|node01" + idle + "|   all.q   BIP   0/1/2|   other.q   BIP   0/0/1"
				+ "|node02" + idle + "|   all.q   BIP   0/0/2"
				+ "|node03   lx-amd64   2   1   2   2  1.50   23.5G  223.1M   0.0   0.0|   all.q   BIP   0/0/2"
				+ "|node04" + off + "|   all.q   BIP   0/0/2   au|node05" + off + "|node06" + idle,
				"qstat -s r -u '*' -l hostname=node01", "job-ID  prior   name|-----|      5 0.25000 long_alice alice   r",
				"qstat -s r -u '*' -l hostname=node02", "");
		Queue all = new Queue();
		all.setName("all.q");
		// The load threshold is 1.0. Measured against the two 300 values, the 60 s old actions
		// count as recent and the 900 s old ones as old.
		HostParser parser = new HostParser(ce, new HostInfoLookup(), new MACInfoLookup(), new IPMIInfoLookup(), 1.0, 300, 300);
		List<Host> hosts = parser.parseHosts(Arrays.asList(all));
		// running by used slots, shutting down (young power-off), running by load, booting (young
		// power-on), off (old power-on), idle (old power-off)
		int[] status = { 3, 4, 3, 1, 0, 2 };
		assertEquals(6, hosts.size());
		for (int i = 0; i < 6; i++) {
			assertEquals("node0" + (i + 1), hosts.get(i).getName());
			assertEquals(status[i], hosts.get(i).getStatus());
			// Only the idle host, node06, has no last execution time.
			assertEquals(status[i] == 2, hosts.get(i).getLast_exec() == null);
		}
		Host node01 = hosts.get(0), node03 = hosts.get(2);
		// other.q is not among the queues passed in, so node01 keeps only its all.q usage and the
		// total of 2 slots.
		assertEquals(1, node01.getQueues_resource_usages().size());
		assertEquals(2, node01.getQueues_resource_usages().get(0).getSlots());
		assertEquals("xeon 52:54:00:00:00:01 false", node01.getNodeClass().getName() + " " + node01.getMAC_address() + " " + node01.isPower_on_off_ipmi());
		assertEquals("atom true 127.0.0.1", node03.getNodeClass().getName() + " " + node03.isPower_on_off_ipmi() + " " + node03.getIpmi_cards().get(0).getAddress());
		// node02 gets no node class from the lookups.
		assertNull(hosts.get(1).getNodeClass());
		// a threshold of 0 ignores the load
		assertEquals(2, new HostParser(ce, new HostInfoLookup(), new MACInfoLookup(), new IPMIInfoLookup(), 0, 300, 300)
				.parseHosts(Arrays.asList(all)).get(5).getStatus());

		// node01's qstat answer has a job row under its header. node02's empty answer splits into
		// one empty line and counts as no job.
		assertTrue(parser.checkExecutingJob("node01"));
		assertFalse(parser.checkExecutingJob("node02"));
	}
}
