/*
 * Mutable record of one power command, filled either by the four-argument constructor or by the
 * empty constructor followed by setters.
 */
package com.evterio.model;

import java.sql.Timestamp;

/**
 * A power command sent to a host: 1 power on, 2 power off.
 */
public class ActionLog {
	private Timestamp timestamp;
	private String hostname;
	/**
	 * Stored as a bare int with no check, so any value outside the two codes is kept as given.
	 */
	private int command;
	/**
	 * Free text; the class sets no format for it.
	 */
	private String reason;

	public ActionLog() {
	}

	public ActionLog(Timestamp timestamp, String hostname, int command, String reason) {
		this.timestamp = timestamp;
		this.hostname = hostname;
		this.command = command;
		this.reason = reason;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
