package com.evterio.model;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;

/**
 * An execution host. Status: 0 off, 1 booting, 2 idle, 3 running a job, 4 shutting down. last_exec is
 * the last time the host was seen busy (or came up).
 */
public class Host {
	private String name;
	private int status;
	private Timestamp last_exec;
	private String MAC_address;
	private boolean power_on_off_ipmi;
	private List<IPMICard> ipmi_cards;
	private NodeClass nodeClass;
	private List<QueueResourceUsage> queues_resource_usages;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Timestamp getLast_exec() {
		return last_exec;
	}

	public void setLast_exec(Timestamp last_exec) {
		this.last_exec = last_exec;
	}

	public String getMAC_address() {
		return MAC_address;
	}

	public void setMAC_address(String MAC_address) {
		this.MAC_address = MAC_address;
	}

	public boolean isPower_on_off_ipmi() {
		return power_on_off_ipmi;
	}

	public void setPower_on_off_ipmi(boolean power_on_off_ipmi) {
		this.power_on_off_ipmi = power_on_off_ipmi;
	}

	public List<IPMICard> getIpmi_cards() {
		return ipmi_cards;
	}

	public void setIpmi_cards(List<IPMICard> ipmi_cards) {
		this.ipmi_cards = ipmi_cards;
	}

	public NodeClass getNodeClass() {
		return nodeClass;
	}

	public void setNodeClass(NodeClass nodeClass) {
		this.nodeClass = nodeClass;
	}

	public List<QueueResourceUsage> getQueues_resource_usages() {
		return queues_resource_usages;
	}

	public void setQueues_resource_usages(List<QueueResourceUsage> queues_resource_usages) {
		this.queues_resource_usages = queues_resource_usages;
	}

	/**
	 * FLOPS per watt of the host's node class; a host without a class counts 0.
	 */
	private static double efficiency(Host host) {
		NodeClass nodeClass = host.getNodeClass();
		if (nodeClass == null || nodeClass.getPowerConsumption() == 0)
			return 0;
		return nodeClass.getFLOPS() / nodeClass.getPowerConsumption();
	}

	/**
	 * Most efficient hosts first.
	 */
	public static class EfficiencyOrdering implements Comparator<Host> {
		@Override
		public int compare(Host h1, Host h2) {
			return Double.compare(efficiency(h2), efficiency(h1));
		}
	}

	/**
	 * Least efficient hosts first.
	 */
	public static class UnefficiencyOrdering implements Comparator<Host> {
		@Override
		public int compare(Host h1, Host h2) {
			return Double.compare(efficiency(h1), efficiency(h2));
		}
	}
}
