/*
 * Stand-in for the Baidu map SDK: a thing put on the map, kept with the options it was made from.
 */
package com.baidu.mapapi.map;

public class Overlay {

	private final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}

	public OverlayOptions getOptions() {
		return options;
	}
}
