/*
 * Stores HGFS rule configurations through JDBCFuzzyRulesConfigurationDAO and reads back the active
 * configuration of each queue, utility function included.
 */
package impl.eecluster.persistence.dao;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.core.RulesConfiguration;
import com.evterio.persistence.dao.RulesConfigurationDAO;

import impl.eecluster.core.controller.utilityFunction.FuzzyRulesUtilityFunction;

import org.junit.Test;

public class JDBCFuzzyRulesConfigurationDAOTest {
	private final RulesConfigurationDAO dao = new JDBCFuzzyRulesConfigurationDAO();

	private void create(String id, String queue, boolean active, String function) throws Exception {
		RulesConfiguration configuration = new RulesConfiguration();
		configuration.setId(id);
		configuration.setQueuename(queue);
		configuration.setType("HGFS");
		configuration.setActive(active);
		// A null string stores no utility function at all.
		configuration.setUtilityFunction(function == null ? null : new FuzzyRulesUtilityFunction(function));
		dao.create(configuration);
	}

	@Test
	public void activeConfigurationOfQueue() throws Exception {
		TestDatabase.clear();
		create("a", "q1", false, null);
		create("b", "q1", true, "0:0,600:1");
		// The id b is reused for a second queue and the create still succeeds.
		create("b", "q2", false, "0:1");

		// q1 has one inactive and one active row; only the active row comes back.
		RulesConfiguration active = dao.findActiveConfigurationQueue("q1");
		assertEquals("b", active.getId());
		assertEquals("HGFS", active.getType());
		// The function is rebuilt from the stored string and gives 0.5 at 300, halfway between its
		// points at 0 and 600.
		assertEquals(0.5, active.getUtilityFunction().getValue(300), 1e-9);
		// q2 has only an inactive row, so the lookup returns null.
		assertNull(dao.findActiveConfigurationQueue("q2"));
	}
}
