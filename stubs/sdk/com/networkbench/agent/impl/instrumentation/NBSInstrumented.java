/*
 * Stand-in for the networkbench monitoring SDK: the mark on traced classes. There is no
 * monitoring here.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
