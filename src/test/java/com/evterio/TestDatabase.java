/*
 * Runs raw SQL straight against the test database so tests can start empty and seed rows without
 * going through the DAOs. Each call opens its own connection from the properties file and closes
 * it afterwards, so nothing is held between statements.
 */
package com.evterio;

import com.evterio.infrastructure.Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * The tests' access to their database (src/test/resources/conf/database.properties): empties the
 * tables and writes fixture rows.
 */
public class TestDatabase {
	/**
	 * Rows that link hosts and queues to other rows come first, ahead of host, queue and
	 * parallel_environment.
	 */
	private static final String[] TABLES = { "queue_pe", "host_queue", "ipmi_card", "host", "queue",
			"parallel_environment", "node_class", "host_status_log", "users", "job", "current_job", "action_log",
			"queue_status_log", "rules_configuration" };

	public static void clear() throws Exception {
		for (String table : TABLES)
			sql("DELETE FROM " + table);
	}

	public static void sql(String sql, Object... params) throws Exception {
		String file = "/conf/database.properties";
		// The try-with-resources closes statement and connection even when execution fails.
		try (Connection connection = DriverManager.getConnection(Helper.loadPropertyFromFile(file, "url"),
				Helper.loadPropertyFromFile(file, "user"), Helper.loadPropertyFromFile(file, "password"));
				PreparedStatement statement = connection.prepareStatement(sql)) {
			// JDBC parameters are numbered from 1, hence i + 1.
			for (int i = 0; i < params.length; i++)
				statement.setObject(i + 1, params[i]);
			statement.execute();
		}
	}
}
