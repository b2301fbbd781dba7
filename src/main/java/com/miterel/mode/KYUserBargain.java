/*
 * Holds one bargain (price-cutting) order that a user started or joined, and builds it from a
 * server JSON object. The shared instance from getInstance only serves as an entry point. For each
 * accepted input, analysisFromJsonKYUserBargain creates a fresh object and fills its scalar fields
 * with org.json opt getters. It passes the two nested service objects to the KYShopService parser
 * and copies each participant into a KYUserInfo. Keys absent from the JSON leave the opt defaults:
 * 0 for numbers and an empty string for text.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户参与或者发起的砍价
 */
public class KYUserBargain implements Serializable{
	
	private static final long serialVersionUID = 1053714324152484928L;
	//用户砍价数据，当前活动的参与砍价的人数
	private int curCnt;
	//需要参与砍价的人数
	private int needCnt;
	//用户砍价订单的状态
	private int st;
	//订单支付状态
	private int pp;
	//用户ID
	private int uid;
	//用户所属商家ID
	private int ushid;
	//当前砍价活动的商家名称
	private String shopName;
	//当前砍价活动的商品LOGO
	private String logo;
	//当前砍价活动的出砍价商品的商家ID
	private int shopId;
	//当前用户在砍价活动的状态
	private int mySt;
	//当前活动的一口价
	private int oPrice;
	//当前活动的底价
	private int dPrice;
	//头像
	private String headImg = "";
	//砍价商品ID
	private int sskid;
	//当前活动的剩余时间
	private int expTime;
	//当前活动出的砍价商品名称
	private String skill;
	//当前活动的商品服务
	private KYShopService service = new KYShopService();
	//当前活动的商品服务
	private KYShopService shopService = new KYShopService();
	/**
	 * Shared instance returned by getInstance. The private constructor stops other classes from
	 * calling new, but the parser still creates a new object for each result.
	 */
	private static final KYUserBargain userBargain = new KYUserBargain();
	/**
	 * Starts empty rather than null, so the parser can append participants directly and callers
	 * get an empty list when the JSON has no userInfos array.
	 */
	List<KYUserInfo> userInfos = new ArrayList<KYUserInfo>();
	
	public List<KYUserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(List<KYUserInfo> userInfos) {
		this.userInfos = userInfos;
	}

	public KYShopService getShopService() {
		return shopService;
	}

