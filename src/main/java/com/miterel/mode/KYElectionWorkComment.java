/*
 * Holds one comment on an election work, with its author details, text, a list of replies and an
 * attached @-mention, and builds it from a JSON object. analysisKYElectionWorkComment reads the
 * scalar keys, hands each element of "dialog" to KYElectionWorkReply's parser and the "at" object
 * to KYElectionWorkAt's, so the whole tree comes from one call. It runs on a throwaway instance
 * and returns a new one.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYElectionWorkComment implements Serializable {

	private static final long serialVersionUID = -7485191911497243000L;
	/**
	 * Filled from the key "wid"; cid, filled from "_id", is the comment's own id.
	 */
	private long wid = 0;// 作品id
	private int uid = 0;// user id
	private String nick = "";// 昵称
	private String headImg = "";// 头像
	private int age = 0;
	private String sex = "";
	private String content = "";// 评论文本
	private long cid = 0;// 评论id
	/**
	 * Both default to empty objects, so a comment without "dialog" or "at" keys still yields a
	 * non-null list and a non-null mention holding zero and empty values.
	 */
	private List<KYElectionWorkReply> replies = new ArrayList<KYElectionWorkReply>();//评论回复列表
	private KYElectionWorkAt electionWorkAt = new KYElectionWorkAt();//@消息

	public long getWid() {
		return wid;
	}

	public void setWid(long wid) {
		this.wid = wid;
	}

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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public List<KYElectionWorkReply> getReplies() {
		return replies;
	}

	public void setReplies(List<KYElectionWorkReply> replies) {
		this.replies = replies;
	}

	public KYElectionWorkAt getElectionWorkAt() {
		return electionWorkAt;
	}

	public void setElectionWorkAt(KYElectionWorkAt electionWorkAt) {
		this.electionWorkAt = electionWorkAt;
	}

	/**
	 * Returns null for null input or when a NumberFormatException escapes; text keys read through
	 * optString become empty strings when absent, and the key "cmt" feeds content.
	 */
	public KYElectionWorkComment analysisKYElectionWorkComment(JSONObject result) {

		if (result != null) {
			try {
				KYElectionWorkComment KYElectionWorkComment = new KYElectionWorkComment();

				long wid = result.optLong("wid");
				KYElectionWorkComment.setWid(wid);
				
				long cid = result.optLong("_id");
				KYElectionWorkComment.setCid(cid);

				int uid = result.optInt("uid");
				KYElectionWorkComment.setUid(uid);

				String nick = result.optString("nick");
				KYElectionWorkComment.setNick(nick);

				String headImg = result.optString("headImg");
				KYElectionWorkComment.setHeadImg(headImg);

				int age = result.optInt("age");
				KYElectionWorkComment.setAge(age);

				String sex = result.optString("sex");
				KYElectionWorkComment.setSex(sex);

				String content = result.optString("cmt");
				KYElectionWorkComment.setContent(content);

				// 回复
				JSONArray replyArray = result.optJSONArray("dialog");
				if (replyArray != null) {
					List<KYElectionWorkReply> replies = new ArrayList<KYElectionWorkReply>();
					for (int i = 0; i < replyArray.length(); i++) {
						try {
							JSONObject jsonObject = (JSONObject) replyArray
									.get(i);
							KYElectionWorkReply electionWorkReply = new KYElectionWorkReply()
									.analysisKYElectionWorkReply(jsonObject);
							replies.add(electionWorkReply);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					KYElectionWorkComment.setReplies(replies);
				}

				// @消息
				JSONObject atObject = result.optJSONObject("at");
				// A present but non-object "at" value counts as absent here, since optJSONObject
				// returns null for it, and the default empty mention is kept.
				if (atObject != null) {
					KYElectionWorkAt electionWorkAt = new KYElectionWorkAt()
							.analysisKYElectionWorkAt(atObject);
					KYElectionWorkComment.setElectionWorkAt(electionWorkAt);
				}
				return KYElectionWorkComment;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
