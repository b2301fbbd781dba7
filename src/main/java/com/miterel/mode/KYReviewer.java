/*
 * Parses an arbitration reviewer's verdict from JSON, filling side, comment and time inherited
 * from KYExplain and adding the reviewer's basic user info. The parser returns a new object and
 * leaves the one it is called on untouched.
 */
package com.miterel.mode;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

//仲裁评审人
public class KYReviewer extends KYExplain {

	private static final long serialVersionUID = 6931454145019129197L;
	private KYUserInfo reviewer;

	public KYUserInfo getReviewer() {
		return reviewer;
	}
	public void setReviewer(KYUserInfo reviewer) {
		this.reviewer = reviewer;
	}

	/**
	 * 解析仲裁评审人，time 转为 yyyy-MM-dd HH:mm
	 */
	public KYReviewer analysisFromJsonKYReviewer(JSONObject responseData) {
		KYReviewer kyReviewer = null;
		if (responseData != null) {
			kyReviewer = new KYReviewer();
			kyReviewer.setSide(responseData.optInt("side"));
			kyReviewer.setComment(responseData.optString("comment"));
			// A missing time key gives 0, which SimpleDateFormat renders as the epoch start in the
			// device's default time zone.
			kyReviewer.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(responseData.optLong("time"))));
			JSONObject userJson = responseData.optJSONObject("reviewer");
			// reviewer stays null when the nested object is absent; only uid, nickname and headImg
			// are copied into the KYUserInfo.
			if (userJson != null) {
				KYUserInfo userInfo = new KYUserInfo();
				userInfo.setUid(userJson.optInt("uid"));
				userInfo.setNickname(userJson.optString("nickname"));
				userInfo.setHeadImg(userJson.optString("headImg"));
				kyReviewer.setReviewer(userInfo);
			}
		}
		return kyReviewer;
	}
}
