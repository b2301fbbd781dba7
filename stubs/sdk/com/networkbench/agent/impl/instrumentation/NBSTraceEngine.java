/*
 * Stand-in for the networkbench monitoring SDK: starts tracing a screen. There is no monitoring
 * here, so nothing is traced.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

	public static void startTracing(String name) {
	}
}
