/*
 * Runs single cycles of RuleRealController against a database built for each test, then checks
 * which power commands reach the stub log and which actions are recorded. setUp empties both
 * before every test and adds one queue and four node classes with equal power but falling FLOPS.
 * The host and rules helpers add rows, and cycle runs the controller and collects both results in
 * a fixed order. The last test checks the fuzzy utility function's interpolation on its own.
 */
package impl.eecluster.core.controller.real;

import static org.junit.Assert.assertEquals;

import com.evterio.TestDatabase;
import com.evterio.infrastructure.Factories;
import com.evterio.model.ActionLog;

import impl.eecluster.core.controller.utilityFunction.FuzzyRulesUtilityFunction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RuleRealControllerTest {
	/**
	 * The power stubs append their commands to this file. The STUB_LOG variable must be set,
	 * because a null path makes class loading fail.
	 */
	private static final Path POWER_LOG = Paths.get(System.getenv("STUB_LOG"));
	/**
	 * This is the expected start of an IPMI command for the card that host inserts; the action
	 * word (on or soft) follows it.
	 */
	private static final String IPMI = "ipmitool -I lanplus -H 127.0.0.1 -U admin -P secret chassis power ";

	@Before
	public void setUp() throws Exception {
		TestDatabase.clear();
		// Removing the file lets each test read only the commands of its own cycle.
		Files.deleteIfExists(POWER_LOG);
		TestDatabase.sql("INSERT INTO queue VALUES ('q', '@allhosts', 2)");
		// FLOPS per watt: a best, d worst
		TestDatabase.sql("INSERT INTO node_class (name, power_consumption, flops) VALUES"
				+ " ('a', 100, 1000), ('b', 100, 500), ('c', 100, 200), ('d', 100, 100)");
	}

	// a host of queue q, its last job idle seconds ago; card null: Ethernet, "": IPMI without a card
	private static void host(String name, int status, int slots, long idle, String nodeClass, String mac,
			String card) throws Exception {
		// The last-execution time is set idle seconds before now. The IPMI flag is true for any
		// non-null card, even "", which inserts no card row.
		TestDatabase.sql("INSERT INTO host VALUES (?, ?, ?, ?, ?, ?)", name, status,
				new Timestamp(System.currentTimeMillis() - idle * 1000), mac, card != null, nodeClass);
		// Every host joins queue q, so a test that needs another queue has to move the host
		// afterwards.
		TestDatabase.sql("INSERT INTO host_queue VALUES (?, 'q', ?)", name, slots);
		if (card != null && !card.isEmpty())
			TestDatabase.sql("INSERT INTO ipmi_card VALUES (?, ?, 'admin', 'secret')", name, card);
	}

	private static void rules(String queue, String type, boolean active, long maxIdle, String utility)
			throws Exception {
		// Only the queue, type, active flag, idle limit and utility string vary; the other columns
		// are fixed at 10, 0, 3600 and 0.
		TestDatabase.sql("INSERT INTO rules_configuration VALUES ('r', ?, ?, ?, 10, 0, 3600, 0, ?, ?)", queue, type,
				active, maxIdle, utility);
	}

	// one controller cycle: the power commands sent, then the action_log rows (host:command)
	private static List<String> cycle() throws Exception {
		new RuleRealController().autoScaleCluster();
		List<String> out = new ArrayList<String>(), actions = new ArrayList<String>();
		if (Files.exists(POWER_LOG))
			out.addAll(Files.readAllLines(POWER_LOG));
		// Action entries are sorted so the expected list does not depend on the order findAll
		// returns. Power lines keep the order they were written in.
		for (ActionLog a : Factories.persistence.createActionLogDAO().findAll())
			actions.add(a.getHostname() + ":" + a.getCommand());
		Collections.sort(actions);
		out.addAll(actions);
		return out;
	}

	@Test
	public void basicPowersOnMostEfficientOffHostsForWaitingJob() throws Exception {
		rules("q", "basic", true, 600, null);
		host("nomac", 0, 2, 0, "a", null, null);
		host("nocard", 0, 2, 0, "a", null, "");
		host("eth", 0, 2, 0, "b", "00:11:22:33:44:55", null);
		host("ipmi", 0, 2, 0, "c", null, "127.0.0.1");
		host("slow", 0, 2, 0, "d", "00:11:22:33:44:66", null);
		TestDatabase.sql("INSERT INTO current_job VALUES ('1', 'j', 'u', 0, 'q', 8, ?)",
				new Timestamp(System.currentTimeMillis()));
		// The a-class hosts have no MAC or no card, so they cannot be switched on. Only eth, by
		// Wake-on-LAN, and ipmi, by its card, are started and logged with command 1. The worst
		// class, d, stays off.
		assertEquals(Arrays.asList("wakeonlan 00:11:22:33:44:55", IPMI + "on", "eth:1", "ipmi:1"), cycle());
	}

	@Test
	public void basicPowersOffHostsIdlePastMaxIdleTime() throws Exception {
		rules("q", "basic", true, 600, null);
		host("c_excluded", 2, 1, 1000, "d", "00:11:22:33:44:77", null);
		host("node01", 2, 1, 100, "c", "00:11:22:33:44:88", null);
		host("eth", 2, 2, 1000, "b", "00:11:22:33:44:55", null);
		host("ipmi", 2, 2, 1000, "a", null, "127.0.0.1");
		// eth and ipmi, idle 1000 s against the 600 s limit, go off by ssh and by an IPMI soft
		// command and are logged with command 2. node01, idle only 100 s, stays on, and so does
		// c_excluded.
		assertEquals(Arrays.asList("ssh eth poweroff", IPMI + "soft", "eth:2", "ipmi:2"), cycle());
	}

	@Test
	public void hgfsPowersOffByUtilityAndInactiveQueueIsLeftAlone() throws Exception {
		rules("q", "HGFS", true, 0, "0:0,600:1");
		// Under "0:0,600:1", 450 idle seconds score 0.75 for both hosts, yet only slow, of the
		// worst class, is switched off.
		host("eth", 2, 1, 450, "a", "00:11:22:33:44:55", null);
		host("slow", 2, 1, 450, "d", "00:11:22:33:44:66", null);
		TestDatabase.sql("INSERT INTO queue VALUES ('q2', '@allhosts', 2)");
		// These rules are inactive, so the host in q2 stays on even though it is idle far past the
		// 1 s limit.
		rules("q2", "basic", false, 1, null);
		host("lone", 2, 1, 1000, "d", "00:11:22:33:44:99", null);
		TestDatabase.sql("UPDATE host_queue SET queuename = 'q2' WHERE hostname = 'lone'");
		assertEquals(Arrays.asList("ssh slow poweroff", "slow:2"), cycle());
	}

	@Test
	public void hgfsPowersOffOneSlotWhenNoJobWaits() throws Exception {
		// The row is written directly because its eighth column is 60, where rules always writes
		// 0, and its idle limit is 0.
		TestDatabase.sql("INSERT INTO rules_configuration VALUES ('r', 'q', 'HGFS', TRUE, 10, 0, 3600, 60, 0, '0:0,600:1')");
		host("eth", 2, 1, 0, "a", "00:11:22:33:44:55", null);
		// The only host, of the best class and idle 0 s, is still switched off because no job
		// waits.
		assertEquals(Arrays.asList("ssh eth poweroff", "eth:2"), cycle());
	}

	@Test
	public void utilityFunctionInterpolatesAndIsFlatBeyondItsPoints() {
		FuzzyRulesUtilityFunction f = new FuzzyRulesUtilityFunction("100:0.2,300:1,500:0.5");
		// Below the first point the value stays at 0.2.
		assertEquals(0.2, f.getValue(50), 1e-9);
		// 200 lies halfway from 100 to 300, so the value is 0.2 + 0.5 * (1 - 0.2) = 0.6.
		assertEquals(0.6, f.getValue(200), 1e-9);
		// 400 lies halfway from 300 to 500, so the value is 1 + 0.5 * (0.5 - 1) = 0.75.
		assertEquals(0.75, f.getValue(400), 1e-9);
		// Beyond the last point the value stays at 0.5.
		assertEquals(0.5, f.getValue(900), 1e-9);
	}
}
