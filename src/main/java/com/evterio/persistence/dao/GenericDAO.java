package com.evterio.persistence.dao;

import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.util.List;

/**
 * Create, read, update and delete of one stored type T keyed by K. find returns null when the key
 * is not stored.
 */
public interface GenericDAO<T,K> {
	public void create(T entity) throws RuntimeException, EntityExistsException, PersistenceException;
	public T find(K id) throws RuntimeException, PersistenceException;
	public List<T> findAll() throws RuntimeException, PersistenceException;
	public List<K> findAllIDs() throws RuntimeException, PersistenceException;
	public void update(T entity) throws RuntimeException, PersistenceException;
	public void delete(K id) throws RuntimeException, PersistenceException;
}
