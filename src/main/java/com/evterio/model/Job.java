/*
 * Mutable accounting record of one finished job. It has only the default constructor, so every
 * field starts null or zero until a setter fills it. Three timestamps mark the job's submit, start
 * and end, and four doubles hold its usage figures.
 */
package com.evterio.model;

import java.sql.Timestamp;

/**
 * A finished job from the accounting file.
 */
public class Job {
	/**
	 * The job id is a String, like the String key of CurrentJob.
	 */
	private String id;
	private String name;
	private String username;
	private String queuename;
	/**
	 * Kept as given; the class does not check it against any stored environment.
	 */
	private String pe_name;
	private int slots;
	/**
	 * All three are java.sql.Timestamp and stay null when their setter is not called.
	 */
	private Timestamp submit_time;
	private Timestamp start_time;
	private Timestamp end_time;
	/**
	 * User carries four double fields with the same names as totals. This class keeps one job's
	 * figures and sums nothing itself.
	 */
	private double wallclock;
	private double cpu;
	private double memory;
	private double io;
	/**
	 * Stored as a plain int; the class gives no meaning to any value.
	 */
	private int exit_status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getQueuename() {
		return queuename;
	}

	public void setQueuename(String queuename) {
		this.queuename = queuename;
	}

	public String getPe_name() {
		return pe_name;
	}

	public void setPe_name(String pe_name) {
		this.pe_name = pe_name;
	}

	public int getSlots() {
		return slots;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}

	public Timestamp getSubmit_time() {
		return submit_time;
	}

	public void setSubmit_time(Timestamp submit_time) {
		this.submit_time = submit_time;
	}

	public Timestamp getStart_time() {
		return start_time;
	}

	public void setStart_time(Timestamp start_time) {
		this.start_time = start_time;
	}

	public Timestamp getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Timestamp end_time) {
		this.end_time = end_time;
	}

	public double getWallclock() {
		return wallclock;
	}

	public void setWallclock(double wallclock) {
		this.wallclock = wallclock;
	}

	public double getCpu() {
		return cpu;
	}

	public void setCpu(double cpu) {
		this.cpu = cpu;
	}

	public double getMemory() {
		return memory;
	}

	public void setMemory(double memory) {
		this.memory = memory;
	}

	public double getIo() {
		return io;
	}

	public void setIo(double io) {
		this.io = io;
	}

	public int getExit_status() {
		return exit_status;
	}

	public void setExit_status(int exit_status) {
		this.exit_status = exit_status;
	}
}
