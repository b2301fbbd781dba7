/*
 * Holds one shop's profile, finances, location and listings, and builds that data from a server
 * JSON object. analysisFromJsonKYShopInfo first reads the flat keys with org.json opt getters. It
 * then reads the nested logo, bgImg, st and loc objects, then the id arrays, then the lists of
 * services, evaluations, star employees, new skills and actives. Most list items are handed to
 * their own types' parsers. Each call fills and returns a new instance and leaves the receiver
 * untouched, so the shared object from getInstance can serve as the receiver. The caller's
 * KYPreferences is passed on to KYUtils.getDistance and to KYGet.analysisGet.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Missing JSON keys leave the opt defaults: 0 for ints and longs, false for booleans and empty
 * strings for strings. Fields the parser never sets, such as classStr and dist2, stay null.
 */
public class KYShopInfo implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 * Serializing also needs the classes of the object-typed fields below to be serializable.
	 */
	private static final long serialVersionUID = -1674165582384134274L;
	private int shopId;
	private int inviteCode;
	private String shopName;
	private String addr;
	private String locAddr;
	private String classStr;
	private String phone;
	private String tp;
	private String intro;
	/**
	 * Created eagerly so the parser can fill L and S into this existing image. When the logo or
	 * bgImg key is missing, the default KYImage is kept.
	 */
	private KYImage logo = new KYImage();
	private KYImage bgImg = new KYImage();
	private String contact;
	private int admin;
	private int cnfTag;
	private int paid;
	private int lic;
	private int infoPercent;
	private int infoAudit;
	/**
	 * These id arrays stay null unless the matching JSON array is present. An empty JSON array
	 * gives a zero-length array.
	 */
	private int[] employees;
	private int[] skids;
	private int[] sskids;
	private double score;
	/**
	 * Null until a loc object is parsed, so check it before reading lon or lat.
	 */
	private KYLocation location;
	private int sellCnt;
	private int favNum;
	private String busType;
	private String hxName;
	/**
	 * Parsed with optLong, so a missing key gives 0.
	 */
	private long ct;/* 有效日期*/
	private int sid;
	private long time;/*手机当前时间*/
	private double cash;/*余额*/
	private double profit;/*收入*/
	private double outcome;/*已提现*/
	private double withdrawal;/*可提现*/
	private double recharge;/*可充值*/
	private double incomeToday;/*今日收入*/
	private int ordersToday;/*今日接单*/

	private String dist2;/*真实距离*/
	private double dist;/*距离*/
	private String url;
	private boolean allowWithdral;/*是否可以提现*/
	private boolean bFav;/*是否已经收藏了商家*/
	private boolean hasGroup;/*是否有团购*/
	private boolean hasCoupon;/*是否有满减活动*/
	private int goodEvPer;/*好评率*/
	private double star;/*星级*/

	/**
	 * Final instance constants. Their getters return these fixed strings whatever tp holds.
	 */
	private final String TP1 = "shop";
	private final String TP2 = "studio";
	private final String TP3 = "vipShop";
	private final String TP4 = "vipStudio";


	public String getDist2() {
		return dist2;
	}

	public void setDist2(String dist2) {
		this.dist2 = dist2;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getDist() {
		return dist;
	}

	public void setDist(double dist) {
		this.dist = dist;
	}

	public boolean isHasGroup() {
		return hasGroup;
	}

	public void setHasGroup(boolean hasGroup) {
		this.hasGroup = hasGroup;
	}

	public boolean isHasCoupon() {
		return hasCoupon;
	}

	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}

	public int getGoodEvPer() {
		return goodEvPer;
	}

	public void setGoodEvPer(int goodEvPer) {
		this.goodEvPer = goodEvPer;
	}

	public KYActives getActives() {
		return actives;
	}

	public void setActives(KYActives actives) {
		this.actives = actives;
	}

	/**
	 * Starts as an empty KYActives and is replaced only when the JSON has an actives object.
	 */
	private KYActives actives = new KYActives();

	public boolean getBFav() {
		return bFav;
	}

	public void setBFav(boolean bFav) {
		this.bFav = bFav;
	}

	public boolean isAllowWithdral() {
		return allowWithdral;
	}

	public void setAllowWithdral(boolean allowWithdral) {
		this.allowWithdral = allowWithdral;
	}

	public double getCash() {
		return cash;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}

	public double getOutcome() {
		return outcome;
	}

	public void setOutcome(double outcome) {
		this.outcome = outcome;
	}

	public double getWithdrawal() {
		return withdrawal;
	}

	public void setWithdrawal(double withdrawal) {
		this.withdrawal = withdrawal;
	}

	public double getRecharge() {
		return recharge;
	}

	public void setRecharge(double recharge) {
		this.recharge = recharge;
	}

	public double getIncomeToday() {
		return incomeToday;
	}

	public void setIncomeToday(double incomeToday) {
		this.incomeToday = incomeToday;
	}

	public int getOrdersToday() {
		return ordersToday;
	}

	public void setOrdersToday(int ordersToday) {
		this.ordersToday = ordersToday;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public String getTP1() {
		return TP1;
	}

	public String getTP2() {
		return TP2;
	}

	public String getTP3() {
		return TP3;
	}

	public String getTP4() {
		return TP4;
	}

	public int getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(int inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getClassStr() {
		return classStr;
	}

	public void setClassStr(String classStr) {
		this.classStr = classStr;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public KYLocation getLocation() {
		return location;
	}

	public void setLocation(KYLocation location) {
		this.location = location;
	}

	public String getLocAddr() {
		return locAddr;
	}

	public void setLocAddr(String locAddr) {
		this.locAddr = locAddr;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	// 广告语
	private String slogan;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public KYImage getLogo() {
		return logo;
	}

	public void setLogo(KYImage logo) {
		this.logo = logo;
	}

	public KYImage getBgImg() {
		return bgImg;
	}

	public void setBgImg(KYImage bgImg) {
		this.bgImg = bgImg;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getAdmin() {
		return admin;
	}

	public void setAdmin(int admin) {
		this.admin = admin;
	}

	public int getCnfTag() {
		return cnfTag;
	}

	public void setCnfTag(int cnfTag) {
		this.cnfTag = cnfTag;
	}

	public int getPaid() {
		return paid;
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}

	public int getLic() {
		return lic;
	}

	public void setLic(int lic) {
		this.lic = lic;
	}

	public int getInfoPercent() {
		return infoPercent;
	}

	public void setInfoPercent(int infoPercent) {
		this.infoPercent = infoPercent;
	}

	public int getInfoAudit() {
		return infoAudit;
	}

	public void setInfoAudit(int infoAudit) {
		this.infoAudit = infoAudit;
	}

	public int[] getEmployees() {
		return employees;
	}

	public void setEmployees(int[] employees) {
		this.employees = employees;
	}

	public int[] getSkids() {
		return skids;
	}

	public void setSkids(int[] skids) {
		this.skids = skids;
	}

	public int[] getSskids() {
		return sskids;
	}

	public void setSskids(int[] sskids) {
		this.sskids = sskids;
	}

	public List<KYGet> getNewSkills() {
		return newSkills;
	}

	public void setNewSkills(List<KYGet> newSkills) {
		this.newSkills = newSkills;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getSellCnt() {
		return sellCnt;
	}

	public void setSellCnt(int sellCnt) {
		this.sellCnt = sellCnt;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getHxName() {
		return hxName;
	}

	public void setHxName(String hxName) {
		this.hxName = hxName;
	}

	public long getCt() {
		return ct;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public List<KYShopService> getServices() {
		return services;
	}

	public void setServices(List<KYShopService> services) {
		this.services = services;
	}

	public List<MerchantsJudge> getEvaluations() {
		return evaluations;
	}

	public void setEvaluations(List<MerchantsJudge> evaluations) {
		this.evaluations = evaluations;
	}

	public List<StarsEmployees> getStarsEmployees() {
		return starsEmployees;
	}

	public void setStarsEmployees(List<StarsEmployees> starsEmployees) {
		this.starsEmployees = starsEmployees;
	}

	/*
	 * 美容师（手艺人、网约教练）
	 */
	private List<KYShopService> services = new ArrayList<KYShopService>();/* 服务项 */
	private List<MerchantsJudge> evaluations = new ArrayList<MerchantsJudge>();/* 点评 */
	/* 手艺人明星/网约教练明星列表 */
	private List<StarsEmployees> starsEmployees = new ArrayList<StarsEmployees>();
	private List<KYGet> newSkills = new ArrayList<KYGet>();/* 最近推荐（新技） */

	/**
	 * Lazily creates one instance, caches it in the static kyShopInfo field and returns that same
	 * object on later calls.
	 */
	public static KYShopInfo getInstance() {
		if (kyShopInfo == null) {
			kyShopInfo = new KYShopInfo();
		}
		return kyShopInfo;
	}
	/**
	 * Returns null only when responseData is null; otherwise it returns a fresh object. pref is
	 * used only for the loc distance and for parsing each newSkills entry.
	 */
	public KYShopInfo analysisFromJsonKYShopInfo(JSONObject responseData,
			KYPreferences pref) {
		// Stays null for a null input, which callers must handle.
		KYShopInfo shopInfo = null;
		if (responseData != null) {
			shopInfo = new KYShopInfo();
			// JSON keys differ from field names in places. For example, shopInvitCode feeds
			// inviteCode and name feeds shopName.
			shopInfo.setShopId(responseData.optInt("shopId"));
			shopInfo.setInviteCode(responseData.optInt("shopInvitCode"));
			shopInfo.setAdmin(responseData.optInt("admin"));
			shopInfo.setCnfTag(responseData.optInt("cnfTag"));
			shopInfo.setTp(responseData.optString("tp"));
			shopInfo.setShopName(responseData.optString("name"));
			shopInfo.setAddr(responseData.optString("addr"));
			shopInfo.setContact(responseData.optString("contact"));
			shopInfo.setPhone(responseData.optString("phone"));
			shopInfo.setSlogan(responseData.optString("slogan"));
			shopInfo.setIntro(responseData.optString("intro"));
			shopInfo.setCnfTag(responseData.optInt("cnfTag"));
			shopInfo.setBusType(responseData.optString("busType"));
			shopInfo.setHxName(responseData.optString("hxName"));
			shopInfo.setSid(responseData.optInt("sid"));
			shopInfo.setSellCnt(responseData.optInt("sellCnt"));
			shopInfo.setFavNum(responseData.optInt("favNum"));
			shopInfo.setCt(responseData.optLong("ct"));
			// optDouble yields NaN for a missing or unparsable key, so star and the money fields
			// below can hold NaN rather than 0.
			shopInfo.setStar(responseData.optDouble("star"));
			shopInfo.setTime(responseData.optLong("time"));
			shopInfo.setCash(responseData.optDouble("cash"));
			shopInfo.setProfit(responseData.optDouble("profit"));
			shopInfo.setOutcome(responseData.optDouble("outcome"));
			shopInfo.setWithdrawal(responseData.optDouble("withdrawal"));
			shopInfo.setRecharge(responseData.optDouble("recharge"));
			shopInfo.setIncomeToday(responseData.optDouble("incomeToday"));
			shopInfo.setOrdersToday(responseData.optInt("ordersToday"));
			shopInfo.setAllowWithdral(responseData.optBoolean("allowWithdral"));
			shopInfo.setBFav(responseData.optBoolean("bFav"));
			shopInfo.setGoodEvPer(responseData.optInt("goodEvPer"));
			shopInfo.setHasGroup(responseData.optBoolean("hasGroup"));
			shopInfo.setHasCoupon(responseData.optBoolean("hasCoupon"));
			// Raises the score to at least 2.5. A server value of 1.8 or 2.5 stores 2.5, while 4.2
			// stores 4.2 unchanged.
			if(responseData.optDouble("score")<=2.5){
				shopInfo.setScore(2.5);
			}else {
				shopInfo.setScore(responseData.optDouble("score"));
			}
			shopInfo.setUrl(responseData.optString("url"));

			// Fills the new object's existing KYImage in place, and setLogo stores the same
			// reference again. A missing L or S comes in as an empty string.
			JSONObject logObj = responseData.optJSONObject("logo");
			if (logObj != null) {
				KYImage kyImage = shopInfo.getLogo();
				String L = logObj.optString("L");
				String S = logObj.optString("S");
				kyImage.setL(L);
				kyImage.setS(S);
				shopInfo.setLogo(kyImage);
			}

			JSONObject bgImgObj = responseData.optJSONObject("bgImg");
			if (bgImgObj != null) {
				KYImage kyImage = shopInfo.getBgImg();
				String L = bgImgObj.optString("L");
				String S = bgImgObj.optString("S");
				kyImage.setL(L);
				kyImage.setS(S);
				shopInfo.setBgImg(kyImage);
			}

			// These four values come only from the nested st object; without it, infoAudit,
			// infoPercent, lic and paid stay 0.
			JSONObject st = responseData.optJSONObject("st");
			if (st != null) {
				shopInfo.setInfoAudit(st.optInt("infoAudit"));
				shopInfo.setInfoPercent(st.optInt("infoPercent"));
				shopInfo.setLic(st.optInt("lic"));
				shopInfo.setPaid(st.optInt("paid"));
			}
			shopInfo.setLocAddr(responseData.optString("locAddr"));

			// lon and lat are kept as the strings optString returns, so a numeric 121.5 becomes
			// "121.5".
			JSONObject jsonLoc = responseData.optJSONObject("loc");
			if (jsonLoc != null) {
				KYLocation kyLocation = new KYLocation();
				String lon = jsonLoc.optString("lon");
				String lat = jsonLoc.optString("lat");
				kyLocation.setLon(lon);
				kyLocation.setLat(lat);
				shopInfo.setLocation(kyLocation);
				// The distance is computed from the raw loc object and the preferences, so dist
				// stays 0 when loc is absent.
				double dist = KYUtils.getDistance(jsonLoc, pref);
				shopInfo.setDist(dist);
			}
			JSONArray employeesArray = responseData.optJSONArray("employees");
			int[] employees;
			if (employeesArray != null) {
				int length = employeesArray.length();
				employees = new int[length];
				for (int i = 0; i < length; i++) {
				  // The cast unboxes opt(i), so each element must be held as an Integer. A long,
				  // decimal or string element throws ClassCastException, and a null element throws
				  // NullPointerException, aborting the whole parse. The same holds for skids and
				  // sskids below.
				  employees[i] = (int) employeesArray.opt(i);
				}
				shopInfo.setEmployees(employees);
			}
			JSONArray skidsArray = responseData.optJSONArray("skids");
			int[] skids;
			if (skidsArray != null) {
				int length = skidsArray.length();
				skids = new int[length];
				for (int i = 0; i < length; i++) {
					skids[i] = (int) skidsArray.opt(i);
				}
				shopInfo.setSkids(skids);
			}
			JSONArray sskidsArray = responseData.optJSONArray("sskids");
			int[] ssKids;
			if (sskidsArray != null) {
				int length = sskidsArray.length();
				ssKids = new int[length];
				for (int i = 0; i < length; i++) {
					ssKids[i] = (int) sskidsArray.opt(i);
				}
				shopInfo.setSskids(ssKids);
			}

			// Items are appended to the empty list the new object was built with, so their order
			// follows the JSON array. Entries that are not objects, or that the KYShopService
			// parser returns as null, are skipped.
			JSONArray serviceArray = responseData.optJSONArray("services");
			if(serviceArray!=null){
				List<KYShopService> shopGetServices = shopInfo.getServices();
				for(int i=0;i<serviceArray.length();i++){
					JSONObject serviceObject= serviceArray.optJSONObject(i);
					if(serviceObject!=null){
						KYShopService shopGetService = new KYShopService().analysisFromJsonKYShopService(serviceObject);
						if(shopGetService!=null){
							(shopGetServices).add(shopGetService);
						}
						// Sets the same list reference again on each pass; the list is already
						// filled in place.
						shopInfo.setServices(shopGetServices);
					}
				}
			}

			// Each entry goes through the shared MerchantsJudge instance's parser. That parser
			// must return a new object per entry for the list to hold distinct items.
			JSONArray evaluationsArray = responseData.optJSONArray("evaluations");
			if(evaluationsArray!=null){
				List<MerchantsJudge> merchantsJudges = shopInfo.getEvaluations();
				for(int i=0;i<evaluationsArray.length();i++){
					JSONObject evaluationsObject= evaluationsArray.optJSONObject(i);
					if(evaluationsObject!=null){
						MerchantsJudge	merchantsJudge = MerchantsJudge.getInstance().analysisFromJsonMerchantsJudge(evaluationsObject);
						if(merchantsJudge!=null){
							(merchantsJudges).add(merchantsJudge);
						}
					}
				}
				// Set once after the loop, so an array with no usable entries leaves an empty
				// list, not null.
				shopInfo.setEvaluations(merchantsJudges);
			}
			JSONArray starsEmployeesArray = responseData.optJSONArray("starsEmployees");
			if(starsEmployeesArray!=null){
				List<StarsEmployees> starsEmployeess = shopInfo.getStarsEmployees();
				for(int i = 0; i<starsEmployeesArray.length(); i++){
					JSONObject starsEmployeesObject= starsEmployeesArray.optJSONObject(i);
					if(starsEmployeesObject!=null){
						// Star employees are built inline from four keys and can never be null, so
						// every object entry is kept.
						StarsEmployees starsEmployees = new StarsEmployees();
						starsEmployees.setHeadImg(starsEmployeesObject.optString("headImg"));
						starsEmployees.setNickname(starsEmployeesObject.optString("nickname"));
						starsEmployees.setUid(starsEmployeesObject.optInt("uid"));
						starsEmployees.setSellCnt(starsEmployeesObject.optInt("sellCnt"));

						(starsEmployeess).add(starsEmployees);
						shopInfo.setStarsEmployees(starsEmployeess);
					}
				}
			}

			JSONArray newSkillsArray = responseData.optJSONArray("newSkills");
			if(newSkillsArray!=null){
				List<KYGet> kyGets = shopInfo.getNewSkills();
				for(int i=0;i<newSkillsArray.length();i++){
					JSONObject newSkillsObject= newSkillsArray.optJSONObject(i);
					if(newSkillsObject!=null){
						// Each new skill is parsed with the same preferences passed into this
						// method.
						KYGet kyGet = KYGet.getInstance().analysisGet(newSkillsObject,pref);
						if(kyGet!=null){
							(kyGets).add(kyGet);
						}
						shopInfo.setNewSkills(kyGets);
					}
				}
			}

			// A fresh KYActives replaces the default only when actives is present. Its act and
			// coupons lists are set only if the matching array has at least one object entry;
			// otherwise they keep what a new KYActives holds.
			JSONObject activesObject = responseData.optJSONObject("actives");
			if(activesObject!=null){
				KYActives kyActives = new KYActives();
				JSONArray actArray = activesObject.optJSONArray("act");
				if(actArray!=null&&actArray.length()>0){
					List<KYAct> kyActs = new ArrayList<KYAct>();
					for(int i=0;i<actArray.length();i++){
						JSONObject actObject = actArray.optJSONObject(i);
						if(actObject!=null){
							KYAct kyAct  = KYAct.getInstance().analysisFromJsonKYAct(actObject);
							if(kyAct!=null){
								(kyActs).add(kyAct);
							}
							// Runs after any object entry, even one whose parse returned null. So
							// an array whose objects all fail still sets an empty list.
							kyActives.setAct(kyActs);
						}
					}
				}
				JSONArray couponsArray = activesObject.optJSONArray("coupons");
				if(couponsArray!=null&&couponsArray.length()>0){
					List<KYCoupons> kyCoupons = new ArrayList<KYCoupons>();
					for(int i=0;i<couponsArray.length();i++){
						JSONObject couponsObject = couponsArray.optJSONObject(i);
						if(couponsObject!=null){
							KYCoupons kyCoupon  = KYCoupons.getInstance().analysisFromJsonKYCoupons(couponsObject);
							if(kyCoupon!=null){
								(kyCoupons).add(kyCoupon);
							}
							 // Same rule as act: any object entry sets the list, even when no
							 // coupon was parsed from it.
							 kyActives.setCoupons(kyCoupons);
						}
					}
				}
				// Stores the new KYActives even when neither act nor coupons was set on it.
				shopInfo.setActives(kyActives);
			}

		}
		// The result shares no state with the receiver or with the cached instance.
		return shopInfo;
	}

	/**
	 * Static holder for getInstance. It has package access, so other code in com.miterel.mode can
	 * also read or replace it directly.
	 */
	static KYShopInfo kyShopInfo;
}
