package com.evterio.persistence.dao;

import com.evterio.model.HostStatusLog;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * The status changes of each host, oldest first.
 */
public interface HostStatusLogDAO {
	public List<HostStatusLog> findByHostInterval(String hostname, Timestamp begin, Timestamp end) throws RuntimeException, PersistenceException;
}
