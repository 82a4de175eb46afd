/*
 * Mutable bean for a job still queued or running. It has only the default constructor, so every
 * field starts null or zero until a setter fills it.
 */
package com.evterio.model;

import java.sql.Timestamp;

/**
 * A job still in the cluster. Status 1 running, 0 waiting; start_time is the submit time of a waiting job.
 */
public class CurrentJob {
	private String jobId;
	private String name;
	private String username;
	/**
	 * An int stored with no check. Read start_time together with it, since the meaning of that
	 * timestamp depends on this value.
	 */
	private int status;
	private String queuename;
	/**
	 * Slot count kept exactly as given.
	 */
	private int slots;
	private Timestamp start_time;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getQueuename() {
		return queuename;
	}

	public void setQueuename(String queuename) {
		this.queuename = queuename;
	}

	public int getSlots() {
		return slots;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}

	public Timestamp getStart_time() {
		return start_time;
	}

	public void setStart_time(Timestamp start_time) {
		this.start_time = start_time;
	}
}
