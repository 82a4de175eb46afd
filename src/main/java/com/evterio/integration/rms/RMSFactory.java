/*
 * Builds the RMSInterface through which the program reaches the resource manager.
 */
package com.evterio.integration.rms;

public interface RMSFactory {
	public RMSInterface createRMSInterface();
}
