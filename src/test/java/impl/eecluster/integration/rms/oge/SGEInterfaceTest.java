/*
 * Runs a full sync through the RMS factory against the stub cluster and reads every table back. It
 * covers parallel environments, queues, hosts with their usages, MAC, class and card, users,
 * finished and current jobs, and one queue status row per queue. A second test feeds JobParser and
 * UserParser fixed lines through an executor that answers every command the same way. It checks
 * their fallbacks and their handling of a missing accounting file.
 */
package impl.eecluster.integration.rms.oge;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.infrastructure.Factories;
import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.rms.RMSInterface;
import com.evterio.model.CurrentJob;
import com.evterio.model.Host;
import com.evterio.model.Job;
import com.evterio.model.ParallelEnvironment;
import com.evterio.model.Queue;
import com.evterio.model.QueueStatusLog;
import com.evterio.model.User;
import com.evterio.persistence.PersistenceFactory;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The sync of the Grid Engine stand-in's cluster (stubs/sge) into the database, and the parsers'
 * rules on canned answers.
 */
public class SGEInterfaceTest {

	@Test
	public void syncMirrorsTheCluster() throws Exception {
		TestDatabase.clear();
		// The class row has to exist before sync so that node01 can be linked to it.
		TestDatabase.sql("INSERT INTO node_class (name) VALUES ('xeon')");
		RMSInterface rms = Factories.rms.createRMSInterface();
		rms.sync();
		PersistenceFactory db = Factories.persistence;

		// A TreeSet sorts the IDs, so the check does not depend on the DAO's order.
		assertEquals("[mpi, smp]", new TreeSet<>(db.createParallelEnvironmentDAO().findAllIDs()).toString());
		assertEquals("$pe_slots", db.createParallelEnvironmentDAO().find("smp").getAllocation_rule());
		Queue shortQ = db.createQueueDAO().find("short.q");
		assertEquals("node01 node02", shortQ.getHostlist());
		assertEquals(1, shortQ.getSlots());
		assertEquals("smp", shortQ.getParallelEnvironments().get(0).getName());
		assertEquals(2, db.createQueueDAO().find("all.q").getParallelEnvironments().size());

		Host node01 = db.createHostDAO().find("node01");
		Host node03 = db.createHostDAO().find("node03");
		// Running (3), idle (2) and off (0) all come out of one sync.
		assertEquals(3, node01.getStatus());
		assertEquals(2, db.createHostDAO().find("node02").getStatus());
		assertEquals(0, node03.getStatus());
		// node01 sits in two queues and therefore has two usages.
		assertEquals(2, node01.getQueues_resource_usages().size());
		assertEquals("all.q", node03.getQueues_resource_usages().get(0).getQueue_name());
		assertEquals(2, node03.getQueues_resource_usages().get(0).getSlots());
		assertEquals("52:54:00:00:00:01", node01.getMAC_address());
		assertEquals("xeon", node01.getNodeClass().getName());
		assertNotNull(node01.getLast_exec());
		assertTrue(node03.isPower_on_off_ipmi());
		assertEquals("127.0.0.1", node03.getIpmi_cards().get(0).getAddress());

		User alice = db.createUserDAO().find("alice");
		assertEquals("Alice Martin", alice.getFullname());
		assertEquals(7298.406, alice.getCpu(), 1e-9);
		assertNotNull(db.createUserDAO().find("bob"));
		Job job = db.createJobDAO().find("11");
		assertEquals("alice", job.getUsername());
		assertEquals("smp", job.getPe_name());
		assertEquals(3602, job.getWallclock(), 1e-9);
		assertEquals(1.204, job.getIo(), 1e-9);
		assertEquals("2026-12-16 10:12:50.0", job.getEnd_time().toString());
		assertNull(db.createJobDAO().find("12").getPe_name());
		assertEquals("short.q", db.createJobDAO().find("13").getQueuename());
		// Exactly three finished jobs are stored.
		assertEquals(3, db.createJobDAO().findAll().size());

		CurrentJob running = db.createCurrentJobDAO().find("21");
		// Status 1 marks the running job and status 0 the waiting one.
		assertEquals(1, running.getStatus());
		assertEquals("all.q", running.getQueuename());
		assertEquals("2026-12-17 15:50:12.0", running.getStart_time().toString());
		CurrentJob waiting = db.createCurrentJobDAO().find("22");
		assertEquals(0, waiting.getStatus());
		assertEquals("all.q", waiting.getQueuename());
		assertEquals(4, waiting.getSlots());
		assertEquals("short.q", db.createCurrentJobDAO().find("23").getQueuename());

		// One sync writes exactly one status row for all.q.
		List<QueueStatusLog> log = db.createQueueStatusLogDAO().findByQueueInterval("all.q", 5);
		assertEquals(1, log.size());
		assertEquals(1, log.get(0).getRunning_idle_hosts());
		assertEquals(1, log.get(0).getExecuting_job_hosts());
		assertEquals(4, log.get(0).getRunning_slots());
		assertEquals(1, log.get(0).getUsed_slots());
		assertEquals(5, log.get(0).getRequested_slots());
		// short.q gets its own row, with 1 requested slot.
		assertEquals(1, db.createQueueStatusLogDAO().findByQueueInterval("short.q", 5).get(0).getRequested_slots());

		assertTrue(rms.isHostRunningJob("node01"));
		assertFalse(rms.isHostRunningJob("node02"));
	}

