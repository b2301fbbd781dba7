/*
 * Serializable result of a phone check with no parsing or validation of its own: an int status, a
 * list of bound strings, a bindWX flag, an isNeedRegCode flag, a regToShop value and the channel
 * the code is sent by. Before any setter runs, binded is an empty list, bindWX is false and
 * isNeedRegCode is 0. setBinded keeps the caller's list itself, so later changes to that list show
 * through getBinded.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckPhone implements Serializable {
	private static final long serialVersionUID = -5267673303160467952L;
	int phoneSt;
	List<String> binded = new ArrayList<String>();
	boolean bindWX = false;
	int isNeedRegCode = 0;
	/** 验证码通过什么发送 */
	String  sendSmsBy;
	int regToShop;
	
	public int getRegToShop() {
		return regToShop;
	}
	public void setRegToShop(int regToShop) {
		this.regToShop = regToShop;
	}
	public String getSendSmsBy() {
		return sendSmsBy;
	}
	public void setSendSmsBy(String sendSmsBy) {
		this.sendSmsBy = sendSmsBy;
	}
	public List<String> getBinded() {
		return binded;
	}
	public void setBinded(List<String> binded) {
		this.binded = binded;
	}
	public int getPhoneSt() {
		return phoneSt;
	}
	public void setPhoneSt(int phoneSt) {
		this.phoneSt = phoneSt;
	}
	public boolean getBindWX() {
		return bindWX;
	}
	public void setBindWX(boolean bindWX) {
		this.bindWX = bindWX;
	}
	public int getIsNeedRegCode() {
		return isNeedRegCode;
	}
	public void setIsNeedRegCode(int isNeedRegCode) {
		this.isNeedRegCode = isNeedRegCode;
	}
}
