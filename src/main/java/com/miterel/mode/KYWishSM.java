/*
 * Holds the detail of one wish auction: the bidding users, the service on offer, the buying shop,
 * the current discount and some status fields. analysisFromJsonKYWishSM builds a fresh object
 * through the private constructor and fills its user list from "userInfos". It takes a service
 * first from "shopService" and then from the "service" array inside "shopWishing". Finally it
 * copies the top-level scalars. The single eager instance from getInstance is only a receiver for
 * the parse call.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个心愿竞拍详情
 *
 */
public class KYWishSM implements Serializable {

	private static final long serialVersionUID = -5795193088760543124L;

	/**
	 * Created once when the class loads; because the constructor is private, other classes get
	 * only this instance or objects returned by the parser.
	 */
	private static final KYWishSM kyWishSM = new KYWishSM();
	/**
	 * 竞价包括最低升标的服务项信息
	 */
	private KYWishSM(){
		
		// Both defaults are non-null, so the parser can append to getUserInfos(), and a response
		// without any service still yields a non-null KYShopService.
		this.service=new KYShopService();
	/**
	 * 竞价用户的信息记录
	 */
	this.userInfos=new ArrayList<KYUserInfo>();
	}
	
	
	

	public int getRDiscount() {
		return rDiscount;
	}




	public void setRDiscount(int rDiscount) {
		this.rDiscount = rDiscount;
	}




	public int getUrcid() {
		return urcid;
	}




	public void setUrcid(int urcid) {
		this.urcid = urcid;
	}




	/**
	 * Filled from the top-level "rDiscount" key; 0 when absent.
	 */
	int rDiscount;
	/**
	 * 心愿来源。
	 * 0-用户发出的心愿，
	 * 1-服务商发出的心愿，
	 * 2-系统通过关注商家，如果有新的心愿，系统发给用户
	 */
	int urcid;
	public static KYWishSM getInstance(){
		return kyWishSM;
	}
	/**
	 * 折扣
	 */
	int discount;
	/**
	 * 
	 * 服务项信息
	 */
	KYShopService service;
	/**
	 * 状态码
	 */
	String cCode;
	/**
	 * 竞价用户
	 */
	int uid;
	/**
	 * 服务Id
	 */
	int uswid;
	/**
	 * 竞价购买商家id
	 */
	int shopId;
	/**
	 * 竞价用户信息
	 */
	List<KYUserInfo>userInfos;
	/**
	 * 获取最新价格,用于竞价
	 * @return
	 */
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public KYShopService getService() {
		return service;
	}
	public void setService(KYShopService service) {
		this.service = service;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getCCode() {
		return cCode;
	}
	public void setCCode(String cCode) {
		this.cCode = cCode;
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
	public List<KYUserInfo> getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(List<KYUserInfo> userInfos) {
		this.userInfos = userInfos;
	}

	public KYWishSM analysisFromJsonKYWishSM(JSONObject responseData){
		// Stays null, and is returned as null, when responseData is null.
		KYWishSM kyWishSM=null;
		if (responseData!=null) {
			kyWishSM = new KYWishSM();
		JSONArray userInfos=responseData.optJSONArray("userInfos");
		if (userInfos!=null) {
			// The list created by the constructor is filled in place, so the later setUserInfos
			// call stores that same list again.
			List<KYUserInfo> infos = kyWishSM.getUserInfos();
			for (int i = 0; i < userInfos.length(); i++) {
				JSONObject userObj=userInfos.optJSONObject(i);
				if (userObj!=null) {
					KYUserInfo user =new KYUserInfo();
					String headImg = userObj.optString("headImg");
					String nickname=userObj.optString("nickname");
					int uid=userObj.optInt("uid");
					String job=userObj.optString("job");
					int sellCnt=userObj.optInt("sellCnt");
					int skid=userObj.optInt("skid");
					
					// Only the "rep" value is copied into the level; without "levels", this method
					// leaves the user's levels unset.
					JSONObject levels =  userObj.optJSONObject("levels");
					if (levels!=null) {
						KYLevel level=new KYLevel();
						level.setRep(levels.optDouble("rep"));
						user.setLevels(level);
					}
					
					user.setHeadImg(headImg);
					user.setUid(uid);
					user.setNickname(nickname);
					user.setJob(job);
					user.setSellCnt(sellCnt);
					user.setSkid(skid);
					
					infos.add(user);
				}
			}
			kyWishSM.setUserInfos(infos);
		}
		
		
		JSONObject serviceObj=responseData.optJSONObject("shopService");
		if (serviceObj!=null) {
			KYShopService shop_service =KYShopService.getInstance().analysisFromJsonKYShopService(serviceObj);
			if (shop_service!=null) {
				kyWishSM.setService(shop_service);
			}
		}
		
		// Order matters here: a non-null service from shopWishing.service overwrites the one from
		// "shopService", and within that array the last non-null entry wins. For example,
		// "shopService" plus two array entries leaves the second entry.
		JSONObject wishings = responseData.optJSONObject("shopWishing");
		if (wishings!=null) {
			
			JSONArray service = wishings.optJSONArray("service");
			if (service!=null) {
				for (int j = 0; j < service.length(); j++) {
					JSONObject shopServiceObj=service.optJSONObject(j);
					if (shopServiceObj!=null) {
						KYShopService shopService=KYShopService.getInstance().analysisFromJsonKYShopService(shopServiceObj);
						if (shopService!=null) {
							kyWishSM.setService(shopService);
						}
					}
				}
			}
			
			// shopId and discount come only from "shopWishing" and stay 0 without it.
			kyWishSM.setShopId(wishings.optInt("shopId"));
			
			kyWishSM.setDiscount(wishings.optInt("discount"));
		
		}
	
		// These are read from the top level; optString gives "" when "cCode" is missing, and each
		// int key gives 0.
		kyWishSM.setUid(responseData.optInt("uid"));
		kyWishSM.setUswid(responseData.optInt("uswid"));
		kyWishSM.setCCode(responseData.optString("cCode"));
		kyWishSM.setUrcid(responseData.optInt("urcid"));
		kyWishSM.setRDiscount(responseData.optInt("rDiscount"));
		
		
		}
		return kyWishSM;
	}
}
