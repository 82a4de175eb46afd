/*
 * Stores four jobs over two queues with set end times and checks the DAO's week, month,
 * month-range and timestamp-range queries. Each query filters by queue and end time, and job 4 of
 * q2 never appears in q1's results. It also checks that creating an existing job throws
 * EntityExistsException.
 */
package impl.eecluster.persistence.dao;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.model.Job;
import com.evterio.persistence.dao.JobDAO;
import com.evterio.persistence.exception.EntityExistsException;

import java.sql.Timestamp;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class JDBCJobDAOTest {
	private final JobDAO dao = new JDBCJobDAO();

	/**
	 * The job is stored before it is returned, so the caller can try to create it again.
	 */
	private Job job(String id, String queue, String end) throws Exception {
		Job job = new Job();
		job.setId(id);
		job.setQueuename(queue);
		job.setEnd_time(Timestamp.valueOf(end));
		dao.create(job);
		return job;
	}

	private static List<String> ids(List<Job> jobs) {
		return jobs.stream().map(Job::getId).collect(Collectors.toList());
	}

	@Test
	public void periodQueriesSelectByEndTime() throws Exception {
		TestDatabase.clear();
		Job first = job("1", "q1", "2024-02-26 10:00:00"); // Monday, ISO week 9
		job("2", "q1", "2024-03-03 23:00:00"); // Sunday, week 9
		job("3", "q1", "2024-03-04 08:00:00"); // Monday, week 10
		job("4", "q2", "2024-03-05 12:00:00");
		assertThrows(EntityExistsException.class, () -> dao.create(first));

		assertEquals(List.of("1", "2"), ids(dao.findByQueueYearWeek("q1", "2024", "9")));
		assertEquals(List.of("3"), ids(dao.findByQueueYearWeek("q1", "2024", "10")));
		assertEquals(List.of("2", "3"), ids(dao.findByQueueYearMonth("q1", "2024", "3")));
		// The month range includes its end month: from month 12 to month 2 yields only job 1.
		assertEquals(List.of("1"), ids(dao.findByQueueYearMonthInterval("q1", "2023", "12", "2024", "2")));
		// Both end months are included, so months 2 to 3 cover jobs 1, 2 and 3.
		assertEquals(List.of("1", "2", "3"), ids(dao.findByQueueYearMonthInterval("q1", "2024", "2", "2024", "3")));
		// Both timestamps are included: jobs 2 and 3 end exactly on the bounds.
		assertEquals(List.of("2", "3"), ids(dao.findByQueueInterval("q1", Timestamp.valueOf("2024-03-03 23:00:00"),
				Timestamp.valueOf("2024-03-04 08:00:00"))));
	}
}
