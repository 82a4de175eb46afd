/*
 * Extends the String-keyed Queue DAO with separate updates for a queue's status and its
 * configuration.
 */
package com.evterio.persistence.dao;

import com.evterio.model.Queue;
import com.evterio.persistence.exception.PersistenceException;

public interface QueueDAO extends GenericDAO<Queue, String>{
	public void updateStatus(Queue queue) throws RuntimeException, PersistenceException;
	public void updateConfig(Queue queue) throws RuntimeException, PersistenceException;
}
