/*
 * Plain mutable bean for one queue's rule set, with a getter and setter per field and only the
 * default constructor. No setter checks its argument, so callers must validate thresholds
 * themselves before setting them.
 */
package com.evterio.core;

import impl.eecluster.core.controller.utilityFunction.FuzzyRulesUtilityFunction;

/**
 * One set of power rules for one queue; the active one drives the controller. type is "basic" or
 * "HGFS"; the waiting and idle times are seconds.
 */
public class RulesConfiguration {
	/**
	 * Together with queuename this forms the key under which the rules DAO stores a configuration.
	 */
	private String id;
	private String queuename;
	private String type;
	/**
	 * Setting this flag here does not clear it on any other configuration of the same queue.
	 */
	private boolean active;
	/**
	 * The job-count bounds are ints and the waiting-time bounds are longs. Nothing here checks
	 * that a minimum stays below its maximum.
	 */
	private int max_queued_jobs;
	private int min_queued_jobs;
	private long max_avg_waiting_time;
	private long min_avg_waiting_time;
	private long max_idle_time;
	/**
	 * Held by reference: getUtilityFunction returns the very object passed to setUtilityFunction,
	 * so changes to it show through every holder of this configuration.
	 */
	private FuzzyRulesUtilityFunction utilityFunction;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQueuename() {
		return queuename;
	}

	public void setQueuename(String queuename) {
		this.queuename = queuename;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getMax_queued_jobs() {
		return max_queued_jobs;
	}

	public void setMax_queued_jobs(int max_queued_jobs) {
		this.max_queued_jobs = max_queued_jobs;
	}

	public int getMin_queued_jobs() {
		return min_queued_jobs;
	}

	public void setMin_queued_jobs(int min_queued_jobs) {
		this.min_queued_jobs = min_queued_jobs;
	}

	public long getMax_avg_waiting_time() {
		return max_avg_waiting_time;
	}

	public void setMax_avg_waiting_time(long max_avg_waiting_time) {
		this.max_avg_waiting_time = max_avg_waiting_time;
	}

	public long getMin_avg_waiting_time() {
		return min_avg_waiting_time;
	}

	public void setMin_avg_waiting_time(long min_avg_waiting_time) {
		this.min_avg_waiting_time = min_avg_waiting_time;
	}

	public long getMax_idle_time() {
		return max_idle_time;
	}

	public void setMax_idle_time(long max_idle_time) {
		this.max_idle_time = max_idle_time;
	}

	public FuzzyRulesUtilityFunction getUtilityFunction() {
		return utilityFunction;
	}

	public void setUtilityFunction(FuzzyRulesUtilityFunction utilityFunction) {
		this.utilityFunction = utilityFunction;
	}
}
