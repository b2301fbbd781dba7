/*
 * Parses one service from a merchant review into a SaleSkill: flat fields first, then the nested
 * loc, price and works sections. price and works are created along with each object, so the parser
 * fills them in place instead of replacing them. Each work image is delegated to
 * KYImage.analysisKYImage, and any null result is dropped.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONArray;

//商户评价中的服务
public class SaleSkill implements Serializable {

	private static final long serialVersionUID = 1572597238169086909L;
	private int sskid;
	private int shopId;
	private String skill;
	private String intro;
	private int buyCnt;
	private int goodEva;
	private String headImg;
	private String nickname;
	private String job;
	private double lat;
	private double lon;
	/**
	 * Created eagerly so getPrice is non-null even when the JSON has no price object; the parser
	 * then changes this same instance.
	 */
	private KYPrice price = new KYPrice();
	/**
	 * Starts empty and is only appended to, so a response without works yields an empty list, not
	 * null.
	 */
	private List<KYImage> works = new ArrayList<KYImage>();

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
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public int getBuyCnt() {
		return buyCnt;
	}
	public void setBuyCnt(int buyCnt) {
		this.buyCnt = buyCnt;
	}
	public int getGoodEva() {
		return goodEva;
	}
	public void setGoodEva(int goodEva) {
		this.goodEva = goodEva;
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
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public KYPrice getPrice() {
		return price;
	}
	public void setPrice(KYPrice price) {
		this.price = price;
	}
	public List<KYImage> getWorks() {
		return works;
	}
	public void setWorks(List<KYImage> works) {
		this.works = works;
	}

	/**
	 * 解析服务
	 */
	public SaleSkill analysisFromJsonSaleSkill(JSONObject responseData) {
		SaleSkill saleSkill = null;
		if (responseData != null) {
			saleSkill = new SaleSkill();
			saleSkill.setSskid(responseData.optInt("sskid"));
			saleSkill.setShopId(responseData.optInt("shopId"));
			saleSkill.setSkill(responseData.optString("skill"));
			saleSkill.setIntro(responseData.optString("intro"));
			saleSkill.setBuyCnt(responseData.optInt("buyCnt"));
			saleSkill.setGoodEva(responseData.optInt("goodEva"));
			saleSkill.setHeadImg(responseData.optString("headImg"));
			saleSkill.setNickname(responseData.optString("nickname"));
			saleSkill.setJob(responseData.optString("job"));
			// lat and lon stay 0 when loc is absent; the 0 default passed to optDouble also covers
			// a missing or non-numeric key inside loc.
			JSONObject locJson = responseData.optJSONObject("loc");
			if (locJson != null) {
				saleSkill.setLat(locJson.optDouble("lat", 0));
				saleSkill.setLon(locJson.optDouble("lon", 0));
			}
			JSONObject priceJson = responseData.optJSONObject("price");
			if (priceJson != null) {
				// Only unit and type are copied; any other KYPrice fields keep the values they had
				// at construction.
				KYPrice price = saleSkill.getPrice();
				price.setUnit(priceJson.optInt("unit"));
				price.setType(priceJson.optInt("type"));
			}
			JSONArray worksArray = responseData.optJSONArray("works");
			if (worksArray != null) {
				for (int i = 0; i < worksArray.length(); i++) {
					// The null check below keeps any null result out of works, so the list follows
					// the array's order with those entries skipped.
					KYImage image = new KYImage().analysisKYImage(worksArray.optJSONObject(i));
					if (image != null) {
						saleSkill.getWorks().add(image);
					}
				}
			}
		}
		return saleSkill;
	}
}
