package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//拍卖出价
public class KYAuctionBid implements Serializable {

	private static final long serialVersionUID = 2358728696626565719L;
	private long at;
	private String desc;
	private boolean anony;
	private boolean isWinner;
	private int priceNow;
	private int margin;
	private List<KYReply> replyList = new ArrayList<KYReply>();
	private KYAuction bp;
	private int age;
	private String headImg;
	private String nickname;
	private String sex;
	private int uid;
	private double dist;
	private KYLevel levels = new KYLevel();

	public long getAt() {
		return at;
	}
	public void setAt(long at) {
		this.at = at;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean isAnony() {
		return anony;
	}
	public void setAnony(boolean anony) {
		this.anony = anony;
	}
	public boolean getIsWinner() {
		return isWinner;
	}
	public void setIsWinner(boolean isWinner) {
		this.isWinner = isWinner;
	}
	public int getPriceNow() {
		return priceNow;
	}
	public void setPriceNow(int priceNow) {
		this.priceNow = priceNow;
	}
	public int getMargin() {
		return margin;
	}
	public void setMargin(int margin) {
		this.margin = margin;
	}
	public List<KYReply> getReplyList() {
		return replyList;
	}
	public void setReplyList(List<KYReply> replyList) {
		this.replyList = replyList;
	}
	public KYAuction getBp() {
		return bp;
	}
	public void setBp(KYAuction bp) {
		this.bp = bp;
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
