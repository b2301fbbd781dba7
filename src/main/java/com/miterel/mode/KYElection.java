/*
 * Holds one entry of an election ranking, with its user, score, counts, review state and a list of
 * submitted works, and builds it from a server JSON object. analysisKYElection reads each scalar
 * key into a fresh instance and hands every element of the "works" array to KYElectionWork's own
 * parser, so a whole entry with its works comes out of one call. Callers use a throwaway instance,
 * as in new KYElection().analysisKYElection(json); the receiver's own fields are never read or
 * changed.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYElection implements Serializable {
	private static final long serialVersionUID = -1186258837924365876L;
	public static final int STATE1 = 1;
	public static final int STATE2 = 2;
	public static final int STATE3 = 3;
	//局数
	public static final int TYPE1 = 1;
	public static final int TYPE2 = 2;
	//审核状态1待审核/2过审/3拒审
	public static final int ST_WAIT = 1;
	public static final int ST_PASS = 2;
	public static final int ST_REFUSED = 3;
	private int sharedSum;
	private int eid = 0;// 选举id
	private int uid = 0;// 用户id
	private String nick = "";// 昵称
	private String headImg = "";// 头像
	private int finalScore = 0;// 赛季分数
	private int vCnt = 0;// 赞数
	private int order = 0;// 排名
	private int orderDiff = 0;// 变化排名
	private String dec = "";// 个人描述
	/**
	 * Starts as an empty list, so getWorks gives an empty list rather than null when the JSON has
	 * no "works" array; setWorks replaces the reference, and the getter hands out the live list.
	 */
	private List<KYElectionWork> works = new ArrayList<KYElectionWork>();
	private int tp = 0;//选举局数
	private int st = 0;//审核状态
	private int cmtNum;//评论数
	private boolean likeMark = false;//点赞标识
	private String reason = "";//理由

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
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

	public int getFinalScore() {
		return finalScore;
	}

	public void setFinalScore(int finalScore) {
		this.finalScore = finalScore;
	}

	public int getvCnt() {
		return vCnt;
	}

	public void setvCnt(int num) {
		this.vCnt = num;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getDec() {
		return dec;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}



	public List<KYElectionWork> getWorks() {
		return works;
	}

	public void setWorks(List<KYElectionWork> works) {
		this.works = works;
	}

	public int getOrderDiff() {
		return orderDiff;
	}

	public void setOrderDiff(int orderDiff) {
		this.orderDiff = orderDiff;
	}

	public int getCmtNum() {
		return cmtNum;
	}

	public void setCmtNum(int cmtNum) {
		this.cmtNum = cmtNum;
	}

	public int getSharedSum() {
		return sharedSum;
	}

	public void setSharedSum(int sharedSum) {
		this.sharedSum = sharedSum;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public boolean isLikeMark() {
		return likeMark;
	}

	public void setLikeMark(boolean likeMark) {
		this.likeMark = likeMark;
	}
	
	/**
	 * Returns a new instance filled from result, or null when result is null or a
	 * NumberFormatException is raised while reading it. Keys missing from result fall back to the
	 * org.json opt defaults: 0 for numbers, false for likeMark and an empty string for text.
	 */
	public KYElection analysisKYElection(JSONObject result) {

		if (result != null) {
			try {
				KYElection KYElection = new KYElection();

				int eid = result.optInt("eid");
				KYElection.setEid(eid);

				int uid = result.optInt("uid");
				KYElection.setUid(uid);


				String nick = result.optString("nick");
				KYElection.setNick(nick);

				String headImg = result.optString("headImg");
				KYElection.setHeadImg(headImg);

				int finalScore = result.optInt("finalScore");
				KYElection.setFinalScore(finalScore);

				int vCnt = result.optInt("vCnt");
				KYElection.setvCnt(vCnt);

				int order = result.optInt("order");
				KYElection.setOrder(order);

				int orderDiff = result.optInt("orderDiff");
				KYElection.setOrderDiff(orderDiff);

				int cmtNum = result.optInt("cmtNum");
				KYElection.setCmtNum(cmtNum);

				int sharedSum = result.optInt("sharedSum");
				KYElection.setSharedSum(sharedSum);

				int tp = result.optInt("tp");
				KYElection.setTp(tp);

				int st = result.optInt("st");
				KYElection.setSt(st);

				boolean likeMark = result.optBoolean("likeMark");
				KYElection.setLikeMark(likeMark);

				String dec = result.optString("dec");
				KYElection.setDec(dec);

				String reason = result.optString("reason");
				KYElection.setReason(reason);

				// 作品list
				List<KYElectionWork> worksTemp = new ArrayList<KYElectionWork>();
				// optJSONArray yields null when "works" is absent or not an array, and the new
				// instance then keeps its empty works list.
				JSONArray jsonArray = result.optJSONArray("works");
				if (jsonArray != null) {

					for (int i = 0; i < jsonArray.length(); i++) {
						// A JSONException from one element is printed and only that element is
						// dropped, so in an array of three where the second fails, the list holds
						// the first and third.
						try {
							JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							// Parsed through a throwaway KYElectionWork; whatever it returns is
							// added as is.
							KYElectionWork electionWork = new KYElectionWork()
									.analysisKYElectionWork(jsonObject);
							worksTemp.add(electionWork);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					KYElection.setWorks(worksTemp);

				}

				return KYElection;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Reached only when result is null or parsing threw.
		return null;
	}
}
