/*
 * Tag text with a count, built from a JSON object by the parser below.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//评价标签
public class KYCommentTag implements Serializable {

	private static final long serialVersionUID = 8117880294935156107L;
	private String tag;
	private int cnt;

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	/**
	 * 解析评价标签
	 */
	public KYCommentTag analysisKYCommentTag(JSONObject responseData) {
		KYCommentTag commentTag = null;
		if (responseData != null) {
			commentTag = new KYCommentTag();
			commentTag.setTag(responseData.optString("tag"));
			commentTag.setCnt(responseData.optInt("cnt"));
		}
		return commentTag;
	}
}
