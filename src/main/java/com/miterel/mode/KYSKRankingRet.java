/*
 * Holds a skill level result and parses it from JSON into a new object, copying three keys
 * one-for-one.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//技能等级
public class KYSKRankingRet implements Serializable {

	private static final long serialVersionUID = 5652642720119322321L;
	/**
	 * LV and level are separate fields read from JSON keys that differ only by case; each defaults
	 * to 0 when its key is missing.
	 */
	private int LV;
	private int level;
	private String str;

	public int getLV() {
		return LV;
	}
	public void setLV(int LV) {
		this.LV = LV;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}

	/**
	 * 解析技能等级
	 */
	public KYSKRankingRet analysisKYSKRankingRet(JSONObject responseData) {
		KYSKRankingRet rankingRet = null;
		if (responseData != null) {
			rankingRet = new KYSKRankingRet();
			rankingRet.setLV(responseData.optInt("LV"));
			rankingRet.setLevel(responseData.optInt("level"));
			// str becomes the empty string when the key is absent, never null.
			rankingRet.setStr(responseData.optString("str"));
		}
		return rankingRet;
	}
}
