package com.evterio.persistence.dao;

import com.evterio.model.ParallelEnvironment;

/**
 * Parallel environments are keyed by name.
 */
public interface ParallelEnvironmentDAO extends GenericDAO<ParallelEnvironment,String> {
}
