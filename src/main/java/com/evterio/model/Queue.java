/*
 * Mutable bean for a queue that holds its parallel environments as full objects but its hosts only
 * as one string.
 */
package com.evterio.model;

import java.util.List;

/**
 * A cluster queue: its host list, slots per host and the parallel environments it accepts.
 */
public class Queue {
	private String name;
	/**
	 * A single String; nothing here splits it into host names.
	 */
	private String hostlist;
	private int slots;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through the
	 * getter.
	 */
	private List<ParallelEnvironment> parallelEnvironments;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHostlist() {
		return hostlist;
	}

	public void setHostlist(String hostlist) {
		this.hostlist = hostlist;
	}

	public int getSlots() {
		return slots;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}

	public List<ParallelEnvironment> getParallelEnvironments() {
		return parallelEnvironments;
	}

	public void setParallelEnvironments(List<ParallelEnvironment> parallelEnvironments) {
		this.parallelEnvironments = parallelEnvironments;
	}
}
