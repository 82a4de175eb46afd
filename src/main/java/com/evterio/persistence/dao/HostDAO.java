package com.evterio.persistence.dao;

import com.evterio.model.Host;
import com.evterio.persistence.exception.PersistenceException;

import java.util.List;

/**
 * Hosts are keyed by name; updateStatus writes what each sync reads from the cluster.
 */
public interface HostDAO extends GenericDAO<Host,String> {
	public List<Host> findByQueue(String queuename) throws RuntimeException, PersistenceException;
	public void updateStatus(Host host) throws RuntimeException, PersistenceException;
}
