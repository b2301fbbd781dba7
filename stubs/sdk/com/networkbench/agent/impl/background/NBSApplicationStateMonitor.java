/*
 * Stand-in for the networkbench monitoring SDK: told when a traced screen starts and stops.
 * There is no monitoring here, so the reports are dropped.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

	private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();

	public static NBSApplicationStateMonitor getInstance() {
		return instance;
	}

	public void activityStarted(String activityName) {
	}

	public void activityStopped(String activityName) {
	}
}
