/*
 * Serializable record of one bid, holding a user id and three price ints that all default to 0.
 * diff is stored independently and is never computed from oPrice and nPrice, so only the caller
 * keeps the three consistent.
 */
package com.miterel.mode;

import java.io.Serializable;

//出价记录
public class KYBidLog implements Serializable{

	private static final long serialVersionUID = -1913617421403459878L;
	private int uid;
	private int oPrice;
	private int nPrice;
	private int diff;
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getoPrice() {
		return oPrice;
	}
	public void setoPrice(int oPrice) {
		this.oPrice = oPrice;
	}
	public int getnPrice() {
		return nPrice;
	}
	public void setnPrice(int nPrice) {
		this.nPrice = nPrice;
	}
	public int getDiff() {
		return diff;
	}
	public void setDiff(int diff) {
		this.diff = diff;
	}

}
