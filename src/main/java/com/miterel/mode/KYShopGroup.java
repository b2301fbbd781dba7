/*
 * Models one group entry with its counts, price, timestamps, status, location, shop details,
 * reviews, rating numbers and images, and builds it from a JSON object.
 * analysisFromJsonKYShopGroup copies the flat fields, then parses each nested part (loc, evals,
 * shopService, shopInfo, evaluate, images) only when it is present, leaving the field's default
 * otherwise. The preferences argument is used only to compute the distance to the entry's
 * location. Reviews, service and images are handed to the parsers of MerchantsJudge, KYShopService
 * and KYImage, while location and shop info are filled field by field here.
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
 * 单个商圈
 *
 */
public class KYShopGroup implements Serializable {

	private static final long serialVersionUID = 8278645312665017487L;

	/**
	 * Shared instance from getInstance. The parser never reads its fields and builds a new object
	 * for each non-null input.
	 */
	static KYShopGroup kyShopGroup;

	// 店铺圈状态
	public static final int ST1 = 1;
	public static final int ST2 = 2;
	public static final int ST3 = 3;
	public static final int ST4 = 4;

	/**
	 * Set only when a loc object is present, otherwise it stays 0.0.
	 */
	private double dist;// 距离
	private int groupId;// 商圈唯一id
	private int shopId;
	private int uid;
	private int sskid;
	private int vDay;// 有效天数
	private int gPrice;// 商圈价格
	private int needCnt;// 所需拼单成功的数量
	private int expiry;// 超时时间
	private int sucCnt;// 拼单成功的数量
	private int sellCnt;// 商品销量
	private long startDate;// 商圈申请开始时间
	private long endDate;// 商圈申请结束时间
	private long ct;
	private int rt;// 商圈剩余时间
	private int st;// 商圈状态
	private boolean isMoreEvals;
	private int uGId;// 商圈列表的id
	private KYLocation location;
	private KYShopService shopService;
	private KYShopInfo shopInfo;
	/**
	 * Stays null unless the evaluate array is present and non-empty, unlike images and evals,
	 * which start as empty lists.
	 */
	private int[] evaluate;
	private List<KYImage> images = new ArrayList<KYImage>();
	private String introdution;

	public void setIntrodution(String introdution) {
		this.introdution = introdution;
	}

	public String getIntrodution() {
		return introdution;
	}

	public void setImages(List<KYImage> images) {
		this.images = images;
	}

	public List<KYImage> getImages() {
		return images;
	}

	public int getUGId() {
		return uGId;
	}

	public void setUGId(int uGId) {
		this.uGId = uGId;
	}

	public double getDist() {
		return dist;
	}

