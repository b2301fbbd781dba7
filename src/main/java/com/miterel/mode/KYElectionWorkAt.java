/*
 * Holds an @-mention on a work comment: who made it, the text and whether it has been read.
 * KYElectionWorkComment parses its "at" object through analysisKYElectionWorkAt, which returns a
 * new instance, or null for null input.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYElectionWorkAt implements Serializable {

	private static final long serialVersionUID = 3756304055116842232L;
	private int uid = 0;// 用户id
	private String nick = "";
	private String cmt = "";// 评论内容
	/**
	 * Filled from the JSON key "read", not "isRead"; optBoolean gives false when it is missing.
	 */
	private boolean isRead = false;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getCmt() {
		return cmt;
	}

	public void setCmt(String cmt) {
		this.cmt = cmt;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Runs on a throwaway instance; uid falls back to 0 and nick and cmt to empty text when their
	 * keys are absent.
	 */
	public KYElectionWorkAt analysisKYElectionWorkAt(JSONObject result) {

		if (result != null) {
			try {
				KYElectionWorkAt KYElectionWorkAt = new KYElectionWorkAt();

				int uid = result.optInt("uid");
				KYElectionWorkAt.setUid(uid);

				String nick = result.optString("nick");
				KYElectionWorkAt.setNick(nick);

				String cmt = result.optString("cmt");
				KYElectionWorkAt.setCmt(cmt);

				boolean isRead = result.optBoolean("read");
				KYElectionWorkAt.setRead(isRead);

				return KYElectionWorkAt;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
