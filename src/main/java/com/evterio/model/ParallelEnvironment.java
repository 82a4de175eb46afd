/*
 * Mutable bean for one parallel environment, stored by ParallelEnvironmentDAO under its name and
 * listed by Queue.
 */
package com.evterio.model;

/**
 * A Grid Engine parallel environment.
 */
public class ParallelEnvironment {
	private String name;
	private int slots;
	/**
	 * Kept as a raw String; the class does not parse it.
	 */
	private String allocation_rule;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSlots() {
		return slots;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}

	public String getAllocation_rule() {
		return allocation_rule;
	}

	public void setAllocation_rule(String allocation_rule) {
		this.allocation_rule = allocation_rule;
	}
}
