/*
 * Checks the statistics bean against rows written straight into the database: which of its hour,
 * day and week charts show logged data, and that deleting old logs touches only the chosen table
 * and queue.
 */
package com.evterio.presentation;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.infrastructure.Factories;

import java.awt.image.BufferedImage;
import java.sql.Timestamp;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.primefaces.model.StreamedContent;

public class StatisticsBeanTest {
	/**
	 * Days become milliseconds before now: 2.9 days give 250,560,000 ms.
	 */
	private static Timestamp daysAgo(double days) {
		return new Timestamp(System.currentTimeMillis() - (long) (days * 86400000));
	}

	private static void log(String queue, Timestamp t) throws Exception {
		// Each row reports 8 running, 4 used and 6 requested slots; the other counters are left to
		// the table's defaults.
		TestDatabase.sql("INSERT INTO queue_status_log (timestamp, queuename, running_slots, used_slots, requested_slots)"
				+ " VALUES (?, ?, 8, 4, 6)", t, queue);
	}

	/** Whether the requested-slots series (green, between the other two) draws a line above the legend. */
	private static boolean hasLine(StreamedContent chart) throws Exception {
		assertEquals("image/png", chart.getContentType());
		BufferedImage image = ImageIO.read(chart.getStream());
		int green = 0;
		// Counts pixels of exactly the ARGB colour 0xFF55FF55 in the top 290 rows; more than 20
		// counts as a line.
		for (int y = 0; y < 290; y++)
			for (int x = 0; x < image.getWidth(); x++)
				green += image.getRGB(x, y) == 0xFF55FF55 ? 1 : 0;
		return green > 20;
	}

	@Test
	public void loadChartsEachQueueAndPeriodFromItsLoggedRows() throws Exception {
		TestDatabase.clear();
		TestDatabase.sql("INSERT INTO action_log (timestamp, hostname, command, reason) VALUES (?, 'n1', 1, 'r')", daysAgo(1));
		for (String queue : new String[] { "a.q", "b.q" }) {
			TestDatabase.sql("INSERT INTO queue (name, slots) VALUES (?, 8)", queue);
			// Rows three and 2.9 days old fall only inside the last week, so only the week charts
			// should show a line.
			log(queue, daysAgo(3));
			log(queue, daysAgo(2.9));
		}
		StatisticsBean bean = new StatisticsBean();
		assertNull(bean.load());
		assertEquals(1, bean.getActionLogs().size());
		for (List<StreamedContent> charts : List.of(bean.getLastHourCharts(), bean.getLastDayCharts(), bean.getLastWeekCharts())) {
			assertEquals(2, charts.size());
			for (StreamedContent chart : charts)
				assertEquals(charts == bean.getLastWeekCharts(), hasLine(chart));
		}
	}

	@Test
	public void deleteLogsRemovesOnlyTheOlderRowsOfTheChosenTableAndQueue() throws Exception {
		TestDatabase.clear();
		// Each table and queue gets one row 10 days old and one 1 day old, so a cutoff 5 days ago
		// splits each pair.
		for (double days : new double[] { 10, 1 }) {
			TestDatabase.sql("INSERT INTO action_log (timestamp, hostname, command, reason) VALUES (?, 'n1', 1, 'r')", daysAgo(days));
			log("a.q", daysAgo(days));
			log("b.q", daysAgo(days));
		}
		StatisticsBean bean = new StatisticsBean();
		bean.setDeleteDate(daysAgo(5));
		bean.setLogTableSelected("actionLog");
		assertNull(bean.deleteLogs());
		List<?> actions = Factories.persistence.createActionLogDAO().findAll();
		assertEquals(1, actions.size());
		// Deleting from the action log leaves a.q's status rows alone; 20 * 1440 minutes look back
		// 20 days, past both rows.
		assertEquals(2, Factories.persistence.createQueueStatusLogDAO().findByQueueInterval("a.q", 20 * 1440).size());

		bean.setLogTableSelected("statusLog");
		bean.setQueueSelected("a.q");
		// With the status log and a.q chosen, only a.q's old row goes; b.q keeps both and the
		// action log stays at one.
		assertNull(bean.deleteLogs());
		assertEquals(1, Factories.persistence.createQueueStatusLogDAO().findByQueueInterval("a.q", 20 * 1440).size());
		assertEquals(2, Factories.persistence.createQueueStatusLogDAO().findByQueueInterval("b.q", 20 * 1440).size());
		assertEquals(1, Factories.persistence.createActionLogDAO().findAll().size());
	}
}
