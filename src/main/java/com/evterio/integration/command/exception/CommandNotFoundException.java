package com.evterio.integration.command.exception;

/**
 * A command that could not be started (not installed or not on the PATH).
 */
public class CommandNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommandNotFoundException(String message) {
		super(message);
	}
}
