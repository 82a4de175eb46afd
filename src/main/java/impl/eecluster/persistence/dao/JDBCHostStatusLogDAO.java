/*
 * Returns a host's logged statuses within a time window, oldest first, each mapped to a
 * HostStatusLog.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.HostStatusLog;
import com.evterio.persistence.dao.HostStatusLogDAO;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Reads the host_status_log table (JDBCHostDAO writes it).
 */
public class JDBCHostStatusLogDAO extends JDBCDAO implements HostStatusLogDAO {
	@Override
	public List<HostStatusLog> findByHostInterval(String hostname, Timestamp begin, Timestamp end) throws RuntimeException, PersistenceException {
		// BETWEEN includes both ends, so a row stamped exactly at begin or end is returned; id
		// orders rows that share a timestamp.
		return query("SELECT timestamp, hostname, status FROM host_status_log WHERE hostname = ? AND timestamp BETWEEN ? AND ?"
				+ " ORDER BY timestamp, id", rs -> {
					HostStatusLog statusLog = new HostStatusLog();
					statusLog.setTimestamp(rs.getTimestamp("timestamp"));
					statusLog.setHostname(rs.getString("hostname"));
					statusLog.setStatus(rs.getInt("status"));
					return statusLog;
				}, hostname, begin, end);
	}
}
