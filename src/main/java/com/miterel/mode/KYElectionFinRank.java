/*
 * One ranked user's uid, nickname and head image, with a parser from JSON.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//评选最终排名
public class KYElectionFinRank implements Serializable {

	private static final long serialVersionUID = 2665856380474498476L;
	private int uid;
	private String nickname;
	private String headImg;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * 解析排名用户
	 */
	public KYElectionFinRank analysisKYElectionFinRank(JSONObject responseData) {
		KYElectionFinRank rank = null;
		if (responseData != null) {
			rank = new KYElectionFinRank();
			rank.setUid(responseData.optInt("uid"));
			rank.setNickname(responseData.optString("nickname"));
			rank.setHeadImg(responseData.optString("headImg"));
		}
		return rank;
	}
}
