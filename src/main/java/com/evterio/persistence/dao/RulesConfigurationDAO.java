/*
 * Stores rules configurations per queue without extending GenericDAO. Each configuration is
 * addressed by an id plus a queue name, so find and delete need both.
 */
package com.evterio.persistence.dao;

import com.evterio.core.RulesConfiguration;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.util.List;

public interface RulesConfigurationDAO {
	public void create(RulesConfiguration configuration) throws RuntimeException, EntityExistsException, PersistenceException;
	public RulesConfiguration find(String id,String queuename) throws RuntimeException, PersistenceException;
	public List<RulesConfiguration> findAllByQueue(String queuename) throws RuntimeException, PersistenceException;
	public List<String> findAllIDsByQueue(String queuename) throws RuntimeException, PersistenceException;
	public void update(RulesConfiguration configuration) throws RuntimeException, PersistenceException;
	public void delete(String id,String queuename) throws RuntimeException, PersistenceException;
	/**
	 * Declares only PersistenceException. The controller calls this once per queue and skips any
	 * queue for which it returns null.
	 */
	public RulesConfiguration findActiveConfigurationQueue(String queuename) throws PersistenceException;
}
