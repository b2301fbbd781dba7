/*
 * Holds the data of a one-tap purchase: candidate users, a shop service, order and user ids, a
 * code and discount values. One shared instance is created eagerly when the class loads and is
 * handed out by getInstance. analysisFromJsonKYOneBuy instead builds separate new instances
 * through the private constructor, filling users, then the service, then the scalar ids.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//一键购买模型
public class KYOneBuy implements Serializable {
	/**
     * 设置一键购买对象的序列化
     */
	private static final long serialVersionUID = 8806020192429299264L;
	int urcid;
	//用户信息
	List<KYUserInfo> userInfos=new ArrayList<KYUserInfo>();
	//技能服务商标识
	int shopId;
	int cCodePlaceholderUnused;
	String cCode;
	//用户ID
	int uid;
	//订单ID
	int fid;
	//商店服务
	KYShopService service;
	/**
	 * Not read by the parser, so it changes only through setDiscount.
	 */
	int discount;
	int rDiscount;
    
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
	 * Assigned once in the static block below, so getInstance never returns null and every caller
	 * shares one object.
	 */
	private static final KYOneBuy kyOneBuy;
	public static KYOneBuy getInstance() {
		return kyOneBuy;
	}
	static {
		kyOneBuy = new KYOneBuy();
	}
	private KYOneBuy() {
		// Each instance starts with a default service, so getService stays non-null unless
		// setService is given null.
		service = new KYShopService();
	}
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
	public void setCCode(String code) {
		cCode = code;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public List<KYUserInfo> getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(List<KYUserInfo> userInfos) {
		this.userInfos = userInfos;
	}
	/**
	 * 解析一键购买的通知信息
	 * @param responseData
	 * @return
	 */
	public KYOneBuy analysisFromJsonKYOneBuy(JSONObject responseData){
		if(responseData!=null){
			KYOneBuy buy=new KYOneBuy();
			JSONArray userInfos=responseData.optJSONArray("userInfos");
			if(userInfos!=null){
				// Entries are appended to the new object's own list, which setUserInfos then
				// stores back unchanged.
				List<KYUserInfo> infos=buy.getUserInfos();
				for(int i=0;i<userInfos.length();i++){
					JSONObject userObj = userInfos.optJSONObject(i);
					// Array items that are not JSON objects are skipped, so the list may be
					// shorter than the array.
					if(userObj != null){
						KYUserInfo user = new KYUserInfo();
						String headImg=userObj.optString("headImg");
						String nickname=userObj.optString("nickname");
						int uid = userObj.optInt("uid");
						String job=userObj.optString("job");
						int sellCnt=userObj.optInt("sellCnt");
						int skid=userObj.optInt("skid");
						JSONObject levels=userObj.optJSONObject("levels");
						if(levels!=null){
							KYLevel level = new KYLevel();
							// Only rep is copied into the level, leaving the other levels at 0.
							// With no default given, a missing rep becomes NaN.
							double rep=levels.optDouble("rep");
							level.setRep(rep);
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
				buy.setUserInfos(infos);
			}
			JSONObject service = responseData.optJSONObject("shopService"); // 服务商
			if(service!=null){
				KYShopService shop_service=KYShopService.getInstance().analysisFromJsonKYShopService(service);
				// The default service from the constructor is kept if the nested parser returns
				// null.
				if(shop_service!=null){
					buy.setService(shop_service);
				}
			}
			int uid=responseData.optInt("uid");
			buy.setUid(uid);
			int fid=responseData.optInt("fid");
			buy.setFid(fid);
			String cCode=responseData.optString("cCode");
			buy.setCCode(cCode);
			int urcid=responseData.optInt("urcid");
			buy.setUrcid(urcid);
			int rDiscount=responseData.optInt("rDiscount");
			buy.setRDiscount(rDiscount);
			return buy;
		}
		return null;
	}
}
