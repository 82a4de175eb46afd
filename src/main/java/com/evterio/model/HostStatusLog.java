/*
 * Mutable record of one host status change. HostStatusLogDAO.findByHostInterval returns lists of
 * these for one host and time window.
 */
package com.evterio.model;

import java.sql.Timestamp;

/**
 * A change of a host's status.
 */
public class HostStatusLog {
	private Timestamp timestamp;
	private String hostname;
	/**
	 * Stored as given; the class checks no range.
	 */
	private int status;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
