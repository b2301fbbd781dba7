/*
 * Stand-in for the Baidu map SDK: what describes a thing to put on the map (see MarkerOptions).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
