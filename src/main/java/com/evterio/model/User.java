/*
 * Mutable bean for one user, keyed by username in UserDAO. fullname is a separate display string,
 * and no uniqueness is kept for it here.
 */
package com.evterio.model;

/**
 * A cluster user with the accounting totals of the finished jobs.
 */
public class User {
	private String username;
	private String fullname;
	/**
	 * The four totals start at 0.0 and change only through their setters; nothing in this class
	 * adds a job's figures to them.
	 */
	private double wallclock;
	private double cpu;
	private double memory;
	private double io;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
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
}