	public void setDist(double dist) {
		this.dist = dist;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getSskid() {
		return sskid;
	}

	public void setSskid(int sskid) {
		this.sskid = sskid;
	}

	public int getvDay() {
		return vDay;
	}

	public void setvDay(int vDay) {
		this.vDay = vDay;
	}

	public int getgPrice() {
		return gPrice;
	}

	public void setgPrice(int gPrice) {
		this.gPrice = gPrice;
	}

	public int getNeedCnt() {
		return needCnt;
	}

	public void setNeedCnt(int needCnt) {
		this.needCnt = needCnt;
	}

	public int getExpiry() {
		return expiry;
	}

	public void setExpiry(int expiry) {
		this.expiry = expiry;
	}

	public int getSucCnt() {
		return sucCnt;
	}

	public void setSucCnt(int sucCnt) {
		this.sucCnt = sucCnt;
	}

	public int getSellCnt() {
		return sellCnt;
	}

	public void setSellCnt(int sellCnt) {
		this.sellCnt = sellCnt;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getCt() {
		return ct;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	/**
	 * @return the rt
	 */
	public int getRt() {
		return rt;
	}

	/**
	 * @param rt
	 *            the rt to set
	 */
	public void setRt(int rt) {
		this.rt = rt;
	}

	/**
	 * @return the st
	 */
	public int getSt() {
		return st;
	}

	/**
	 * @param st
	 *            the st to set
	 */
	public void setSt(int st) {
		this.st = st;
	}

	public boolean isMoreEvals() {
		return isMoreEvals;
	}

	public void setMoreEvals(boolean isMoreEvals) {
		this.isMoreEvals = isMoreEvals;
	}

	public KYLocation getLocation() {
		return location;
	}

	public void setLocation(KYLocation location) {
		this.location = location;
	}

	public KYShopService getShopService() {
		return shopService;
	}

	public void setShopService(KYShopService shopService) {
		this.shopService = shopService;
	}

	public KYShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(KYShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	/**
	 * Replaced only when an evals array is present, otherwise the initial empty list remains.
	 */
	private List<MerchantsJudge> evals = new ArrayList<MerchantsJudge>();

	public List<MerchantsJudge> getEvaluations() {
		return evals;
	}

	public void setEvaluations(List<MerchantsJudge> evaluations) {
		this.evals = evaluations;
	}

	public int[] getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(int[] evaluate) {
		this.evaluate = evaluate;
	}

	public static KYShopGroup getInstance() {
		if (kyShopGroup == null) {
			kyShopGroup = new KYShopGroup();
		}

		return kyShopGroup;
	}

	// 解析商圈的json包
	public KYShopGroup analysisFromJsonKYShopGroup(JSONObject responseData,
			KYPreferences pref) {
		// This local shadows the static field of the same name, so parsing never replaces the
		// shared instance.
		KYShopGroup kyShopGroup = null;
		if (responseData != null) {
			kyShopGroup = new KYShopGroup();

			kyShopGroup.setGroupId(responseData.optInt("groupId"));
			kyShopGroup.setShopId(responseData.optInt("shopId"));
			kyShopGroup.setUid(responseData.optInt("uid"));
			kyShopGroup.setSskid(responseData.optInt("sskid"));
			kyShopGroup.setvDay(responseData.optInt("vDay"));
			kyShopGroup.setgPrice(responseData.optInt("gPrice"));
			kyShopGroup.setNeedCnt(responseData.optInt("needCnt"));
			kyShopGroup.setExpiry(responseData.optInt("expiry"));
			kyShopGroup.setSucCnt(responseData.optInt("sucCnt"));
			kyShopGroup.setSellCnt(responseData.optInt("sellCnt"));
			kyShopGroup.setStartDate(responseData.optLong("startDate"));
			kyShopGroup.setEndDate(responseData.optLong("endDate"));
			kyShopGroup.setCt(responseData.optLong("ct"));
			kyShopGroup.setRt(responseData.optInt("rt"));
			kyShopGroup.setSt(responseData.optInt("st"));
			kyShopGroup.setMoreEvals(responseData.optBoolean("isMoreEvals"));
			kyShopGroup.setIntrodution(responseData.optString("introdution"));

			// 解析地理位置
			JSONObject jsonLoc = responseData.optJSONObject("loc");
			// The top-level loc feeds both location and dist. The loc inside shopInfo below is
			// stored without a distance.
			if (jsonLoc != null) {
				KYLocation location = new KYLocation();
				location.setLon(jsonLoc.optString("lon"));
				location.setLat(jsonLoc.optString("lat"));
				kyShopGroup.setLocation(location);
				// Distance comes from KYUtils.getDistance, given the raw loc object and the
				// preferences, not from the KYLocation built above.
				double dist = KYUtils.getDistance(jsonLoc, pref);
				kyShopGroup.setDist(dist);
			}

			// 评论
			JSONArray evaluationsArray = responseData.optJSONArray("evals");
			if (evaluationsArray != null) {
				List<MerchantsJudge> merchantsJudges = new ArrayList<MerchantsJudge>();

				// Null slots and null parser results are skipped, so the list may be shorter than
				// the array. An empty array still sets an empty list.
				for (int i = 0; i < evaluationsArray.length(); i++) {

					JSONObject evaluationsObject = evaluationsArray
							.optJSONObject(i);

					if (evaluationsObject != null) {
						// Parsing goes through MerchantsJudge.getInstance() rather than a fresh
						// object, as is done for shopService and images.
						MerchantsJudge merchantsJudge = MerchantsJudge
								.getInstance()
								.analysisFromJsonMerchantsJudge(
										evaluationsObject);
						if (merchantsJudge != null) {
							merchantsJudges.add(merchantsJudge);
						}
					}
				}

				kyShopGroup.setEvaluations(merchantsJudges);
			}

			JSONObject serviceObject = responseData
					.optJSONObject("shopService");

			if (serviceObject != null) {

				// This instance only serves to reach the parser, and the object that parser
				// returns is what gets stored.
				KYShopService shopService = new KYShopService();
				shopService = shopService
						.analysisFromJsonKYShopService(serviceObject);
				kyShopGroup.setShopService(shopService);
			}

			JSONObject shopObject = responseData.optJSONObject("shopInfo");
			if (shopObject != null) {
				KYShopInfo shopInfo = new KYShopInfo();
				// Mapped field by field here. The JSON key "name" goes to setShopName.
				shopInfo.setShopId(shopObject.optInt("shopId"));
				shopInfo.setShopName(shopObject.optString("name"));
				shopInfo.setPhone(shopObject.optString("phone"));
				shopInfo.setSellCnt(shopObject.optInt("sellCnt"));
				shopInfo.setAddr(shopObject.optString("addr"));
				shopInfo.setLocAddr(shopObject.optString("locAddr"));

				JSONObject locObject = shopObject.optJSONObject("loc");
				if (locObject != null) {
					KYLocation location = new KYLocation();
					location.setLon(locObject.optString("lon"));
					location.setLat(locObject.optString("lat"));
					shopInfo.setLocation(location);
				}

				JSONObject logObj = shopObject.optJSONObject("logo");

				if (logObj != null) {
					// Fills the KYImage that shopInfo already holds through getLogo instead of
					// creating one, then stores it back. L and S become "" when absent.
					KYImage kyImage = shopInfo.getLogo();
					String L = logObj.optString("L");
					String S = logObj.optString("S");
					kyImage.setL(L);
					kyImage.setS(S);
					shopInfo.setLogo(kyImage);
				}

				kyShopGroup.setShopInfo(shopInfo);
			}

			JSONArray evaluateArray = responseData.optJSONArray("evaluate");
			// An empty array is treated like a missing one, leaving evaluate null rather than a
			// zero-length array.
			if (evaluateArray != null && evaluateArray.length() > 0) {
				int[] evaluates = new int[evaluateArray.length()];
				for (int i = 0; i < evaluateArray.length(); i++) {
					// Each element is taken as a boxed Integer and unboxed in order. For example,
					// [5, 4, 3] gives {5, 4, 3}.
					evaluates[i] = (Integer) evaluateArray.opt(i);
				}
				kyShopGroup.setEvaluate(evaluates);
			}
			// 商家作品
			JSONArray imagesArray = responseData.optJSONArray("images");

			// Images are replaced only for a non-empty array, otherwise the initial empty list
			// stays.
			if (imagesArray != null && imagesArray.length() > 0) {
				List<KYImage> works = new ArrayList<KYImage>();

				for (int i = 0; i < imagesArray.length(); i++) {
					KYImage work = new KYImage();
					// Each slot is passed as optJSONObject returns it, and the result is added
					// without a check, so works has one entry per array element.
					work = work.analysisKYImage(imagesArray.optJSONObject(i));

					works.add(work);
				}
				kyShopGroup.setImages(works);
			}
		}
		// Null only when responseData is null.
		return kyShopGroup;
	}
}
