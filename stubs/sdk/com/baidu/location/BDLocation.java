/*
 * Stand-in for the Baidu location SDK: one location fix. There is no positioning here; a test or
 * the run sets the fix with LocationClient.setLocation, built with the setters below. The fix
 * kind (getLocType) is a number: the callers accept 61, 65, 161 and 162 as a fix; 0, the default,
 * means no fix.
 */
package com.baidu.location;

public class BDLocation {

	private int locType;
	private double latitude;
	private double longitude;
	private String addrStr;
	private String province;
	private String city;
	private String district;

	public BDLocation() {
	}

	BDLocation(BDLocation other) {
		locType = other.locType;
		latitude = other.latitude;
		longitude = other.longitude;
		addrStr = other.addrStr;
		province = other.province;
		city = other.city;
		district = other.district;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
