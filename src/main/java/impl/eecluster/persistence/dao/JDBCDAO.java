/*
 * Base for the JDBC DAOs: subclasses pass SQL with ? placeholders and values to query, queryOne,
 * insert or update. Each of these opens a connection, binds the values in order, runs the
 * statement and closes everything. SQL and settings-file failures come back as
 * PersistenceException carrying only the message.
 */
package impl.eecluster.persistence.dao;

import com.evterio.infrastructure.Helper;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the JDBC DAOs share: one connection per call, opened from /conf/database.properties, and
 * statements whose values go in as parameters.
 */
public abstract class JDBCDAO {
	private static final String DATABASE_FILE = "/conf/database.properties";
	// MariaDB's error code for a duplicate key
	private static final int DUPLICATE_KEY = 1062;

	/**
	 * Turns the current row into one object. query calls it once per row, so it must not advance
	 * the ResultSet.
	 */
	protected interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException, PersistenceException;
	}

	/**
	 * Reads the settings file three times per connection, so every DAO call rereads url, user and
	 * password.
	 */
	private Connection connect() throws SQLException, IOException {
		return DriverManager.getConnection(Helper.loadPropertyFromFile(DATABASE_FILE, "url"),
				Helper.loadPropertyFromFile(DATABASE_FILE, "user"),
				Helper.loadPropertyFromFile(DATABASE_FILE, "password"));
	}

	/**
	 * JDBC parameters are 1-based, hence i + 1; the values bind in the order given.
	 */
	private PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			statement.setObject(i + 1, params[i]);
		return statement;
	}

	protected <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) throws PersistenceException {
		// try-with-resources closes the result set, statement and connection in reverse order,
		// also when mapping throws.
		try (Connection connection = connect();
				PreparedStatement statement = prepare(connection, sql, params);
				ResultSet rs = statement.executeQuery()) {
			List<T> list = new ArrayList<T>();
			while (rs.next())
				list.add(mapper.map(rs));
			return list;
		} catch (SQLException | IOException e) {
			// A PersistenceException thrown by the mapper passes through unwrapped.
			throw new PersistenceException(e.getMessage());
		}
	}

	/**
	 * The first row of the query, or null when there is none.
	 */
	protected <T> T queryOne(String sql, RowMapper<T> mapper, Object... params) throws PersistenceException {
		// Reads every row before taking the first, so a query meant for one row should limit
		// itself, as findLastByHost does with LIMIT 1.
		List<T> list = query(sql, mapper, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * An INSERT: a duplicate key throws EntityExistsException.
	 */
	protected void insert(String sql, Object... params) throws EntityExistsException, PersistenceException {
		try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params)) {
			statement.executeUpdate();
		} catch (SQLException e) {
			// Only error code 1062 becomes EntityExistsException; every other SQL error becomes a
			// PersistenceException.
			if (e.getErrorCode() == DUPLICATE_KEY)
				throw new EntityExistsException(e.getMessage());
			throw new PersistenceException(e.getMessage());
		} catch (IOException e) {
			throw new PersistenceException(e.getMessage());
		}
	}

	/**
	 * An UPDATE or DELETE; returns the number of rows changed.
	 */
	protected int update(String sql, Object... params) throws PersistenceException {
		try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params)) {
			return statement.executeUpdate();
		} catch (SQLException | IOException e) {
			throw new PersistenceException(e.getMessage());
		}
	}
}
