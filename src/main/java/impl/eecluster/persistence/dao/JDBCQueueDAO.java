/*
 * Stores Queue objects as a queue row plus one queue_pe row per parallel environment, which
 * records only the environment's name. Loading a queue runs a second query joining queue_pe with
 * parallel_environment, so an environment shows up on a queue only if its own row exists. update
 * is split into updateStatus for the queue's own columns and updateConfig, which rewrites the
 * environment links.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.ParallelEnvironment;
import com.evterio.model.Queue;
import com.evterio.persistence.dao.QueueDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Queues in the queue table; their parallel environments are the queue_pe rows.
 */
public class JDBCQueueDAO extends JDBCDAO implements QueueDAO {

	private Queue map(ResultSet rs) throws SQLException, PersistenceException {
		Queue queue = new Queue();
		queue.setName(rs.getString("name"));
		queue.setHostlist(rs.getString("hostlist"));
		queue.setSlots(rs.getInt("slots"));
		// The join reuses the parallel environment mapper; a link whose environment row is missing
		// drops out of the result.
		queue.setParallelEnvironments(query("SELECT pe.* FROM parallel_environment pe JOIN queue_pe qp"
				+ " ON qp.pe_name = pe.name WHERE qp.queuename = ?", JDBCParallelEnvironmentDAO::map, queue.getName()));
		return queue;
	}

	private void insertParallelEnvironments(Queue queue) throws PersistenceException {
		// Only the environment's name is written; the environment itself is stored through its own
		// DAO.
		for (ParallelEnvironment pe : queue.getParallelEnvironments())
			update("INSERT INTO queue_pe (queuename, pe_name) VALUES (?, ?)", queue.getName(), pe.getName());
	}

	@Override
	public void create(Queue queue) throws RuntimeException, EntityExistsException, PersistenceException {
		// The queue row is written before its links, which refer to it by name.
		insert("INSERT INTO queue (name, hostlist, slots) VALUES (?, ?, ?)", queue.getName(), queue.getHostlist(),
				queue.getSlots());
		insertParallelEnvironments(queue);
	}

	@Override
	public Queue find(String name) throws RuntimeException, PersistenceException {
		return queryOne("SELECT * FROM queue WHERE name = ?", this::map, name);
	}

	@Override
	public List<Queue> findAll() throws RuntimeException, PersistenceException {
		return query("SELECT * FROM queue", this::map);
	}

	@Override
	public List<String> findAllIDs() throws RuntimeException, PersistenceException {
		return query("SELECT name FROM queue", rs -> rs.getString(1));
	}

	@Override
	public void update(Queue queue) throws RuntimeException, PersistenceException {
		// Both halves run, the queue's columns first and then the environment links.
		updateStatus(queue);
		updateConfig(queue);
	}

	@Override
	public void updateStatus(Queue queue) throws RuntimeException, PersistenceException {
		update("UPDATE queue SET hostlist = ?, slots = ? WHERE name = ?", queue.getHostlist(), queue.getSlots(),
				queue.getName());
	}

	@Override
	public void updateConfig(Queue queue) throws RuntimeException, PersistenceException {
		// Links are replaced wholesale: deleting first keeps a re-run from adding the same pair
		// twice and drops environments no longer on the queue.
		update("DELETE FROM queue_pe WHERE queuename = ?", queue.getName());
		insertParallelEnvironments(queue);
	}

	@Override
	public void delete(String name) throws RuntimeException, PersistenceException {
		update("DELETE FROM queue WHERE name = ?", name);
	}
}
