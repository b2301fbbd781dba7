/*
 * Stand-in for the networkbench monitoring SDK: the marker interface of traced
 * screens (cn.jpush.android.api.InstrumentedActivity / InstrumentedListActivity). There is no
 * monitoring here.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
