/*
 * Stand-in for the networkbench monitoring SDK: records a click. There is no monitoring here, so
 * the click is dropped (the app's own listener goes on as usual).
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTrace {

	public static void onClickEvent(View view) {
	}
}
