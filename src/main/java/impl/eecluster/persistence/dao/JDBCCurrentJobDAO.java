/*
 * Keeps the current_job table through the JDBCDAO helpers. map turns a row into a CurrentJob, and
 * each finder, create, update and delete opens its own connection. The job id selects the row for
 * find, update and delete.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.CurrentJob;
import com.evterio.persistence.dao.CurrentJobDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Jobs still in the cluster, in the current_job table.
 */
public class JDBCCurrentJobDAO extends JDBCDAO implements CurrentJobDAO {

	/**
	 * Reads by column name, so it needs every column that SELECT * returns; a query selecting
	 * fewer columns cannot use it.
	 */
	private static CurrentJob map(ResultSet rs) throws SQLException {
		CurrentJob job = new CurrentJob();
		job.setJobId(rs.getString("id"));
		job.setName(rs.getString("name"));
		job.setUsername(rs.getString("username"));
		job.setStatus(rs.getInt("status"));
		job.setQueuename(rs.getString("queuename"));
		job.setSlots(rs.getInt("slots"));
		job.setStart_time(rs.getTimestamp("start_time"));
		return job;
	}

	@Override
	public void create(CurrentJob job) throws RuntimeException, EntityExistsException, PersistenceException {
		// On a duplicate key JDBCDAO throws EntityExistsException rather than
		// PersistenceException.
		insert("INSERT INTO current_job (id, name, username, status, queuename, slots, start_time)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", job.getJobId(), job.getName(), job.getUsername(), job.getStatus(),
				job.getQueuename(), job.getSlots(), job.getStart_time());
	}

	@Override
	public CurrentJob find(String id) throws RuntimeException, PersistenceException {
		// Returns null when no row has this id.
		return queryOne("SELECT * FROM current_job WHERE id = ?", JDBCCurrentJobDAO::map, id);
	}

	@Override
	public List<CurrentJob> findAll() throws RuntimeException, PersistenceException {
		return query("SELECT * FROM current_job", JDBCCurrentJobDAO::map);
	}

	@Override
	public List<String> findAllIDs() throws RuntimeException, PersistenceException {
		// Only the ids, read by column position.
		return query("SELECT id FROM current_job", rs -> rs.getString(1));
	}

	@Override
	public List<CurrentJob> findByQueue(String queuename) throws RuntimeException, PersistenceException {
		// Matches on the exact queue name; a null queuename matches nothing, since = NULL is never
		// true in SQL.
		return query("SELECT * FROM current_job WHERE queuename = ?", JDBCCurrentJobDAO::map, queuename);
	}

	@Override
	public void update(CurrentJob job) throws RuntimeException, PersistenceException {
		// The id goes last to fill the WHERE placeholder. A job with no stored row changes nothing
		// and raises no error, because the returned row count is ignored.
		update("UPDATE current_job SET name = ?, username = ?, status = ?, queuename = ?, slots = ?, start_time = ?"
				+ " WHERE id = ?", job.getName(), job.getUsername(), job.getStatus(), job.getQueuename(),
				job.getSlots(), job.getStart_time(), job.getJobId());
	}

	@Override
	public void delete(String id) throws RuntimeException, PersistenceException {
		// Deleting an unknown id is no error.
		update("DELETE FROM current_job WHERE id = ?", id);
	}
}
