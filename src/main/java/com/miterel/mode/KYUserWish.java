/*
 * Turns one JSON response into a KYUserWish record of shop, skill, count and price fields. The
 * constructor is private, so callers use the shared object from getInstance only to reach
 * analysisFromJsonKYUserWish, which builds and returns a new record on each call. Service,
 * discount and expTime are read from a nested shopWishing object, with the service delegated to
 * KYShopService's parser, and the rest from the top level.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYUserWish implements Serializable {
	private static final long serialVersionUID = 1053714324152484928L;
	/**
	 * Shared entry object for the parser; as a static field it is not written out when a record is
	 * serialized.
	 */
	private static final KYUserWish userWish=new KYUserWish();
	private String shopName;
	private int shopId;
	private int uswid;
	private int mySt;
	private int curCnt;
	private int needCnt;
	private int expTime;
	private String logo;
	private String skill;
	private int sskid;
	private KYShopService service;
	private int pp;
	private double gPrice;
	private int oPrice;
	private int discount;
	private int uid;
	private int st;
	/**
	 * Starts as an empty string and is not set by the parser, so parsed records keep it empty
	 * unless setHeadImg is called.
	 */
	private String headImg="";

	/**
	 * Sets a default service so a parsed record still has one when shopWishing or its service is
	 * absent or fails to parse.
	 */
	private KYUserWish(){
		this.service=new KYShopService();
	}


	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public int getSskid() {
		return sskid;
	}

	public void setSskid(int sskid) {
		this.sskid = sskid;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int org_id) {
		this.shopId = org_id;
	}

	public int getMySt() {
		return mySt;
	}

	public void setMySt(int mySt) {
		this.mySt = mySt;
	}

	public double getGPrice() {
		return gPrice;
	}

	public void setGPrice(double gPrice) {
		this.gPrice = gPrice;
	}

	public int getOPrice() {
		return oPrice;
	}

	public void setOPrice(int oPrice) {
		this.oPrice = oPrice;
	}

	public KYShopService getService() {
		return service;
	}

	public void setService(KYShopService service) {
		this.service = service;
	}

	public int getPp() {
		return pp;
	}

	public void setPp(int pp) {
		this.pp = pp;
	}
	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}


	public int getExpTime() {
		return expTime;
	}

	public void setExpTime(int expTime) {
		this.expTime = expTime;
	}
	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getCurCnt() {
		return curCnt;
	}

	public void setCurCnt(int curCnt) {
		this.curCnt = curCnt;
	}

	public int getNeedCnt() {
		return needCnt;
	}

	public void setNeedCnt(int needCnt) {
		this.needCnt = needCnt;
	}
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUswid() {
		return uswid;
	}

	public void setUswid(int uswid) {
		this.uswid = uswid;
	}

	public int getSt() {
		return st;
	}
	
	public void setSt(int st) {
		this.st = st;
	}

	public static KYUserWish getInstance() {
		return userWish;
	}

	public KYUserWish analysisFromJsonKYUserWish(JSONObject responseData) {

		KYUserWish company = null;
		// A null argument yields null rather than an empty record.
		if (responseData != null) {

			company = new KYUserWish();

			JSONObject wishings=responseData.optJSONObject("shopWishing");
			if(wishings!=null){
				JSONObject service=wishings.optJSONObject("service");
				if(service!=null){
					KYShopService ksc=KYShopService.getInstance().analysisFromJsonKYShopService(service);
					if(ksc!=null)
						company.setService(ksc);
				}

				// discount and expTime come from the nested shopWishing object, not the top level,
				// so without shopWishing both stay 0.
				company.setDiscount(wishings.optInt("discount"));
				company.setExpTime(wishings.optInt("expTime"));
			}

			// Missing or non-numeric keys read as 0 through optInt and as an empty string through
			// optString.
			company.setCurCnt(responseData.optInt("curCnt"));
			company.setNeedCnt(responseData.optInt("needCnt"));
			company.setSt(responseData.optInt("st"));
			company.setUid(responseData.optInt("uid"));
			company.setUswid(responseData.optInt("uswid"));
			company.setPp(responseData.optInt("pp"));
			// optDouble returns NaN rather than 0 when gPrice is missing, so for a response
			// without gPrice, getGPrice() is NaN and every numeric comparison against it is false.
			company.setGPrice(responseData.optDouble("gPrice"));
			company.setOPrice(responseData.optInt("oPrice"));
			company.setLogo(responseData.optString("logo"));
			company.setMySt(responseData.optInt("mySt"));
			company.setShopId(responseData.optInt("shopId"));
			company.setSkill(responseData.optString("skill"));
			company.setSskid(responseData.optInt("sskid"));
			company.setShopName(responseData.optString("shopName"));
		}
		return company;
	}


}
