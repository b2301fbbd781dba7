/*
 * Holds one election work: its author, like, comment and share counts, two text bodies, state and
 * mention or unread counts, and builds it from a JSON object. KYElection's parser turns each
 * element of its "works" array into one of these through analysisKYElectionWork, which ignores the
 * receiver and returns a new instance.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYElectionWork implements Serializable {
	private static final long serialVersionUID = -8875333451096260334L;
	/**
	 * Filled from the JSON key "_id", not "wid".
	 */
	private long wid = 0;// 作品id
	private int uid = 0;// 用户id
	private String headImg = "";// 头像
	private String nick = "";// user昵称
	private int vCnt = 0;// 赞数
	/**
	 * Filled from the JSON key "cmtNum".
	 */
	private int commentNum;//  评论数
	private int sharedNum;// 分享的次数
	/**
	 * L and S start as null, unlike the other strings, but after parsing they hold optString
	 * results, which are empty strings when the keys are missing.
	 */
	private String L;// 长文本
	private String S;// 短文本
	private int st;// 文章状态
	private boolean likeMark = false;//点赞标志
	private int aboutMeCnt;//@个数
	private int unreadCnt;//未读个数
	/**
	 * Read from the same "eid" key name that KYElection uses.
	 */
	private int eid = 0;



	public void setEid(int eid) {
		this.eid = eid;
	}

	public int getEid() {
		return eid;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public long getWid() {
		return wid;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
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

	public int getvCnt() {
		return vCnt;
	}

	public void setvCnt(int vCnt) {
		this.vCnt = vCnt;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getSharedNum() {
		return sharedNum;
	}

	public void setSharedNum(int sharedNum) {
		this.sharedNum = sharedNum;
	}

	public String getL() {
		return L;
	}

	public void setL(String l) {
		L = l;
	}

	public String getS() {
		return S;
	}

	public void setS(String s) {
		S = s;
	}

	public boolean isLikeMark() {
		return likeMark;
	}

	public void setLikeMark(boolean likeMark) {
		this.likeMark = likeMark;
	}

	public int getAboutMeCnt() {
		return aboutMeCnt;
	}

	public void setAboutMeCnt(int aboutMeCnt) {
		this.aboutMeCnt = aboutMeCnt;
	}

	public int getUnreadCnt() {
		return unreadCnt;
	}

	public void setUnreadCnt(int unreadCnt) {
		this.unreadCnt = unreadCnt;
	}

	/**
	 * Returns null when result is null or a NumberFormatException escapes the reads; otherwise
	 * every field is set, with 0, false or empty text for keys that are absent.
	 */
	public KYElectionWork analysisKYElectionWork(JSONObject result) {

		if (result != null) {
			try {
				KYElectionWork KYElectionWork = new KYElectionWork();

				long wid = result.optLong("_id");
				KYElectionWork.setWid(wid);

				int uid = result.optInt("uid");
				KYElectionWork.setUid(uid);

				String headImg = result.optString("headImg");
				KYElectionWork.setHeadImg(headImg);

				String nick = result.optString("nick");
				KYElectionWork.setNick(nick);

				int vCnt = result.optInt("vCnt");
				KYElectionWork.setvCnt(vCnt);

				int commentNum = result.optInt("cmtNum");
				KYElectionWork.setCommentNum(commentNum);

				int sharedNum = result.optInt("sharedNum");
				KYElectionWork.setSharedNum(sharedNum);

				String L = result.optString("L");
				KYElectionWork.setL(L);

				String S = result.optString("S");
				KYElectionWork.setS(S);

				int st = result.optInt("st");
				KYElectionWork.setSt(st);

				boolean likeMark = result.optBoolean("likeMark");
				KYElectionWork.setLikeMark(likeMark);

				int aboutMeCnt = result.optInt("aboutMeCnt");
				KYElectionWork.setAboutMeCnt(aboutMeCnt);

				int unreadCnt = result.optInt("unreadCnt");
				KYElectionWork.setUnreadCnt(unreadCnt);

				int eid = result.optInt("eid");
				KYElectionWork.setEid(eid);
				return KYElectionWork;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
