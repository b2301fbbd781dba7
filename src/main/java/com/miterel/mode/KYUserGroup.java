/*
 * Models one group-purchase order of a user (an ordinary group buy, a bargain order or a
 * limited-quota order, per the mySt notes) and parses it from a server JSON object.
 * analysisFromJsonKYUserGroup builds a new object and copies the scalar fields with org.json opt
 * getters. It hands shopService and groupOn to the KYShopService and KYShopGroup parsers; the
 * latter also receives the KYPreferences argument. It fills members, users and shopInfo by hand.
 * Nested parts that are absent keep their field defaults: new empty objects and an empty users
 * list, but a null members array.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户订单表
 */
public class KYUserGroup implements Serializable{

	private static final long serialVersionUID = -523105331797595268L;
	//参团人数
	public static final int ST1 = 1;
	//参团人数(砍价)
	public static final int ST2 = 2;
	//参团人数(名额)
	public static final int ST3 = 3;
	/**
	 * Created lazily by getInstance and then reused. The parser never writes to it and always
	 * returns a separate new object.
	 */
	static KYUserGroup kyUserGroup;
	//订单当前的参团人数
	private int curCnt;
	//当前商品ID
	private int sskid;
	//需要参与多少人还是需要砍多少刀
	private int needCnt;
	//状态（ 刚产生   还是 砍价单）
	private int st;
	//当前用户的状态 
	/**
	 * 如果是普通拼单时： 1 代表是发起者， 2代表 参与者
	 * 
	 * 如果是砍价单状态：1代表 未支付团购， 2 代表 已经失败
	 * 
	 * 如果是限量单状态时：1代表 未生效，2生效 
	 * 
	 * */
	
	private int mySt;
	//用户ID
	private int uid;
	//底价
	private int gPrice;
	// 一口价
	private int oPrice;
	//拼单ID
	private int uGId;
	//拼单开团时间
	private long ct;
	//参与人数
	private int[] members;
	//最后一位订单生成时间
	private long et;
	//支付状态(0代表负团购，1代表支付)
	private int pp;
	//违约时间
	private long pt;
	//退款时间
	private long rt;
	//限时时间
	private long expiryTime;
	//当前拼单的商品信息
	private KYShopService shopService = new KYShopService();
	//当前拼单的团购信息
	private KYShopGroup shopGroup = new KYShopGroup();
	//当前拼单的商家信息
	private KYShopInfo shopInfo = new KYShopInfo();
	//当前拼单的用户信息
	private List<KYUserInfo> users = new ArrayList<KYUserInfo>();
	//商品服务名称
	private String skill;
	//商家名称
	private String shopName;
	//商品LOGO
	private String logo;
	//是否选中
	private boolean isChecked;
	
	/**
	 * Selection flag that is not read from the JSON, so parsed objects start with false.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getNeedCnt() {
		return needCnt;
	}

	public void setNeedCnt(int needCnt) {
		this.needCnt = needCnt;
	}



	public int getSskid() {
		return sskid;
	}

	public void setSskid(int sskid) {
		this.sskid = sskid;
	}

	public int getGPrice() {
		return gPrice;
	}

	public void setGPrice(int gPrice) {
		this.gPrice = gPrice;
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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getOPrice() {
		return oPrice;
	}

	public void setOPrice(int oPrice) {
		this.oPrice = oPrice;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getCt() {
		return ct;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public int getPp() {
		return pp;
	}

	public void setPp(int pp) {
		this.pp = pp;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public int getMySt() {
		return mySt;
	}

	public void setMySt(int mySt) {
		this.mySt = mySt;
	}

	public int getCurCnt() {
		return curCnt;
	}

	public void setCurCnt(int curCnt) {
		this.curCnt = curCnt;
	}

	public int getuGId() {
		return uGId;
	}

	public void setuGId(int uGId) {
		this.uGId = uGId;
	}

	public long getEt() {
		return et;
	}

	public void setEt(long et) {
		this.et = et;
	}

	public long getPt() {
		return pt;
	}

	public void setPt(long pt) {
		this.pt = pt;
	}

	public long getRt() {
		return rt;
	}

	public void setRt(long rt) {
		this.rt = rt;
	}

	public long getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(long expiryTime) {
		this.expiryTime = expiryTime;
	}

	public KYShopService getShopService() {
		return shopService;
	}

	public void setShopService(KYShopService shopService) {
		this.shopService = shopService;
	}

	public KYShopGroup getShopGroup() {
		return shopGroup;
	}

	public void setShopGroup(KYShopGroup shopGroup) {
		this.shopGroup = shopGroup;
	}

	public KYShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(KYShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public int[] getMembers() {
		return members;
	}

	public void setMembers(int[] members) {
		this.members = members;
	}

	public List<KYUserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<KYUserInfo> users) {
		this.users = users;
	}

	
	/**
	 * Creates the shared object on the first call and returns that same object on every later
	 * call.
	 */
	public static KYUserGroup getInstance() {
		if (kyUserGroup == null) {
			kyUserGroup = new KYUserGroup();
		}
		return kyUserGroup;
	}
	
