/*
 * A reply with the sender's id, a time, a message and a nickname, built from a JSON object.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//参选作品评论的回复
public class KYElectionWorkReply implements Serializable {

	private static final long serialVersionUID = 4243222138124291040L;
	private int from;
	/**
	 * The time is kept as the raw long from the reply and is not formatted here.
	 */
	private long time;
	private String msg;
	private String nick;

	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * 解析回复
	 */
	public KYElectionWorkReply analysisKYElectionWorkReply(JSONObject responseData) {
		KYElectionWorkReply reply = null;
		if (responseData != null) {
			reply = new KYElectionWorkReply();
			reply.setFrom(responseData.optInt("from"));
			reply.setTime(responseData.optLong("time"));
			reply.setMsg(responseData.optString("msg"));
			reply.setNick(responseData.optString("nick"));
		}
		return reply;
	}
}
