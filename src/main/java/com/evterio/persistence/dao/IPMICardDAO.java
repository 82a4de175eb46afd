/*
 * Adds IPMI cards and lists them by host name; create may throw EntityExistsException for a card
 * that is already stored.
 */
package com.evterio.persistence.dao;

import com.evterio.model.IPMICard;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.util.List;

/**
 * The IPMI cards of each host.
 */
public interface IPMICardDAO {
	public void create(IPMICard card) throws RuntimeException, EntityExistsException, PersistenceException;
	public List<IPMICard> findByHost(String hostname) throws RuntimeException, PersistenceException;
}
