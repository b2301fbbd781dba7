/*
 * Serializable pair of lists holding KYAct and KYCoupons entries, both starting empty. The setters
 * keep the caller's list reference, so a getter returns null after null is set.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KYActives implements Serializable{

	private static final long serialVersionUID = -174013881787636964L;
	private List<KYAct> act = new ArrayList<KYAct>();
	private List<KYCoupons> coupons = new ArrayList<KYCoupons>();
	
	public List<KYAct> getAct() {
		return act;
	}
	public void setAct(List<KYAct> act) {
		this.act = act;
	}
	public List<KYCoupons> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<KYCoupons> coupons) {
		this.coupons = coupons;
	}
}
