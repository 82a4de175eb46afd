package com.evterio.integration.rms;

import com.evterio.integration.command.CommandExecutor;

/**
 * A resource manager of the cluster: mirrors its state into the database and tells whether a host
 * runs a job. Thresholds are a load average, timeouts are seconds.
 */
public abstract class RMSInterface {
	protected CommandExecutor commandExecutor;
	protected double loadThresholdPowerRead;
	protected int startTimeout;
	protected int shutdownTimeout;

	public RMSInterface(CommandExecutor commandExecutor) {
		this.commandExecutor = commandExecutor;
	}

	public RMSInterface(double loadThresholdPowerRead, int startTimeout, int shutdownTimeout,
			CommandExecutor commandExecutor) {
		this(commandExecutor);
		this.loadThresholdPowerRead = loadThresholdPowerRead;
		this.startTimeout = startTimeout;
		this.shutdownTimeout = shutdownTimeout;
	}

	public abstract void sync();

	public abstract boolean isHostRunningJob(String hostname);
}
