/*
 * Holds a one-yuan demand, parses it from JSON, and also keeps one shared instance behind
 * getInstance. The parser always builds a new object, so parsing never changes the shared
 * instance; callers who want data in it must copy it in through the setters.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//一元义愿需求
public class YiYuanDemand implements Serializable {

	private static final long serialVersionUID = 1042723427174387577L;
	private int dcid;
	private String skill;
	private String detail;
	private String img;
	private String addr;
	private double price;

	public int getDcid() {
		return dcid;
	}
	public void setDcid(int dcid) {
		this.dcid = dcid;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}

	private static YiYuanDemand instance;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static YiYuanDemand getInstance() {
		if (instance == null) {
			instance = new YiYuanDemand();
		}
		return instance;
	}

	/**
	 * 解析义愿需求，返回新对象
	 */
	public YiYuanDemand analysisYiYuanDemand(JSONObject responseData) {
		// Returns null for null input; otherwise a missing dcid gives 0 and missing text keys give
		// empty strings.
		YiYuanDemand yiYuanDemand = null;
		if (responseData != null) {
			yiYuanDemand = new YiYuanDemand();
			yiYuanDemand.setDcid(responseData.optInt("dcid"));
			yiYuanDemand.setSkill(responseData.optString("skill"));
			yiYuanDemand.setDetail(responseData.optString("detail"));
			yiYuanDemand.setImg(responseData.optString("img"));
			yiYuanDemand.setAddr(responseData.optString("addr"));
			// The explicit 0 default also covers a price that is present but not numeric.
			yiYuanDemand.setPrice(responseData.optDouble("price", 0));
		}
		return yiYuanDemand;
	}
}