	public void setShopService(KYShopService shopService) {
		this.shopService = shopService;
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

	public int getDPrice() {
		return dPrice;
	}

	public void setDPrice(int dPrice) {
		this.dPrice = dPrice;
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

	public int getUshid() {
		return ushid;
	}

	public void setUshid(int ushid) {
		this.ushid = ushid;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}
	
	private KYUserBargain() {
	}
	
	public static KYUserBargain getInstance() {
		return userBargain;
	}
	
	/**
	 * 发起砍价的信息json转换为对象
	 * @param userSponsorBargain 砍价json
	 * @param bargainState 1 只取非活动中的砍价，2 只取活动中的砍价
	 * @return 解析结果，被过滤或json为空时返回null
	 */
	public KYUserBargain analysisFromJsonKYUserBargain(JSONObject userSponsorBargain,int bargainState){
		// This local variable shadows the static shared instance, so parsing never writes to the
		// object that getInstance returns.
		KYUserBargain userBargain=null;
		if(userSponsorBargain!=null){
			// Filtering on pp happens before any object is built. With bargainState 1, an input
			// whose pp is 1 yields null. With bargainState 2, an input whose pp is 0 yields null,
			// including a missing pp, which optInt reads as 0. Any other bargainState accepts
			// every input.
			if(bargainState==1){//pp==1 是在活动中的砍价，0是参与过的砍价
				if(userSponsorBargain.optInt("pp")==1){
					return null;
				}
			}else if(bargainState==2){//pp==1 是在活动中的砍价，0是参与过的砍价
				if(userSponsorBargain.optInt("pp")==0){
					return null;
				}
			}
			userBargain =new KYUserBargain();
			// The service is nested under shopHB. If shopHB or its service is absent, or the
			// parser returns null, the default empty KYShopService from the field initializer is
			// kept.
			JSONObject shopHB =userSponsorBargain.optJSONObject("shopHB");
			if(shopHB!=null){
				JSONObject sponsorService=shopHB.optJSONObject("service");
				if(sponsorService!=null){
					KYShopService service=KYShopService.getInstance().analysisFromJsonKYShopService(sponsorService);
					if(service!=null){
						userBargain.setService(service);
					}
				}
			}
			// shopService is read from the top level, unlike service above, and likewise keeps its
			// default when it is missing or the parser returns null.
			JSONObject userShopService =userSponsorBargain.optJSONObject("shopService");
			if(userShopService!=null){
				KYShopService service=KYShopService.getInstance().analysisFromJsonKYShopService(userShopService);
				if(service!=null){
					userBargain.setShopService(service);
				}
			}
			//用户砍价数据，当前活动的参与砍价的人数
			userBargain.setCurCnt(userSponsorBargain.optInt("curCnt"));
			//需要参与砍价的人数
			userBargain.setNeedCnt(userSponsorBargain.optInt("needCnt"));	
			//用户砍价订单的状态
			userBargain.setSt(userSponsorBargain.optInt("st"));
			//用户ID
			userBargain.setUid(userSponsorBargain.optInt("uid"));	
			//用户所属商家ID
			userBargain.setUshid(userSponsorBargain.optInt("ushid"));
			//订单支付状态
			userBargain.setPp(userSponsorBargain.optInt("pp"));
			//底价
			userBargain.setDPrice(userSponsorBargain.optInt("dPrice"));
			//一口价
			userBargain.setOPrice(userSponsorBargain.optInt("oPrice"));
			//商品LOGO
			userBargain.setLogo(userSponsorBargain.optString("logo"));
			//当前用户在砍价活动的状态
			userBargain.setMySt(userSponsorBargain.optInt("mySt"));
			//商家ID
			userBargain.setShopId(userSponsorBargain.optInt("shopId"));
			//当前活动出的砍价商品名称
			userBargain.setSkill(userSponsorBargain.optString("skill"));
			//砍价商品ID
			userBargain.setSskid(userSponsorBargain.optInt("sskid"));
			//商家名称
			userBargain.setShopName(userSponsorBargain.optString("shopName"));
			// Participants are appended to the new object's own list. Array entries that are not
			// JSON objects are skipped, so the list can be shorter than the array.
			JSONArray userInfosArray = userSponsorBargain.optJSONArray("userInfos");
			if(userInfosArray!=null){
				List<KYUserInfo> userInfos = userBargain.getUserInfos();
				for (int i = 0; i < userInfosArray.length(); i++) {
					JSONObject obj = userInfosArray.optJSONObject(i);
					if(obj!=null){
						KYUserInfo userInfo= new KYUserInfo();
						String headImg=obj.optString("headImg");
						String nickname=obj.optString("nickname");
						int uid=obj.optInt("uid");
						String job=obj.optString("job");
						int sellCnt=obj.optInt("sellCnt");
						int skid = obj.optInt("skid");
						// levels is set only when present. rep comes from optDouble, so a levels
						// object without rep gives NaN rather than 0.
						JSONObject levelObject = obj.optJSONObject("levels");
						if (levelObject != null) {
							KYLevel level = new KYLevel();
							level.setRep(levelObject.optDouble("rep"));
							userInfo.setLevels(level);
						}
						userInfo.setHeadImg(headImg);
						userInfo.setUid(uid);
						userInfo.setNickname(nickname);
						userInfo.setJob(job);
						userInfo.setSellCnt(sellCnt);
						userInfo.setSkid(skid);
						userInfos.add(userInfo);
					}
				}
				userBargain.setUserInfos(userInfos);
			}
		}
		// Null when the input is null or was filtered out by pp; otherwise the filled object.
		return userBargain;
	}
	
}
