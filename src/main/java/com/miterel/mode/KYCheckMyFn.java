/*
 * Holds whether a function is disabled and the reason, and builds one from a JSON reply.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//检查发布功能是否被禁用
public class KYCheckMyFn implements Serializable {

	private static final long serialVersionUID = 964186096263678574L;
	private boolean disable;
	private String reason;

	public boolean isDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * 解析功能禁用信息
	 */
	public KYCheckMyFn analysisKYCheckMyFn(JSONObject responseData) {
		KYCheckMyFn kyCheckMyFn = null;
		if (responseData != null) {
			kyCheckMyFn = new KYCheckMyFn();
			kyCheckMyFn.setDisable(responseData.optBoolean("disable"));
			kyCheckMyFn.setReason(responseData.optString("reason"));
		}
		return kyCheckMyFn;
	}
}
