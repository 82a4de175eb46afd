/*
 * Checks that UsersBean loads every user row and sorts each user's wallclock, memory and I/O
 * values into twelve bucket rows of three chart models, both with users and with none. The counts
 * helper reads a model back by taking the first value of each row as that bucket's user count.
 */
package com.evterio.presentation;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;

import org.junit.Test;
import org.primefaces.extensions.component.gchart.model.GChartModel;
import org.primefaces.extensions.component.gchart.model.GChartModelRow;

public class UsersBeanTest {
	/** The user count of each of the model's rows (buckets). */
	private static int[] counts(GChartModel model) {
		// The cast assumes that the first value of every row is an Integer count.
		return model.getRows().stream().mapToInt(row -> (Integer) row.getValues().iterator().next()).toArray();
	}

	@Test
	public void loadUsersCountsUsersIntoBuckets() throws Exception {
		TestDatabase.clear();
		Object[][] users = { { "u1", 300, 0.5, 2 }, { "u2", 1000, 3.0, 2 }, { "u3", 1200, 6.0, 24 }, { "u4", 0, 0, 0 } };
		for (Object[] u : users)
			TestDatabase.sql("INSERT INTO users (username, wallclock, memory, io) VALUES (?, ?, ?, ?)", u);
		UsersBean bean = new UsersBean();
		assertNull(bean.loadUsers());
		assertEquals(4, bean.getUsers().size());
		// widths 100, 0.5 and 2; upper bounds inclusive, a 0 value in no bucket
		assertArrayEquals(new int[] { 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1 }, counts(bean.getWallclockModelG()));
		// Memory 0.5 fills the first bucket, (0,0.5]. 3.0 fills the sixth bucket and 6.0 the
		// twelfth.
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 }, counts(bean.getMemoryModelG()));
		// Both users with I/O 2 share the first bucket, (0,2]. The value 24 lands in the last
		// bucket, (22,24].
		assertArrayEquals(new int[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }, counts(bean.getInputOutputModelG()));
		GChartModelRow third = (GChartModelRow) bean.getWallclockModelG().getRows().toArray()[2];
		assertEquals("(0.2k-0.3k]", third.getLabel());
	}

	@Test
	public void loadUsersWithNoUsersGivesEmptyBuckets() throws Exception {
		TestDatabase.clear();
		UsersBean bean = new UsersBean();
		assertNull(bean.loadUsers());
		assertTrue(bean.getUsers().isEmpty());
		// With no users each model still has twelve rows, and every one of them counts zero.
		for (GChartModel model : new GChartModel[] { bean.getWallclockModelG(), bean.getMemoryModelG(), bean.getInputOutputModelG() })
			assertArrayEquals(new int[12], counts(model));
	}
}
