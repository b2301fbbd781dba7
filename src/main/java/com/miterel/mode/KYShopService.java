/*
 * Holds one shop-service listing and builds it from a JSON response. analysisFromJsonKYShopService
 * reads the scalar fields with the opt getters, then fills the nested price, works, employees,
 * evaluate, lastCmt and users parts. It hands images to KYImage, comments to MerchantsJudge and
 * user levels to KYLevel, and reads the other user fields inline. The method always fills a fresh
 * object and never changes the receiver, so it can be called on the shared instance from
 * getInstance. Missing keys leave 0 for numbers, the library's fallback for strings, and the field
 * initializers for price and the lists.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class KYShopService implements Serializable {
	private static final long serialVersionUID = 7733267334242298007L;
	/**
	 * Lazily created shared instance; because it is static it is not written out when an object is
	 * serialized.
	 */
	private static KYShopService instance;

	private int sskid;
	private int skid;
	private String skill;
	private int duration;
	private int sellCnt;
	private int score;
	private int goodEva;
	private int iRP;
	private int iDiscount;

	/**
	 * Starts as an empty KYPrice, so getPrice returns null only after setPrice(null); the parser
	 * updates this same object in place rather than replacing it.
	 */
	private KYPrice price = new KYPrice();
	private int dPrice;
	/**
	 * works, users and lastCmt start as empty lists, whereas employees and evaluate stay null when
	 * the JSON has no non-empty array for them.
	 */
	private List<KYImage> works = new ArrayList<KYImage>();
	private List<KYUserInfo> users = new ArrayList<KYUserInfo>();
	private int[] evaluate;
	private List<MerchantsJudge> lastCmt = new ArrayList<MerchantsJudge>();


	public int getiDiscount() {
		return iDiscount;
	}

	public void setiDiscount(int iDiscount) {
		this.iDiscount = iDiscount;
	}

	public int getdPrice() {
		return dPrice;
	}

	public void setdPrice(int dPrice) {
		this.dPrice = dPrice;
	}

	public int getiRP() {
		return iRP;
	}

	public void setiRP(int iRP) {
		this.iRP = iRP;
	}

	public void setGoodEva(int goodEva) {
		this.goodEva = goodEva;
	}

	public int getGoodEva() {
		return goodEva;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLocAddr() {
		return locAddr;
	}

	public void setLocAddr(String locAddr) {
		this.locAddr = locAddr;
	}

	public int getSkid() {
		return skid;
	}

	public void setSkid(int skid) {
		this.skid = skid;
	}

	private String addr;
	private String locAddr;

	public List<MerchantsJudge> getLastCmt() {
		return lastCmt;
	}

	public void setLastCmt(List<MerchantsJudge> lastCmt) {
		this.lastCmt = lastCmt;
	}

	private String remark;
	private String intro;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getSellCnt() {
		return sellCnt;
	}

	public void setSellCnt(int sellCnt) {
		this.sellCnt = sellCnt;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public KYPrice getPrice() {
		return price;
	}

	public void setPrice(KYPrice price) {
		this.price = price;
	}

	public int getSskid() {
		return sskid;
	}

	public void setSskid(int sskid) {
		this.sskid = sskid;
	}

	public List<KYUserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<KYUserInfo> users) {
		this.users = users;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<KYImage> getWorks() {
		return works;
	}

	public void setWorks(List<KYImage> works) {
		this.works = works;
	}

	public int[] getEmployees() {
		return employees;
	}

	public void setEmployees(int[] employees) {
		this.employees = employees;
	}

	public int[] getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(int[] evaluate) {
		this.evaluate = evaluate;
	}

	private int[] employees;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards;
	 * callers use it as a receiver for analysisFromJsonKYShopService.
	 */
	public static KYShopService getInstance() {
		if (instance == null) {
			instance = new KYShopService();
		}
		return instance;
	}

	/**
	 * Returns a new KYShopService built from responseData, or null when responseData is null;
	 * nothing is caught here, so an exception from a nested parser or a cast reaches the caller.
	 */
	public KYShopService analysisFromJsonKYShopService(JSONObject responseData) {
		if (responseData != null) {
			KYShopService part = new KYShopService();
			part.setSskid(responseData.optInt("sskid"));

			part.setSkid(responseData.optInt("skid"));
			part.setSkill(responseData.optString("skill"));
			part.setIntro(responseData.optString("intro"));
			part.setRemark(responseData.optString("remark"));
			part.setScore(responseData.optInt("score"));
			part.setSellCnt(responseData.optInt("sellCnt"));
			part.setDuration(responseData.optInt("duration"));

			part.setAddr(responseData.optString("addr"));
			part.setLocAddr(responseData.optString("locAddr"));
			part.setGoodEva(responseData.optInt("goodEva"));
			part.setiRP(responseData.optInt("iRP"));
			part.setiDiscount(responseData.optInt("iDiscount"));
			part.setdPrice(responseData.optInt("dPrice"));

			// Only unit and type are read, and they are written into the default KYPrice that part
			// already holds, so an absent or non-object price leaves that empty KYPrice in place.
			JSONObject priceJson = responseData.optJSONObject("price");
			KYPrice priceKY = part.getPrice();
			if (priceJson != null) {
				int unit = priceJson.optInt("unit");
				int type = priceJson.optInt("type");
				priceKY.setType(type);
				priceKY.setUnit(unit);
				part.setPrice(priceKY);
			}
			JSONArray worksArray = responseData.optJSONArray("works");
			// A missing or empty works array keeps the initial empty list; otherwise a new list
			// gets one KYImage per index, and a non-object entry reaches analysisKYImage as null.
			if (worksArray != null && worksArray.length() > 0) {
				List<KYImage> worksList = new ArrayList<KYImage>();
				for (int i = 0; i < worksArray.length(); i++) {
					KYImage image = new KYImage().analysisKYImage(worksArray.optJSONObject(i));
					worksList.add(image);
				}
				part.setWorks(worksList);


			}
			JSONArray employeesArray = responseData.optJSONArray("employees");
			if (employeesArray != null && employeesArray.length() > 0) {
				int[] employees = new int[employeesArray.length()];
				for (int i = 0; i < employeesArray.length(); i++) {
					// opt returns the raw element and the (int) cast unboxes it as an Integer, so
					// each element must be a JSON integer for the cast to succeed; there is no try
					// block here, so a failed cast propagates to the caller.
					employees[i] = (int) employeesArray.opt(i);

				}
				part.setEmployees(employees);
			}

			JSONArray evaluateArray = responseData.optJSONArray("evaluate");
			if (evaluateArray != null && evaluateArray.length() > 0) {
				// evaluate keeps every element in JSON order, e.g. [40,3,1] becomes {40,3,1},
				// whereas KYSkillRankScore keeps at most three.
				int[] evaluate = new int[evaluateArray.length()];
				for (int i = 0; i < evaluateArray.length(); i++) {
					evaluate[i] = (int) evaluateArray.opt(i);
				}
				part.setEvaluate(evaluate);

			}


			JSONArray lastCmtArray = responseData.optJSONArray("lastCmt");
			if (lastCmtArray != null && lastCmtArray.length() > 0) {
				// Appends to part's own list, which is empty because part was just created;
				// entries that the MerchantsJudge parser returns as null are skipped, so the list
				// can be shorter than the array.
				List<MerchantsJudge> lastCmtList = part.getLastCmt();
				for (int i = 0; i < lastCmtArray.length(); i++) {
					MerchantsJudge merchantsJudge = MerchantsJudge.getInstance().analysisFromJsonMerchantsJudge(lastCmtArray.optJSONObject(i));
					if (merchantsJudge != null) {
						lastCmtList.add(merchantsJudge);
					}

				}
				part.setLastCmt(lastCmtList);

			}
			JSONArray usersJsonObj = responseData.optJSONArray("users");
			if (usersJsonObj != null && usersJsonObj.length() > 0) {
				List<KYUserInfo> userList = part.getUsers();
				for (int i = 0; i < usersJsonObj.length(); i++) {
					JSONObject jsonObject = usersJsonObj.optJSONObject(i);
					// Non-object entries are skipped; each user is read field by field here rather
					// than through a KYUserInfo parser, and levels is parsed only when it is a
					// JSON object.
					if (jsonObject != null) {
						KYUserInfo userInfo = new KYUserInfo();
						userInfo.setUid(jsonObject.optInt("uid"));
						userInfo.setHeadImg(jsonObject.optString("headImg"));
						userInfo.setNickname(jsonObject.optString("nickname"));
						userInfo.setSellCnt(jsonObject.optInt("sellCnt"));
						userInfo.setJob(jsonObject.optString("job"));
						userInfo.setSkid(jsonObject.optInt("skid"));
						JSONObject jsl = jsonObject.optJSONObject("levels");
						if (jsl != null) {
							KYLevel kyl = new KYLevel();
							userInfo.setLevels(kyl.analysisKYLevel(jsl));
						}

						JSONArray imgsArray = jsonObject.optJSONArray("works");
						// A user's images come from that user's own works array and are parsed the
						// same way as the shop's works.
						if (imgsArray != null && imgsArray.length() > 0) {
							List<KYImage> imgs = new ArrayList<>();
							for (int j = 0; j < imgsArray.length(); j++) {
								KYImage one = new KYImage().analysisKYImage(imgsArray.optJSONObject(j));
								imgs.add(one);
							}
							userInfo.setImages(imgs);
						}
						userList.add(userInfo);

					}
				}
				part.setUsers(userList);
			}

			return part;
		}else {
			return null;
		}

	}

}
