/*
 * Holds a skill ranking position and its direction, parsed from JSON into a new object by
 * analysisKYRank.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//技能排名（行业、城市、全国）
public class KYRank implements Serializable {

	private static final long serialVersionUID = 2245917995920697483L;
	private int rank;
	private int up;

	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getUp() {
		return up;
	}
	public void setUp(int up) {
		this.up = up;
	}

	/**
	 * 解析排名，up: 1上升，-1下降
	 */
	public KYRank analysisKYRank(JSONObject responseData) {
		KYRank kyRank = null;
		if (responseData != null) {
			kyRank = new KYRank();
			kyRank.setRank(responseData.optInt("rank"));
			// A missing up key yields 0, which is neither of the two documented values, and a
			// missing rank also yields 0.
			kyRank.setUp(responseData.optInt("up"));
		}
		return kyRank;
	}
}
