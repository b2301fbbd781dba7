/*
 * Holds one integer type and parses it from a JSON object into a new instance.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYShakeContent implements Serializable {

	private static final long serialVersionUID = 7156459137726723554L;

	private int type = 0;

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	// 解析json包
	public KYShakeContent analysisKYShakeContent(JSONObject responseData) {
		// Returns null for null input, otherwise a fresh object, and this instance is left
		// unchanged.
		if (responseData != null) {
			try {

				KYShakeContent shakeContent = new KYShakeContent();

				// optInt yields 0 for a missing or non-numeric key.
				int type = responseData.optInt("type");

				shakeContent.setType(type);

				return shakeContent;

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
