package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//需求竞标者
public class KYDemandBid implements Serializable {

	private static final long serialVersionUID = 1387010195568088798L;
	private String at;
	private String desc;
	private boolean anony;
	private boolean isWinner;
	private boolean choose;
	private List<KYReply> replyList = new ArrayList<KYReply>();
	private int age;
	private String headImg;
	private String nickname;
	private String sex;
	private int uid;
	private double dist;
	private KYLevel levels = new KYLevel();

	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean getAnony() {
		return anony;
	}
	public void setAnony(boolean anony) {
		this.anony = anony;
	}
	public boolean isWinner() {
		return isWinner;
	}
	public void setWinner(boolean isWinner) {
		this.isWinner = isWinner;
	}
	public boolean isChoose() {
		return choose;
	}
	public void setChoose(boolean choose) {
		this.choose = choose;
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
