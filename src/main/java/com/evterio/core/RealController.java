package com.evterio.core;

/**
 * Decides, once a cycle, which hosts of the cluster to power on or off.
 */
public interface RealController {
	public void autoScaleCluster();
}
