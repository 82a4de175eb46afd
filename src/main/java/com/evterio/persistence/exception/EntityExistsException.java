package com.evterio.persistence.exception;

/**
 * A create whose key is stored already.
 */
public class EntityExistsException extends Exception {
	private static final long serialVersionUID = 1L;

	public EntityExistsException(String message) {
		super(message);
	}
}
