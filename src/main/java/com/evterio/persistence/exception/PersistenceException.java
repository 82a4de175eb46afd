package com.evterio.persistence.exception;

/**
 * Failure of the storage, with the message of the SQLException.
 */
public class PersistenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		super(message);
	}
}
