/*
 * Writes a host through JDBCHostDAO with a queue usage, an IPMI card and a node class, then reads
 * it back by queue and by name. setUp clears the database and inserts the queue and node class
 * that the host refers to. A second round updates status, slots and card and checks the host
 * status log. The last test covers a duplicate create and an unknown name.
 */
package impl.eecluster.persistence.dao;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.infrastructure.Factories;
import com.evterio.model.Host;
import com.evterio.model.HostStatusLog;
import com.evterio.model.IPMICard;
import com.evterio.model.NodeClass;
import com.evterio.model.QueueResourceUsage;
import com.evterio.persistence.dao.HostDAO;
import com.evterio.persistence.exception.EntityExistsException;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The host rows as SGEInterface's sync writes them and the controller reads them back.
 */
public class JDBCHostDAOTest {
	private HostDAO dao = Factories.persistence.createHostDAO();

	@Before
	public void setUp() throws Exception {
		TestDatabase.clear();
		TestDatabase.sql("INSERT INTO queue (name, hostlist, slots) VALUES ('all.q', '@all', 8)");
		TestDatabase.sql("INSERT INTO node_class (name, power_consumption, flops) VALUES ('fast', 200, 1e12)");
	}

	private static Host host() {
		Host host = new Host();
		host.setName("node1");
		host.setStatus(2);
		// List.of gives fixed lists, so the test later replaces the card list and changes slots on
		// the usage element itself.
		host.setQueues_resource_usages(List.of(new QueueResourceUsage("all.q", 8)));
		host.setIpmi_cards(List.of(new IPMICard("node1", "127.0.0.1", "admin", "secret")));
		NodeClass nodeClass = new NodeClass();
		nodeClass.setName("fast");
		host.setNodeClass(nodeClass);
		return host;
	}

	private static List<HostStatusLog> log() throws Exception {
		// The interval from the epoch to one day ahead takes in every row written during the test.
		return Factories.persistence.createHostStatusLogDAO().findByHostInterval("node1", new Timestamp(0),
				new Timestamp(System.currentTimeMillis() + 86400000));
	}

	@Test
	public void hostRoundTrip() throws Exception {
		Host host = host();
		dao.create(host);
		Host found = dao.findByQueue("all.q").get(0);
		assertEquals("node1", found.getName());
		// FLOPS comes from the stored node_class row; the NodeClass set on the host carries only a
		// name.
		assertEquals(1e12, found.getNodeClass().getFLOPS(), 0);
		assertEquals("127.0.0.1", found.getIpmi_cards().get(0).getAddress());
		assertEquals(8, found.getQueues_resource_usages().get(0).getSlots());
		Timestamp lastExec = found.getLast_exec();
		// create sets a last execution time, although the host object had none.
		assertNotNull(lastExec);

		host.setStatus(3);
		host.getQueues_resource_usages().get(0).setSlots(4);
		host.setIpmi_cards(List.of(new IPMICard("node1", "127.0.0.2", "root", "other")));
		dao.updateStatus(host);
		// The second call repeats exactly the same values.
		dao.updateStatus(host);
		found = dao.find("node1");
		assertEquals(3, found.getStatus());
		assertEquals(4, found.getQueues_resource_usages().get(0).getSlots());
		// Status updates leave the last execution time as create set it.
		assertEquals(lastExec, found.getLast_exec());
		// The stored cards are replaced, not appended to.
		assertEquals(1, found.getIpmi_cards().size());
		assertEquals("127.0.0.2", found.getIpmi_cards().get(0).getAddress());
		List<HostStatusLog> log = log();
		// One create and two identical updates leave two log rows, and the later one holds status
		// 3.
		assertEquals(2, log.size());
		assertEquals(3, log.get(1).getStatus());
	}

	@Test
	public void duplicateCreateAndAbsentHost() throws Exception {
		dao.create(host());
		try {
			dao.create(host());
			// fail() is reached only if the second create does not throw.
			fail();
		} catch (EntityExistsException e) {
		}
		// An unknown name gives null rather than an exception.
		assertNull(dao.find("node2"));
	}
}
