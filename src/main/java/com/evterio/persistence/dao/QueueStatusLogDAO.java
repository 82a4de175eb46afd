/*
 * Stores one QueueStatusLog per create call, then reads or prunes them by queue and time.
 */
package com.evterio.persistence.dao;

import com.evterio.model.QueueStatusLog;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * The per-queue status log. findByQueueInterval returns the rows of the last minutes, oldest first.
 */
public interface QueueStatusLogDAO {
	public void create(QueueStatusLog statusLog) throws RuntimeException, EntityExistsException, PersistenceException;
	/**
	 * The span is a count of minutes given as a long, not a pair of timestamps.
	 */
	public List<QueueStatusLog> findByQueueInterval(String queuename, long minutes) throws RuntimeException, PersistenceException;
	public void deleteAllOverPeriod(Timestamp finish_date) throws RuntimeException, PersistenceException;
	/**
	 * Takes a queue name besides the cut-off so pruning can target one queue, while the overload
	 * above takes only the cut-off.
	 */
	public void deleteAllOverPeriod(String queuename, Timestamp finish_date) throws RuntimeException, PersistenceException;
}
