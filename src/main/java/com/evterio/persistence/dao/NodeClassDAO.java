package com.evterio.persistence.dao;

import com.evterio.model.NodeClass;
import com.evterio.persistence.exception.PersistenceException;

/**
 * Node classes are keyed by name.
 */
public interface NodeClassDAO {
	public NodeClass find(String name) throws RuntimeException, PersistenceException;
}