	/**
	 * Returns null only when obj is null. Missing keys fall back to the opt defaults (0, 0L or an
	 * empty string). rt is also clamped at zero, so -30 is stored as 0 while 1200 stays 1200.
	 */
	public KYUserGroup analysisFromJsonKYUserGroup(JSONObject obj,KYPreferences preferences){
		KYUserGroup userGroup = null;
		if(obj != null){
			userGroup = new KYUserGroup();
			//当前订单用户
			userGroup.setUid(obj.optInt("uid"));
			//当前订单生成的时间
			userGroup.setCt(obj.optLong("ct"));
			//当前订单状态
			userGroup.setSt(obj.optInt("st"));
			//当前用户的状态
			userGroup.setMySt(obj.optInt("mySt"));
			//商品服务拼单ID
			userGroup.setuGId(obj.optInt("uGId"));
			//当前订单已付款
			userGroup.setPp(obj.optInt("pp"));
			//当前订单已达到参团人数
			userGroup.setCurCnt(obj.optInt("curCnt"));
			//当前订单支付的时间
			userGroup.setEt(obj.optLong("et"));
			//当前订单退单时间
			userGroup.setPt(obj.optLong("pt"));
			//当前订单退款时间
			userGroup.setRt((obj.optLong("rt") > 0)?obj.optLong("rt"):0);
			//限时时间
			userGroup.setExpiryTime(obj.optLong("expiryTime"));
			//一口价格
			userGroup.setOPrice(obj.optInt("oPrice"));
			//商品ID
			userGroup.setSskid(obj.optInt("sskid"));
			//商家名称
			userGroup.setShopName(obj.optString("shopName"));
			//商品服务名称
			userGroup.setSkill(obj.optString("skill"));
			//商户LOGO
			userGroup.setLogo(obj.optString("logo"));
			//砍价砍到的底价
			userGroup.setGPrice(obj.optInt("gPrice"));
			//砍价需要砍的人数
			userGroup.setNeedCnt(obj.optInt("needCnt"));
			// A fresh KYShopService is created just to call its parser, and the parser's result
			// replaces the field's default object.
			JSONObject shopServiceObject = obj.optJSONObject("shopService");
			if(shopServiceObject != null){
				KYShopService shopService = new KYShopService().analysisFromJsonKYShopService(shopServiceObject);
				userGroup.setShopService(shopService);
			}
			// The JSON key is groupOn, not shopGroup. The preferences argument is passed through
			// only to this parser.
			JSONObject shopGroupObject = obj.optJSONObject("groupOn");
			if (shopGroupObject != null) {
				KYShopGroup shopGroup = new KYShopGroup()
					.analysisFromJsonKYShopGroup(shopGroupObject, preferences);
				userGroup.setShopGroup(shopGroup);
			}
			// members is set only for a non-empty array, so a missing or empty array leaves the
			// field null. Each entry is cast to Integer, so the array is expected to hold JSON
			// integers; for example, [12, 40] gives int[]{12, 40}.
			JSONArray membersArray = obj.optJSONArray("members");
			if (membersArray != null && membersArray.length() > 0) {
				int[] members = new int[membersArray.length()];
				for (int i = 0; i < membersArray.length(); i++) {
					members[i] = (Integer) membersArray.opt(i);
				}

				userGroup.setMembers(members);
			}
			// 拼单者的个人信息
			JSONArray userArray = obj.optJSONArray("users");
			// A missing or empty users array keeps the default empty list instead of null. Only
			// uid, nickname and headImg are copied for each user.
			if (userArray != null && userArray.length() > 0) {
				List<KYUserInfo> users = new ArrayList<KYUserInfo>();
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject userObject = userArray.optJSONObject(i);
					KYUserInfo user = new KYUserInfo();
					user.setUid(userObject.optInt("uid"));
					user.setNickname(userObject.optString("nickname"));
					user.setHeadImg(userObject.optString("headImg"));
					users.add(user);
				}
				userGroup.setUsers(users);
			}
			// The shop's name arrives under the key name and is stored as shopName. The loc
			// coordinates are kept as strings.
			JSONObject shopInfoObject = obj.optJSONObject("shopInfo");
			if(shopInfoObject!=null){
				KYShopInfo shopInfo = new KYShopInfo();
				shopInfo.setShopId(shopInfoObject.optInt("shopId"));
				shopInfo.setShopName(shopInfoObject.optString("name"));
				shopInfo.setPhone(shopInfoObject.optString("phone"));
				shopInfo.setSellCnt(shopInfoObject.optInt("sellCnt"));
				shopInfo.setAddr(shopInfoObject.optString("addr"));
				shopInfo.setLocAddr(shopInfoObject.optString("locAddr"));
				JSONObject locObj=shopInfoObject.optJSONObject("loc");
				if(locObj!=null){
					KYLocation location=new KYLocation();
					location.setLon(locObj.optString("lon"));
					location.setLat(locObj.optString("lat"));
					shopInfo.setLocation(location);
				}
				// The logo image is taken from the freshly built KYShopInfo and filled in place
				// with the L and S strings, then set back on it.
				JSONObject logObj=shopInfoObject.optJSONObject("logo");
				if(logObj!=null){
					KYImage image=shopInfo.getLogo();
					String L=logObj.optString("L");
					String S=logObj.optString("S");
					image.setL(L);
					image.setS(S);
					shopInfo.setLogo(image);
				}
				userGroup.setShopInfo(shopInfo);
			}
		}
		return userGroup;
	}
	

}
