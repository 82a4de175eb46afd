/*
 * Stores Job records through the inherited helpers, with one shared column list and row mapper for
 * every read and one values array for both writes. The period queries filter on end_time by ISO
 * week, by calendar month or span of months, or by exact timestamps. The year, week and month
 * arguments arrive as strings and are combined by the database into a single number before
 * comparing. The user, queue and period lookups all return jobs in order of end_time.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.Job;
import com.evterio.persistence.dao.JobDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Finished jobs in the job table. The period queries select by the job's end_time.
 */
public class JDBCJobDAO extends JDBCDAO implements JobDAO {
	/**
	 * Every full read uses this list, and JOB reads the same names.
	 */
	private static final String SELECT = "SELECT id, name, username, queuename, pe_name, slots, submit_time, start_time,"
			+ " end_time, wallclock, cpu, memory, io, exit_status FROM job";
	// a month as one number: year * 100 + month
	private static final String MONTH_OF_END = "YEAR(end_time) * 100 + MONTH(end_time)";

	/**
	 * Builds a Job from the current row; numeric columns that are NULL come back as 0.
	 */
	private static final RowMapper<Job> JOB = rs -> {
		Job job = new Job();
		job.setId(rs.getString("id"));
		job.setName(rs.getString("name"));
		job.setUsername(rs.getString("username"));
		job.setQueuename(rs.getString("queuename"));
		job.setPe_name(rs.getString("pe_name"));
		job.setSlots(rs.getInt("slots"));
		job.setSubmit_time(rs.getTimestamp("submit_time"));
		job.setStart_time(rs.getTimestamp("start_time"));
		job.setEnd_time(rs.getTimestamp("end_time"));
		job.setWallclock(rs.getDouble("wallclock"));
		job.setCpu(rs.getDouble("cpu"));
		job.setMemory(rs.getDouble("memory"));
		job.setIo(rs.getDouble("io"));
		job.setExit_status(rs.getInt("exit_status"));
		return job;
	};

	@Override
	public void create(Job job) throws RuntimeException, EntityExistsException, PersistenceException {
		// id is listed last so that values(job) fits both this INSERT and the UPDATE, whose WHERE
		// takes id last.
		insert("INSERT INTO job (name, username, queuename, pe_name, slots, submit_time, start_time, end_time, wallclock,"
				+ " cpu, memory, io, exit_status, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values(job));
	}

	@Override
	public Job find(String id) throws RuntimeException, PersistenceException {
		return queryOne(SELECT + " WHERE id = ?", JOB, id);
	}

	@Override
	public List<Job> findAll() throws RuntimeException, PersistenceException {
		return query(SELECT, JOB);
	}

	@Override
	public List<String> findAllIDs() throws RuntimeException, PersistenceException {
		return query("SELECT id FROM job", rs -> rs.getString("id"));
	}

	@Override
	public void update(Job job) throws RuntimeException, PersistenceException {
		// Overwrites all thirteen data columns; the id is only matched.
		update("UPDATE job SET name = ?, username = ?, queuename = ?, pe_name = ?, slots = ?, submit_time = ?,"
				+ " start_time = ?, end_time = ?, wallclock = ?, cpu = ?, memory = ?, io = ?, exit_status = ? WHERE id = ?",
				values(job));
	}

	@Override
	public void delete(String id) throws RuntimeException, PersistenceException {
		update("DELETE FROM job WHERE id = ?", id);
	}

	@Override
	public List<Job> findByUser(String user) throws RuntimeException, PersistenceException {
		return query(SELECT + " WHERE username = ? ORDER BY end_time", JOB, user);
	}

	@Override
	public List<Job> findByQueue(String queuename) throws RuntimeException, PersistenceException {
		return query(SELECT + " WHERE queuename = ? ORDER BY end_time", JOB, queuename);
	}

	/**
	 * ISO week (Monday first) of the ISO year.
	 */
	@Override
	public List<Job> findByQueueYearWeek(String queuename, String year, String week) throws RuntimeException, PersistenceException {
		// YEARWEEK with mode 3 returns the week's year times 100 plus the week number, so year and
		// week are combined the same way on the right: week 5 gives year * 100 + 5. The year is
		// the week's own year, which near New Year can differ from the year of end_time.
		return query(SELECT + " WHERE queuename = ? AND YEARWEEK(end_time, 3) = ? * 100 + ? ORDER BY end_time", JOB,
				queuename, year, week);
	}

	@Override
	public List<Job> findByQueueYearMonth(String queuename, String year, String month) throws RuntimeException, PersistenceException {
		// Both sides become year * 100 + month: a job ending in month 3 of year y matches year "y"
		// and month "3" because both give y * 100 + 3.
		return query(SELECT + " WHERE queuename = ? AND " + MONTH_OF_END + " = ? * 100 + ? ORDER BY end_time", JOB,
				queuename, year, month);
	}

	/**
	 * Both months included.
	 */
	@Override
	public List<Job> findByQueueYearMonthInterval(String queuename, String year_start, String month_start, String year_finish,
			String month_finish) throws RuntimeException, PersistenceException {
		// The encoding keeps months in calendar order across years. December of y is y * 100 + 12
		// and January of y + 1 is y * 100 + 101, so a span from month 11 of y to month 2 of y + 1
		// takes four months.
		return query(SELECT + " WHERE queuename = ? AND " + MONTH_OF_END + " BETWEEN ? * 100 + ? AND ? * 100 + ?"
				+ " ORDER BY end_time", JOB, queuename, year_start, month_start, year_finish, month_finish);
	}

	@Override
	public List<Job> findByQueueInterval(String queuename, Timestamp start_date, Timestamp finish_date) throws RuntimeException, PersistenceException {
		// BETWEEN includes both timestamps.
		return query(SELECT + " WHERE queuename = ? AND end_time BETWEEN ? AND ? ORDER BY end_time", JOB, queuename,
				start_date, finish_date);
	}

	@Override
	public void deleteAll() throws RuntimeException, PersistenceException {
		update("DELETE FROM job");
	}

	@Override
	public void deleteAllOverPeriod(Timestamp finish_date) throws RuntimeException, PersistenceException {
		// Strictly older than finish_date: a job ending exactly at that instant is kept.
		update("DELETE FROM job WHERE end_time < ?", finish_date);
	}

	// the column values in the order of create and update, id last
	private static Object[] values(Job job) {
		// Fourteen values, matching the fourteen placeholders of each statement.
		return new Object[] { job.getName(), job.getUsername(), job.getQueuename(), job.getPe_name(), job.getSlots(),
				job.getSubmit_time(), job.getStart_time(), job.getEnd_time(), job.getWallclock(), job.getCpu(),
				job.getMemory(), job.getIo(), job.getExit_status(), job.getId() };
	}
}
