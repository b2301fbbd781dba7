/*
 * Turns one JSON response into a KYUserRC record of shop, skill and price fields. The constructor
 * is private, so instances come only from inside the class; callers reach analysisFromJsonKYUserRC
 * through the shared object from getInstance, and each call returns a fresh record. The nested
 * service object is handed to KYShopService's own parser.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYUserRC implements Serializable {
	private static final long serialVersionUID = 4144465661220173277L;
	/**
	 * Shared instance used to reach analysisFromJsonKYUserRC. Being static, it is not written
	 * out when an instance is serialized, and the parser never modifies it.
	 */
	private static final KYUserRC userRC=new KYUserRC();
	private String shopName;
	private int shopId;
	private int urcid;
	private int mySt;
	private String logo;
	private String skill;
	private int sskid;
	private KYShopService service;
	private int pp;
	private int rDiscount;
	private int oPrice;
	private int uid;
	private int st;

	/**
	 * Sets a default service so that a parsed record still has a non-null service when the JSON
	 * lacks shopRC.service or that parse returns null.
	 */
	private KYUserRC(){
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

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getMySt() {
		return mySt;
	}

	public void setMySt(int mySt) {
		this.mySt = mySt;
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
	public int getRDiscount() {
		return rDiscount;
	}

	public void setRDiscount(int rDiscount) {
		this.rDiscount = rDiscount;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUrcid() {
		return urcid;
	}

	public void setUrcid(int urcid) {
		this.urcid = urcid;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public static KYUserRC getInstance() {
		return userRC;
	}

	public KYUserRC analysisFromJsonKYUserRC(JSONObject responseData) {

		KYUserRC company = null;
		// A null argument yields null rather than an empty record.
		if (responseData != null) {

			company = new KYUserRC();

			// Only the service is read from the nested shopRC object; every other field comes from
			// the top level.
			JSONObject wishings=responseData.optJSONObject("shopRC");
			if(wishings!=null){
				JSONObject service=wishings.optJSONObject("service");
				if(service!=null){
					KYShopService ksc=KYShopService.getInstance().analysisFromJsonKYShopService(service);
					if(ksc!=null)
						company.setService(ksc);
				}
			}
			// optInt returns 0 and optString an empty string when a key is missing or cannot be
			// converted, so absent fields read as 0 or "" instead of throwing.
			company.setSt(responseData.optInt("st"));
			company.setUid(responseData.optInt("uid"));
			company.setUrcid(responseData.optInt("urcid"));
			company.setPp(responseData.optInt("pp"));
			company.setOPrice(responseData.optInt("oPrice"));
			company.setRDiscount(responseData.optInt("rDiscount"));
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
