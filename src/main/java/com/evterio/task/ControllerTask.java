/*
 * Runnable that syncs resource-manager state and then runs cluster autoscaling.
 */
package com.evterio.task;

import com.evterio.core.RealController;
import com.evterio.integration.rms.RMSInterface;

public class ControllerTask implements Runnable {
	private RMSInterface rms;
	private RealController controller;
	
	public ControllerTask (RealController controller, RMSInterface rms){
		this.controller = controller;
		this.rms = rms;
	}

	@Override
	public void run() {
		try {
			rms.sync();
			controller.autoScaleCluster();
		}
		catch (Exception e){
			// An exception from sync skips autoscaling for this run, and only its message is
			// printed.
			System.err.println(e.getMessage());
		}
	}

}