	/**
	 * Every command gets the same lines, whatever its text.
	 */
	private static CommandExecutor answer(String... lines) {
		return new CommandExecutor() {
			@Override
			public List<String> execute(String command) {
				return List.of(lines);
			}
		};
	}

	@Test
	public void parserRules() throws Exception {
		Queue allQ = new Queue();
		allQ.setName("all.q");
		ParallelEnvironment smp = new ParallelEnvironment();
		smp.setName("smp");
		User bob = new User();
		bob.setUsername("bob");
		// old.q is not a known queue, so the job falls back to the parser's default, all.q. The
		// granted environment make is unknown too, which leaves the PE null.
		List<Job> jobs = new JobParser(answer("==========", "qname        old.q", "owner        bob",
				"jobname      x", "jobnumber    7", "qsub_time    Tue Dec  1 09:00:00 2026", "start_time   -/-",
				"end_time     Tue Dec  1 09:00:00 2026", "granted_pe   make", "slots        1",
				"exit_status  137                  (Killed)", "ru_wallclock 0s", "cpu          0.012s",
				"mem          0.000Bs", "io           39.846KB"), "all.q")
				.parseUserJobsDaysFromNow(bob, List.of(allQ), List.of(smp), 30);
		Job job = jobs.get(0);
		assertEquals("all.q", job.getQueuename());
		assertNull(job.getPe_name());
		// A "-/-" start time parses to null.
		assertNull(job.getStart_time());
		assertEquals("2026-12-01 09:00:00.0", job.getSubmit_time().toString());
		// Unit suffixes are stripped without scaling: "0.012s" becomes 0.012 and "39.846KB"
		// becomes 39.846.
		assertEquals(0.012, job.getCpu(), 1e-9);
		assertEquals(39.846, job.getIo(), 1e-9);
		// Only the leading number of the exit status line counts.
		assertEquals(137, job.getExit_status());

		// A waiting job takes the first of its hard requested queues, short.q, and takes 2 slots
		// from the last column of the qw line.
		CurrentJob waiting = new JobParser(answer("     9 0.5 w bob qw 12/17/2026 10:00:00 2",
				"       Hard requested queues: short.q,all.q"), "all.q").parseCurrentJobs().get(0);
		assertEquals("short.q", waiting.getQueuename());
		assertEquals(2, waiting.getSlots());

		// no accounting file yet
		CommandExecutor none = answer("/var/lib/gridengine/default/common/accounting: No such file or directory");
		// The error line about the accounting file yields empty lists instead of an exception.
		assertTrue(new UserParser(none, null).parseUsers().isEmpty());
		assertTrue(new JobParser(none, "all.q").parseUserJobsDaysFromNow(bob, List.of(allQ), List.of(smp), 30)
				.isEmpty());
	}
}
