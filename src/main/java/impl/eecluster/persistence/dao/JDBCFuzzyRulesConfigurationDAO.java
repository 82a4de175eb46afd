/*
 * Maps RulesConfiguration objects to rows and back through the inherited insert, query, queryOne
 * and update helpers. All reads share one column list (SELECT) and one row mapper (CONFIGURATION),
 * so a column added to the table must go into both. Both writes share the values array, whose
 * order fits the INSERT and the UPDATE statement alike.
 */
package impl.eecluster.persistence.dao;

import com.evterio.core.RulesConfiguration;
import com.evterio.persistence.dao.RulesConfigurationDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import impl.eecluster.core.controller.utilityFunction.FuzzyRulesUtilityFunction;

import java.util.List;

/**
 * The rules_configuration table, keyed by id and queue; the utility function is stored as its text.
 */
public class JDBCFuzzyRulesConfigurationDAO extends JDBCDAO implements RulesConfigurationDAO {
	/**
	 * Shared by every read that returns whole configurations; the names here must match the ones
	 * CONFIGURATION reads.
	 */
	private static final String SELECT = "SELECT id, queuename, type, active, max_queued_jobs, min_queued_jobs,"
			+ " max_avg_waiting_time, min_avg_waiting_time, max_idle_time, utility_function FROM rules_configuration";

	/**
	 * Builds one RulesConfiguration from the current row. getInt and getLong give 0 for SQL NULL,
	 * so a missing limit reads as zero.
	 */
	private static final RowMapper<RulesConfiguration> CONFIGURATION = rs -> {
		RulesConfiguration configuration = new RulesConfiguration();
		configuration.setId(rs.getString("id"));
		configuration.setQueuename(rs.getString("queuename"));
		configuration.setType(rs.getString("type"));
		configuration.setActive(rs.getBoolean("active"));
		configuration.setMax_queued_jobs(rs.getInt("max_queued_jobs"));
		configuration.setMin_queued_jobs(rs.getInt("min_queued_jobs"));
		configuration.setMax_avg_waiting_time(rs.getLong("max_avg_waiting_time"));
		configuration.setMin_avg_waiting_time(rs.getLong("min_avg_waiting_time"));
		configuration.setMax_idle_time(rs.getLong("max_idle_time"));
		// A NULL column stays a null function and is not parsed; otherwise the stored text goes to
		// the FuzzyRulesUtilityFunction constructor, the reverse of the toString used in values.
		String utilityFunction = rs.getString("utility_function");
		configuration.setUtilityFunction(utilityFunction == null ? null : new FuzzyRulesUtilityFunction(utilityFunction));
		return configuration;
	};

	@Override
	public void create(RulesConfiguration configuration) throws RuntimeException, EntityExistsException, PersistenceException {
		// The column list puts id and queuename last so that the same values array serves this
		// INSERT and the UPDATE, whose WHERE clause takes those two last.
		insert("INSERT INTO rules_configuration (type, active, max_queued_jobs, min_queued_jobs, max_avg_waiting_time,"
				+ " min_avg_waiting_time, max_idle_time, utility_function, id, queuename) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				values(configuration));
	}

	@Override
	public RulesConfiguration find(String id, String queuename) throws RuntimeException, PersistenceException {
		// Both parts of the key are matched, so the same id under another queue is a different
		// row.
		return queryOne(SELECT + " WHERE id = ? AND queuename = ?", CONFIGURATION, id, queuename);
	}

	@Override
	public List<RulesConfiguration> findAllByQueue(String queuename) throws RuntimeException, PersistenceException {
		return query(SELECT + " WHERE queuename = ?", CONFIGURATION, queuename);
	}

	@Override
	public List<String> findAllIDsByQueue(String queuename) throws RuntimeException, PersistenceException {
		// Reads only the id column and does not map whole rows.
		return query("SELECT id FROM rules_configuration WHERE queuename = ?", rs -> rs.getString("id"), queuename);
	}

	@Override
	public void update(RulesConfiguration configuration) throws RuntimeException, PersistenceException {
		// Every data column is overwritten from the object, so fields left unset on it replace the
		// stored values too; id and queuename are only matched, never changed.
		update("UPDATE rules_configuration SET type = ?, active = ?, max_queued_jobs = ?, min_queued_jobs = ?,"
				+ " max_avg_waiting_time = ?, min_avg_waiting_time = ?, max_idle_time = ?, utility_function = ?"
				+ " WHERE id = ? AND queuename = ?", values(configuration));
	}

	@Override
	public void delete(String id, String queuename) throws RuntimeException, PersistenceException {
		update("DELETE FROM rules_configuration WHERE id = ? AND queuename = ?", id, queuename);
	}

	@Override
	public RulesConfiguration findActiveConfigurationQueue(String queuename) throws PersistenceException {
		// The bare boolean column active is the condition, so only rows stored with active true
		// match.
		return queryOne(SELECT + " WHERE queuename = ? AND active", CONFIGURATION, queuename);
	}

	// the column values in the order of create and update, the key last
	private static Object[] values(RulesConfiguration configuration) {
		FuzzyRulesUtilityFunction utilityFunction = configuration.getUtilityFunction();
		// Ten values: the eight data columns in table order, then id and queuename. A null utility
		// function is written as NULL, not as text.
		return new Object[] { configuration.getType(), configuration.isActive(), configuration.getMax_queued_jobs(),
				configuration.getMin_queued_jobs(), configuration.getMax_avg_waiting_time(),
				configuration.getMin_avg_waiting_time(), configuration.getMax_idle_time(),
				utilityFunction == null ? null : utilityFunction.toString(), configuration.getId(),
				configuration.getQueuename() };
	}
}
