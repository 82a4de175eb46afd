package com.evterio.persistence.dao;

import com.evterio.model.CurrentJob;
import com.evterio.persistence.exception.PersistenceException;

import java.util.List;

/**
 * Jobs still in the cluster, keyed by job id.
 */
public interface CurrentJobDAO extends GenericDAO<CurrentJob,String> {
	public List<CurrentJob> findByQueue(String queuename) throws RuntimeException, PersistenceException;
}
