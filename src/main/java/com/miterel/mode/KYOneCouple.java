/*
 * Carries a coupon used once: its discount amount in disMoney and its ucid, with plain accessors
 * and no parsing of its own.
 */
package com.miterel.mode;

import java.io.Serializable;

//一次使用的优惠券
public class KYOneCouple implements Serializable {

	private static final long serialVersionUID = 2662910770574305398L;
	private double disMoney;
	private String ucid;

	public double getDisMoney() {
		return disMoney;
	}
	public void setDisMoney(double disMoney) {
		this.disMoney = disMoney;
	}
	public String getUcid() {
		return ucid;
	}
	public void setUcid(String ucid) {
		this.ucid = ucid;
	}
}
