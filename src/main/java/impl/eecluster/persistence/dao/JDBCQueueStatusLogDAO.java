/*
 * Appends snapshots of a queue's host, job and slot counts, reads back one queue's snapshots for a
 * recent span of minutes, and prunes snapshots older than a cutoff, either for all queues or for
 * one.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.QueueStatusLog;
import com.evterio.persistence.dao.QueueStatusLogDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * The queue_status_log table, oldest rows first.
 */
public class JDBCQueueStatusLogDAO extends JDBCDAO implements QueueStatusLogDAO {
	/**
	 * Maps all nine columns of a snapshot; NULL counts arrive as 0.
	 */
	private static final RowMapper<QueueStatusLog> STATUS_LOG = rs -> {
		QueueStatusLog statusLog = new QueueStatusLog();
		statusLog.setTimestamp(rs.getTimestamp("timestamp"));
		statusLog.setQueuename(rs.getString("queuename"));
		statusLog.setRunning_idle_hosts(rs.getInt("running_idle_hosts"));
		statusLog.setExecuting_job_hosts(rs.getInt("executing_job_hosts"));
		statusLog.setRunning_hosts(rs.getInt("running_hosts"));
		statusLog.setExecuting_jobs(rs.getInt("executing_jobs"));
		statusLog.setRunning_slots(rs.getInt("running_slots"));
		statusLog.setUsed_slots(rs.getInt("used_slots"));
		statusLog.setRequested_slots(rs.getInt("requested_slots"));
		return statusLog;
	};

	@Override
	public void create(QueueStatusLog statusLog) throws RuntimeException, EntityExistsException, PersistenceException {
		insert("INSERT INTO queue_status_log (timestamp, queuename, running_idle_hosts, executing_job_hosts, running_hosts,"
				+ " executing_jobs, running_slots, used_slots, requested_slots) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				statusLog.getTimestamp(), statusLog.getQueuename(), statusLog.getRunning_idle_hosts(),
				statusLog.getExecuting_job_hosts(), statusLog.getRunning_hosts(), statusLog.getExecuting_jobs(),
				statusLog.getRunning_slots(), statusLog.getUsed_slots(), statusLog.getRequested_slots());
	}

	/**
	 * The queue's rows from `minutes` minutes ago (by this machine's clock, which stamps the rows) until now.
	 */
	@Override
	public List<QueueStatusLog> findByQueueInterval(String queuename, long minutes) throws RuntimeException, PersistenceException {
		// minutes is a long, so the product stays in long: 60 minutes give 3,600,000 ms, one hour
		// back, and the tests' 20 * 1440 = 28,800 minutes reach back 20 days.
		Timestamp since = new Timestamp(System.currentTimeMillis() - minutes * 60000);
		// The lower bound is inclusive; rows come back oldest first, with id ordering rows that
		// share a timestamp.
		return query("SELECT * FROM queue_status_log WHERE queuename = ? AND timestamp >= ? ORDER BY timestamp, id",
				STATUS_LOG, queuename, since);
	}

	@Override
	public void deleteAllOverPeriod(Timestamp finish_date) throws RuntimeException, PersistenceException {
		// Rows stamped exactly at finish_date stay.
		update("DELETE FROM queue_status_log WHERE timestamp < ?", finish_date);
	}

	@Override
	public void deleteAllOverPeriod(String queuename, Timestamp finish_date) throws RuntimeException, PersistenceException {
		// The same cutoff, applied only to one queue's rows.
		update("DELETE FROM queue_status_log WHERE queuename = ? AND timestamp < ?", queuename, finish_date);
	}
}
