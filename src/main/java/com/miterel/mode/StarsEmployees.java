/*
 * Holds one star employee for display: uid, nickname, head image and sales count, filled only
 * through the setters.
 */
package com.miterel.mode;

import java.io.Serializable;

//明星员工
public class StarsEmployees implements Serializable {

	private static final long serialVersionUID = 3997929836277613434L;
	private int uid;
	private String nickname;
	private String headImg;
	private int sellCnt;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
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
	public int getSellCnt() {
		return sellCnt;
	}
	public void setSellCnt(int sellCnt) {
		this.sellCnt = sellCnt;
	}
}
