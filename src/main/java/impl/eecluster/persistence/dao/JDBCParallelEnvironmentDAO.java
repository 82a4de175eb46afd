/*
 * Reads and writes parallel environments by name, one row each. The row mapper is package-visible
 * and static so that JDBCQueueDAO can reuse it when it loads a queue's environments through a
 * join.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.ParallelEnvironment;
import com.evterio.persistence.dao.ParallelEnvironmentDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Parallel environments in the parallel_environment table.
 */
public class JDBCParallelEnvironmentDAO extends JDBCDAO implements ParallelEnvironmentDAO {

	/**
	 * Reads columns by name, so it also works on the pe.* columns of that join.
	 */
	static ParallelEnvironment map(ResultSet rs) throws SQLException {
		ParallelEnvironment pe = new ParallelEnvironment();
		pe.setName(rs.getString("name"));
		pe.setSlots(rs.getInt("slots"));
		pe.setAllocation_rule(rs.getString("allocation_rule"));
		return pe;
	}

	@Override
	public void create(ParallelEnvironment pe) throws RuntimeException, EntityExistsException, PersistenceException {
		insert("INSERT INTO parallel_environment (name, slots, allocation_rule) VALUES (?, ?, ?)", pe.getName(),
				pe.getSlots(), pe.getAllocation_rule());
	}

	@Override
	public ParallelEnvironment find(String name) throws RuntimeException, PersistenceException {
		return queryOne("SELECT * FROM parallel_environment WHERE name = ?", JDBCParallelEnvironmentDAO::map, name);
	}

	@Override
	public List<ParallelEnvironment> findAll() throws RuntimeException, PersistenceException {
		return query("SELECT * FROM parallel_environment", JDBCParallelEnvironmentDAO::map);
	}

	@Override
	public List<String> findAllIDs() throws RuntimeException, PersistenceException {
		// Column 1 is name, the only column selected.
		return query("SELECT name FROM parallel_environment", rs -> rs.getString(1));
	}

	@Override
	public void update(ParallelEnvironment pe) throws RuntimeException, PersistenceException {
		// The name is only matched, never changed; renaming takes a delete and a create.
		update("UPDATE parallel_environment SET slots = ?, allocation_rule = ? WHERE name = ?", pe.getSlots(),
				pe.getAllocation_rule(), pe.getName());
	}

	@Override
	public void delete(String name) throws RuntimeException, PersistenceException {
		update("DELETE FROM parallel_environment WHERE name = ?", name);
	}
}
