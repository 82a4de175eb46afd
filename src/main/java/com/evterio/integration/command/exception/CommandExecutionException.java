package com.evterio.integration.command.exception;

/**
 * A command that ran and ended with a non-zero exit status.
 */
public class CommandExecutionException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommandExecutionException(String message) {
		super(message);
	}
}
