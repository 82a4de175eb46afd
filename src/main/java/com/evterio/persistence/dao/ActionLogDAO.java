/*
 * Append-and-read store for power commands. ActionLog has no key field, so there is no update,
 * single-key find or per-row delete, and rows are removed only by date through
 * deleteAllOverPeriod.
 */
package com.evterio.persistence.dao;

import com.evterio.model.ActionLog;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * The power commands sent to hosts. deleteAllOverPeriod deletes the rows older than the date.
 */
public interface ActionLogDAO {
	public void create(ActionLog actionLog) throws RuntimeException, EntityExistsException, PersistenceException;
	public List<ActionLog> findAll() throws RuntimeException, PersistenceException;
	/**
	 * Looks up by host name alone and returns a single ActionLog.
	 */
	public ActionLog findLastByHost(String hostname) throws RuntimeException, PersistenceException;
	public void deleteAllOverPeriod(Timestamp finish_date) throws RuntimeException, PersistenceException;
}
