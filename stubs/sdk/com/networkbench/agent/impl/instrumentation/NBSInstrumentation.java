/*
 * Stand-in for the networkbench monitoring SDK's connection wrapper: there is no monitoring here;
 * the connection is handed back unchanged.
 */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}

	public static URLConnection openConnectionWithProxy(URLConnection connection) {
		return connection;
	}
}
