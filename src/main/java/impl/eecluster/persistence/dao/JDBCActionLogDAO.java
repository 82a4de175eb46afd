/*
 * Stores and reads power actions in action_log through the JDBCDAO helpers, with one connection
 * per call. All reads share one column list and the ACTION_LOG mapper. findLastByHost answers the
 * newest entry for one host.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.ActionLog;
import com.evterio.persistence.dao.ActionLogDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * The action_log table, newest rows first.
 */
public class JDBCActionLogDAO extends JDBCDAO implements ActionLogDAO {
	private static final String SELECT = "SELECT timestamp, hostname, command, reason FROM action_log";
	/**
	 * id breaks ties between rows with equal timestamps, putting the row with the larger id first.
	 */
	private static final String NEWEST_FIRST = " ORDER BY timestamp DESC, id DESC";

	private static final RowMapper<ActionLog> ACTION_LOG = rs -> new ActionLog(rs.getTimestamp("timestamp"),
			rs.getString("hostname"), rs.getInt("command"), rs.getString("reason"));

	@Override
	public void create(ActionLog actionLog) throws RuntimeException, EntityExistsException, PersistenceException {
		insert("INSERT INTO action_log (timestamp, hostname, command, reason) VALUES (?, ?, ?, ?)",
				actionLog.getTimestamp(), actionLog.getHostname(), actionLog.getCommand(), actionLog.getReason());
	}

	@Override
	public List<ActionLog> findAll() throws RuntimeException, PersistenceException {
		return query(SELECT + NEWEST_FIRST, ACTION_LOG);
	}

	@Override
	public ActionLog findLastByHost(String hostname) throws RuntimeException, PersistenceException {
		// Returns null, through queryOne, when the host has no entry.
		return queryOne(SELECT + " WHERE hostname = ?" + NEWEST_FIRST + " LIMIT 1", ACTION_LOG, hostname);
	}

	@Override
	public void deleteAllOverPeriod(Timestamp finish_date) throws RuntimeException, PersistenceException {
		// Deletes rows strictly older than finish_date; a row stamped exactly then stays.
		update("DELETE FROM action_log WHERE timestamp < ?", finish_date);
	}
}
