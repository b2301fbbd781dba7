/*
 * Plain data holder for a demand built around an invitation, with getters and setters and no
 * parsing. It pairs ids with objects: ushid with kyUserBargain, uswid with kyUserWish, uGId with
 * kyUserGroup, and invitId with invitation. Nothing here keeps an id and its object in step.
 * kyUserGroup and invitation are created eagerly, so their getters return non-null until a setter
 * passes null, while kyUserBargain and kyUserWish start as null.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: KYInviteDemand
 * @Description: 约的需求
 */
public class KYInviteDemand implements Serializable {

	private static final long serialVersionUID = -4021037513691817926L;

	private int ushid;
	private KYUserBargain kyUserBargain;// 约的底价

	public int getUshid() {
		return ushid;
	}

	public void setUshid(int ushid) {
		this.ushid = ushid;
	}

	public KYUserBargain getKyUserBargain() {
		return kyUserBargain;
	}

	public void setKyUserBargain(KYUserBargain kyUserBargain) {
		this.kyUserBargain = kyUserBargain;
	}

	private int uswid;
	private KYUserWish kyUserWish;// 要约的各种信息

	public int getUswid() {
		return uswid;
	}

	public void setUswid(int uswid) {
		this.uswid = uswid;
	}

	public KYUserWish getKyUserWish() {
		return kyUserWish;
	}

	public void setKyUserWish(KYUserWish kyUserWish) {
		this.kyUserWish = kyUserWish;
	}

	private int uGId;// 团约的各种信息
	/**
	 * Eagerly created, so callers can read group fields without a null check on a fresh demand.
	 */
	private KYUserGroup kyUserGroup = new KYUserGroup();

	public int getUGId() {
		return uGId;
	}

	public void setUGId(int uGId) {
		this.uGId = uGId;
	}

	public KYUserGroup getKyUserGroup() {
		return kyUserGroup;
	}

	public void setKyUserGroup(KYUserGroup kyUserGroup) {
		this.kyUserGroup = kyUserGroup;
	}

	private int invitId;// 邀约id
	/**
	 * A fresh KYInvitation starts with src 2 (SRC_NORMAL), and its optional blocks such as evt and
	 * price start as null.
	 */
	private KYInvitation invitation = new KYInvitation();// 邀约信息

	public int getInvitId() {
		return invitId;
	}

	public void setInvitId(int invitId) {
		this.invitId = invitId;
	}

	public KYInvitation getInvitation() {
		return invitation;
	}

	public void setInvitation(KYInvitation invitation) {
		this.invitation = invitation;
	}

	private int uid;// 发起者的UId

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	private int did = 0;// 需求id

	public int getDid() {
		return did;
	}

	/**
	 * The parameter is named sid, but the value is stored in did.
	 */
	public void setDid(int sid) {
		this.did = sid;
	}

	private boolean isFixedTime = false;

	public boolean isFixedTime() {
		return isFixedTime;
	}

	public void setFixedTime(boolean isFixedTime) {
		this.isFixedTime = isFixedTime;
	}

	private int validDay = 0;

	public int getValidDay() {
		return validDay;
	}

	public void setValidDay(int validDay) {
		this.validDay = validDay;
	}

	private String nickname = "";
	private String headImg = "";

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * A plain amount, unlike the structured InvitePrice that KYInvitation carries.
	 */
	private double price = 0.0;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	private List<String> skills = new ArrayList<String>();

	public List<String> getSkills() {
		return skills;
	}

	public void setSkills(List<String> skills) {
		this.skills = skills;
	}

	/**
	 * Held as text here, whereas KYInvitComment stores its time as a long.
	 */
	private String time = "";

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private String place = "";

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}
}
