/*
 * Mutable snapshot of one queue's host, job and slot counts at one moment. QueueStatusLogDAO
 * writes these with create and reads them back for one queue over a span of minutes.
 */
package com.evterio.model;

import java.sql.Timestamp;

/**
 * The state of one queue at one sync pass.
 */
public class QueueStatusLog {
	/**
	 * The moment of the snapshot; QueueStatusLogDAO.deleteAllOverPeriod takes a Timestamp of the
	 * same type as its cut-off.
	 */
	private Timestamp timestamp;
	private String queuename;
	/**
	 * Three host counts, each an int set on its own; the class keeps no relation among them.
	 */
	private int running_idle_hosts;
	private int executing_job_hosts;
	private int running_hosts;
	private int executing_jobs;
	/**
	 * The slot counts are also set independently, so nothing here keeps used_slots within
	 * running_slots or compares requested_slots with either.
	 */
	private int running_slots;
	private int used_slots;
	private int requested_slots;

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getQueuename() {
		return queuename;
	}

	public void setQueuename(String queuename) {
		this.queuename = queuename;
	}

	public int getRunning_idle_hosts() {
		return running_idle_hosts;
	}

	public void setRunning_idle_hosts(int running_idle_hosts) {
		this.running_idle_hosts = running_idle_hosts;
	}

	public int getExecuting_job_hosts() {
		return executing_job_hosts;
	}

	public void setExecuting_job_hosts(int executing_job_hosts) {
		this.executing_job_hosts = executing_job_hosts;
	}

	public int getRunning_hosts() {
		return running_hosts;
	}

	public void setRunning_hosts(int running_hosts) {
		this.running_hosts = running_hosts;
	}

	public int getExecuting_jobs() {
		return executing_jobs;
	}

	public void setExecuting_jobs(int executing_jobs) {
		this.executing_jobs = executing_jobs;
	}

	public int getRunning_slots() {
		return running_slots;
	}

	public void setRunning_slots(int running_slots) {
		this.running_slots = running_slots;
	}

	public int getUsed_slots() {
		return used_slots;
	}

	public void setUsed_slots(int used_slots) {
		this.used_slots = used_slots;
	}

	public int getRequested_slots() {
		return requested_slots;
	}

	public void setRequested_slots(int requested_slots) {
		this.requested_slots = requested_slots;
	}
}
