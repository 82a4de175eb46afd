/*
 * Starts the controller loop: one ControllerTask, built from the rule-based real controller and
 * the resource manager interface, runs at once and then every period seconds on a single scheduler
 * thread.
 */
package com.evterio.task;

import com.evterio.infrastructure.Factories;
import com.evterio.infrastructure.Helper;

import impl.eecluster.core.controller.real.RuleRealController;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The controller service: runs a ControllerTask every period seconds (controller.properties).
 */
public class ControllerService {

	public static void main(String[] args) throws IOException {
		// A period that is not a positive whole number stops startup with an exception before
		// anything is scheduled.
		long period = Long.parseLong(Helper.loadPropertyFromFile("/conf/controller.properties", "period"));
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(
				new ControllerTask(new RuleRealController(), Factories.rms.createRMSInterface()), 0, period,
				TimeUnit.SECONDS);
	}
}
