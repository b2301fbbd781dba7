/*
 * The shared base of KYAuctionBid and KYDemandBid. It holds a description, a reply list and the
 * bidder's profile: age, head image, nickname, sex, uid, distance and levels. It is Serializable,
 * so KYReply and KYLevel must be serializable as well.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//出价者/竞标者：说明、回复及出价用户的资料（拍卖出价、需求竞标共用）
public class KYBidder implements Serializable {

	private static final long serialVersionUID = 4735126958834112093L;
	private String desc;
	/**
	 * replyList and levels start non-null, so a fresh object can be read without null checks;
	 * their setters can still store null.
	 */
	private List<KYReply> replyList = new ArrayList<KYReply>();
	private int age;
	private String headImg;
	private String nickname;
	private String sex;
	private int uid;
	/**
	 * No unit for dist is fixed here.
	 */
	private double dist;
	private KYLevel levels = new KYLevel();

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public List<KYReply> getReplyList() {
		return replyList;
	}
	public void setReplyList(List<KYReply> replyList) {
		this.replyList = replyList;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public double getDist() {
		return dist;
	}
	public void setDist(double dist) {
		this.dist = dist;
	}
	public KYLevel getLevels() {
		return levels;
	}
	public void setLevels(KYLevel levels) {
		this.levels = levels;
	}
}
