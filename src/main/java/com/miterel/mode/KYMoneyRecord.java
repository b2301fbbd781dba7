/*
 * Holds one merchant income or expense entry and builds it from a server JSON object.
 * analysisKYMoneyRecord ignores the fields of the object it is called on and returns a new record,
 * so callers can reach it through any throwaway instance.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;
import com.miterel.base.KYUtils;

//商户收支记录
public class KYMoneyRecord implements Serializable {

	private static final long serialVersionUID = 5546332115853614978L;
	private String headImg;
	private String icon;
	private String title;
	private String desc;
	private double money;
	private long time;
	private String timeStr;

	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTimeStr() {
		return timeStr;
	}
	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	/**
	 * 解析收支记录
	 */
	public KYMoneyRecord analysisKYMoneyRecord(JSONObject responseData) {
		// Stays null when responseData is null, so callers must check the result; missing keys
		// fall back to optString's empty string and optLong's 0 instead of throwing.
		KYMoneyRecord kyMoneyRecord = null;
		if (responseData != null) {
			kyMoneyRecord = new KYMoneyRecord();
			kyMoneyRecord.setHeadImg(responseData.optString("headImg"));
			kyMoneyRecord.setIcon(responseData.optString("icon"));
			kyMoneyRecord.setTitle(responseData.optString("title"));
			kyMoneyRecord.setDesc(responseData.optString("desc"));
			// The explicit 0 default also covers a money value that is present but not numeric.
			kyMoneyRecord.setMoney(responseData.optDouble("money", 0));
			long time = responseData.optLong("time");
			kyMoneyRecord.setTime(time);
			// timeStr is derived once from this same time value, so a later setTime call does not
			// refresh it.
			kyMoneyRecord.setTimeStr(KYUtils.parseToMyTime(time, true));
		}
		return kyMoneyRecord;
	}
}
