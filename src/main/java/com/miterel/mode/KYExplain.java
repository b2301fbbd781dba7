/*
 * The side, comment and display time of one entry. The parser below turns the reply's millisecond
 * time into text.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

//仲裁申辩
public class KYExplain implements Serializable {

	private static final long serialVersionUID = 1045351111358374057L;
	private int side;
	private String comment;
	private String time;

	public int getSide() {
		return side;
	}
	public void setSide(int side) {
		this.side = side;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 解析仲裁申辩，time 转为 yyyy-MM-dd HH:mm
	 */
	public KYExplain analysisKYExplain(JSONObject responseData) {
		KYExplain kyExplain = null;
		if (responseData != null) {
			kyExplain = new KYExplain();
			kyExplain.setSide(responseData.optInt("side"));
			kyExplain.setComment(responseData.optString("comment"));
			// new Date(long) takes epoch milliseconds and formats them in the device's zone; a
			// missing time reads 0 and shows the epoch start. A new SimpleDateFormat is made on
			// each call.
			kyExplain.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(responseData.optLong("time"))));
		}
		return kyExplain;
	}
}
