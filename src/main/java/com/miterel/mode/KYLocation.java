/*
 * Latitude and longitude kept as strings with accessors only, so callers parse them into numbers
 * themselves.
 */
package com.miterel.mode;

import java.io.Serializable;

//位置（纬度、经度）
public class KYLocation implements Serializable {

	private static final long serialVersionUID = 3969387381345962230L;
	private String lat;
	private String lon;

	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
}
