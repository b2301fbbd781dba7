/*
 * Parses a skill video into a new KYVideo, filling I, V and st inherited from Video; missing
 * string keys become empty and a missing st becomes 0.
 */
package com.miterel.mode;

import org.json.JSONObject;

//技能视频（I为封面图，V为视频地址，st为审核状态）
public class KYVideo extends Video {

	private static final long serialVersionUID = 4263197581630418846L;

	/**
	 * 解析视频，返回新对象
	 */
	public KYVideo analysisKYVideo(JSONObject responseData) {
		KYVideo kyVideo = null;
		if (responseData != null) {
			kyVideo = new KYVideo();
			kyVideo.setI(responseData.optString("I"));
			kyVideo.setV(responseData.optString("V"));
			kyVideo.setSt(responseData.optInt("st"));
		}
		return kyVideo;
	}
}
