/*
 * Holds one record with a user's head image and nickname, a money amount, a time, an invite name,
 * a skill and a KYPrice, built from a JSON object. analysisFromJsonKYFanxianRecord runs on a
 * throwaway instance and returns a new record, or null for null input.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;

import org.json.JSONObject;

public class KYFanxianRecord {

	private String headImg;// 头像
	private String nickname;// 昵称
	private int money;// 金额
	private long time;// 时间
	private String inviteName;// 约会名称
	private String skill;//挑战技能
	private KYPrice price;

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getInviteName() {
		return inviteName;
	}

	public void setInviteName(String inviteName) {
		this.inviteName = inviteName;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public KYPrice getPrice() {
		return price;
	}

	public void setPrice(KYPrice price) {
		this.price = price;
	}

	/**
	 * There is no try block here: absent keys fall back to 0 or empty text, and the "price"
	 * object, which optJSONObject gives as null when missing, is handed straight to KYPrice's
	 * parser, whose result is stored as is.
	 */
	public KYFanxianRecord analysisFromJsonKYFanxianRecord(JSONObject responseData,
			KYPreferences pref) {
		if (responseData != null) {

			KYFanxianRecord record = new KYFanxianRecord();
			record.setMoney(responseData.optInt("money"));
			record.setTime(responseData.optLong("time"));
			record.setHeadImg(responseData.optString("headImg"));
			record.setNickname(responseData.optString("nickname"));
			record.setInviteName(responseData.optString("inviteName"));
			record.setSkill(responseData.optString("skill"));
			record.setPrice(new KYPrice().analysisKYPrice(responseData.optJSONObject("price")));
			return record;
		}
		return null;
	}
}
