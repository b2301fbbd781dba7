/*
 * A Serializable pair of strings read from the JSON keys "L" and "S".
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//图片（大图L、小图S）
public class KYImage implements Serializable {

	private static final long serialVersionUID = 1126847926404610461L;
	private String L;
	private String S;

	public String getL() {
		return L;
	}
	public void setL(String L) {
		this.L = L;
	}
	public String getS() {
		return S;
	}
	public void setS(String S) {
		this.S = S;
	}

	/**
	 * 解析图片，L为大图地址，S为小图地址
	 */
	public KYImage analysisKYImage(JSONObject responseData) {
		KYImage kyImage = null;
		if (responseData != null) {
			kyImage = new KYImage();
			kyImage.setL(responseData.optString("L"));
			kyImage.setS(responseData.optString("S"));
		}
		return kyImage;
	}
}
