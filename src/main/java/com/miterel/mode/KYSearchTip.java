/*
 * Holds one search suggestion, a skill name and its count, and parses it from JSON into a new
 * object.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//搜索技能提示
public class KYSearchTip implements Serializable {

	private static final long serialVersionUID = 5276572018665656243L;
	private String name;
	private int cnt;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	/**
	 * 解析搜索提示
	 */
	public KYSearchTip analysisKYSearchTip(JSONObject responseData) {
		// Returns null for null input; otherwise a missing name gives an empty string and a
		// missing cnt gives 0.
		KYSearchTip kySearchTip = null;
		if (responseData != null) {
			kySearchTip = new KYSearchTip();
			kySearchTip.setName(responseData.optString("name"));
			kySearchTip.setCnt(responseData.optInt("cnt"));
		}
		return kySearchTip;
	}
}
