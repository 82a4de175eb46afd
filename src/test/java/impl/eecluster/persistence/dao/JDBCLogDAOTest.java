/*
 * Writes one action-log row and one queue-status row at two hours old, and another pair at ten
 * minutes old. It then has both log DAOs delete everything older than a cut one hour back and
 * checks that only the recent rows remain.
 */
package impl.eecluster.persistence.dao;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.model.ActionLog;
import com.evterio.model.QueueStatusLog;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Test;

public class JDBCLogDAOTest {
	@Test
	public void deleteAllOverPeriodKeepsNewerRows() throws Exception {
		TestDatabase.clear();
		long now = System.currentTimeMillis();
		// The three times lie two hours, ten minutes and one hour before now, given in
		// milliseconds.
		Timestamp old = new Timestamp(now - 7200000), recent = new Timestamp(now - 600000), cut = new Timestamp(now - 3600000);
		JDBCActionLogDAO actions = new JDBCActionLogDAO();
		JDBCQueueStatusLogDAO statuses = new JDBCQueueStatusLogDAO();
		for (Timestamp t : List.of(old, recent)) {
			actions.create(new ActionLog(t, "h1", 1, "r"));
			QueueStatusLog statusLog = new QueueStatusLog();
			statusLog.setTimestamp(t);
			statusLog.setQueuename("q1");
			statuses.create(statusLog);
		}

		actions.deleteAllOverPeriod(cut);
		statuses.deleteAllOverPeriod(cut);
		List<ActionLog> actionLogs = actions.findAll();
		// 1440 is wide enough to include the row that is ten minutes old.
		List<QueueStatusLog> statusLogs = statuses.findByQueueInterval("q1", 1440);
		assertEquals(1, actionLogs.size());
		assertEquals(1, statusLogs.size());
		// Timestamps are compared in whole seconds, so only the second of the kept row has to
		// match.
		assertEquals(recent.getTime() / 1000, actionLogs.get(0).getTimestamp().getTime() / 1000);
		assertEquals(recent.getTime() / 1000, statusLogs.get(0).getTimestamp().getTime() / 1000);
	}
}
