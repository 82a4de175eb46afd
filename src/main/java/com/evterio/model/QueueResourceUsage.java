/*
 * Pairs one queue name with a slot count; Host keeps a list of these in queues_resource_usages.
 */
package com.evterio.model;

/**
 * Slots that one host offers to one queue.
 */
public class QueueResourceUsage {
	private String queue_name;
	private int slots;

	public QueueResourceUsage() {
	}

	public QueueResourceUsage(String queue_name, int slots) {
		this.queue_name = queue_name;
		// Stored as given, with no check for negative counts.
		this.slots = slots;
	}

	public String getQueue_name() {
		return queue_name;
	}

	public void setQueue_name(String queue_name) {
		this.queue_name = queue_name;
	}

	public int getSlots() {
		return slots;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}
}
