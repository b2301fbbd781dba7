package com.miterel.http;

import android.os.Handler;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.GroupUserConsumption;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYInviteDemand;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYMoney;
import com.miterel.mode.KYNotification;
import com.miterel.mode.KYOneBuy;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYProps;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserBargain;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.KYUserWish;
import com.miterel.mode.KYWish;
import com.miterel.mode.KYWishSM;
import com.miterel.mode.YiYuanDemand;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Wraps the server API calls and parses their JSON responses into model objects.
 */
public class KYAPIDataMode {

	/**
	 * Holds the user most recently built by either parse method. Each call replaces it, so a
	 * caller that keeps a reference must not expect it to stay tied to later parses.
	 */
	KYUserInfo user;
	int i = 0;
	int j = 0;
	int m = 0;
	private KYHttpAgent httpAgent;
	private KYPreferences pref;

	/**
	 * Builds one user from a search result entry. Returns null when the entry is null or when any
	 * skill entry cannot be read as a string, because the JSONException aborts the whole parse
	 * instead of skipping that skill.
	 */
	private KYUserInfo analysisFromJsonSearchOtherlUserList(JSONObject responseData) {
		try {
			if (responseData != null) {
				user = new KYUserInfo();
				//------------------------------- level
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if (levelsJson != null) {
					KYLevel kyLevel = user.getLevels().analysisKYLevel(
							levelsJson);
					user.setLevels(kyLevel);
				}
				//------------------------------- skills
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if (skillsJson != null && !"[]".equals(skillsJson)) {
					// Skills are appended to the list the new user already holds, and the same
					// list is then set back.
					List<String> skills = user.getSkills();
					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				//------------------------------- price
				JSONObject priceJson = responseData.optJSONObject("price");
				if (priceJson != null) {
					KYPrice kyPrice = user.getPrice()
							.analysisKYPrice(priceJson);
					user.setPrice(kyPrice);
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				// A missing or non-numeric "dist" becomes 0.0, so 0.0 cannot be told apart from a
				// user at zero distance.
				double dist = responseData.optDouble("dist", 0.0);
				int age = responseData.optInt("age");
				String lifeWorth = responseData.optString("lifeWorth");
				boolean recommended = responseData.optBoolean("recommended");
				if(recommended){
					// Counts recommended users across every call on this instance. The shown code
					// never resets it.
					m++;
				}
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setDist(dist);
				user.setNickname(nickname);
				user.setAge(age);
				user.setLifeWorth(lifeWorth);
				user.setRecommended(recommended);
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds one user from a list entry, including counts, images and at most one selling skill.
	 * Returns null when the entry is null or has no "saleSkills" object.
	 */
	private KYUserInfo analysisFromJsonNewModelUserList(JSONObject responseData) {

		if (responseData != null) {
			user = new KYUserInfo();
			String headImg = responseData.optString("headImg");
			String leisure = responseData.optString("leisure");
			long lastVisitTime = responseData.optLong("lastVisitTime");
			String sex = responseData.optString("sex");
			int uid = responseData.optInt("uid");
			double dist =0.0;

			// The has() check and the optDouble default both give 0.0 when "dist" is absent.
			if(responseData.has("dist")){
				dist = responseData.optDouble("dist", 0.0);
			}else{
				dist = 0.0;
			}
			String nickname = responseData.optString("nickname");
			int age = responseData.optInt("age");
			boolean recommended = responseData.optBoolean("recommended");
			
			user.setHeadImg(headImg);
			user.setLeisure(leisure);
			user.setLastVisitTime(lastVisitTime);
			user.setSex(sex);
			user.setUid(uid);
			user.setDist(dist);
			user.setNickname(nickname);
			user.setAge(age);
			user.setRecommended(recommended);
			user.setBuyCnt(responseData.optString("buyCnt"));
			user.setSellCnt(responseData.optInt("sellCnt"));
			user.setDealCnt(responseData.optString("dealCnt"));
			//------------------------------- levels
			JSONObject levelsJson = responseData.optJSONObject("levels");
			if (levelsJson != null) {
				KYLevel kyLevel = user.getLevels().analysisKYLevel(
						levelsJson);
				user.setLevels(kyLevel);
			}
			//------------------------------- images
			JSONArray imagesJson = responseData.optJSONArray("images");
			if(imagesJson != null && !"[]".equals(imagesJson)){
				List<KYImage> kyImages = user.getImages();
				for (int i = 0; i < imagesJson.length(); i++) {
					JSONObject jsonObject = imagesJson.optJSONObject(i);
					kyImages.add(new KYImage().analysisKYImage(jsonObject));
				}
				user.setImages(kyImages);
			}
			//------------------------------- saleSkills
			JSONObject skillJson = responseData.optJSONObject("saleSkills");
			if(skillJson != null && !"[]".equals(skillJson)){
				KYSellingSkill kySellingSkill = new KYSellingSkill().analysisKYSellingSkill(skillJson);
				List<KYSellingSkill> list = new ArrayList<KYSellingSkill>();
				list.add(kySellingSkill);
				user.setSellingSkills(list);
			}else{
				// A user without a "saleSkills" object is dropped: the method returns null, so
				// callers building a list get only users who have a selling skill.
				return null;
			}
			return user; 
		}
		return null;
	}

	/**
	 * 流量表
	 * 
	 * @param uid
	 * @param lat
	 * @param lon
	 * @param isFirstPage
	 * @return
	 */
	public List<KYInviteDemand> demandAndInvite(int uid ,String lat, String lon,
			boolean isFirstPage) {
		String request = KYRequestUtils.getDemandAndInviteParams(uid, lat, lon,
				isFirstPage, pref);
		KYHttpJson responses = httpAgent.sendMessage(
				"getFloatList", request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0
					&& !StringUtils.isEmpty(responses.getJson())) {
				return analysisKyInviteDemands(responses.getJson());
			}
		}
		return null;
	}	
	
	/**
	 * 修改店铺状态
	 * 
	 * @param uid
	 * @param shopId
	 * @param st 
	 * @return true  is ok
	 * @return false is fail
	 */
	public Boolean shopChangeStatus(int uid, int shopId,int st,
			Handler handler) {
		String request = KYRequestUtils.shopChangeStatusParams(uid, shopId, st, pref);
		return returnBooleanValue("shopChangeStatus", request, handler);
	}
	 
	
	/**
	 * 获取shopGetShareResource
	 */
	public Object[] shopGetShareResource(int uid, int shopId,int type,int shid,Handler handler){
		// Result order is fixed: 0 content, 1 url, 2 thumb, 3 title. Missing keys come back as
		// empty strings from optString.
		Object[] objects = new Object[4];
		String request = KYRequestUtils.shopGetShareResourceParams(uid, shopId, type,shid, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetShareResource", request);
		if(responses != null){
			int code = responses.getCode();
			// Only a non-zero code reaches the handler. A body that fails to parse returns null
			// without any message.
			if (code == 0 ) {
				try {
					JSONObject result = new JSONObject(responses.getJson());
					objects[0] = result.optString("content");
					objects[1] = result.optString("url");
					objects[2] = result.optString("thumb");
					objects[3] = result.optString("title");
					return objects;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * 获取KYB交易计划列表
	 * 
	 * @param uid
	 * @return
	 */
	public List<KYMoney> getKYBExPlanList(int uid, Handler handler) {
		String request = KYRequestUtils.getGetPersonVaultParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getKYBExPlanList",
				request);
		if (responses != null) {
			int code = responses.getCode();
			// The body is only null-checked here. An empty string still goes to analysisKYMoneys,
			// where the parse failure gives null.
			String result = responses.getJson();

			if (code == 0 && result != null) {
				return analysisKYMoneys(result);
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 获取新人邀请列表
	 */
	public List<KYUserInfo> getNewManInivts(int uid,Handler handler){
		String request = KYRequestUtils.getNewManInivtsParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getNewManInvits",request);
		if(responses != null){
			int code = responses.getCode();
			if(code != 0){
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 获取一元需求列表
	 */
	public List<YiYuanDemand> getDemandForOne(int uid,Handler handler){
		String request = KYRequestUtils.getDemandForOneParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getdemandForOne", request);
		if(responses !=null){
			int code = responses.getCode();
			if(code==0){
				if (!StringUtils.isEmpty(responses.getJson())){
					try {
						JSONArray responseData = new JSONArray(responses.getJson());
						List<YiYuanDemand> list = new ArrayList<YiYuanDemand>();
						// Unlike the other list methods, an empty array here returns an empty
						// list. Null elements and null parse results are skipped.
						if(responseData != null){
							int arraySize = responseData.length();
							for(int j=0; j<arraySize; j++){
								JSONObject jsonObject = responseData.optJSONObject(j);
								if(jsonObject != null){
									YiYuanDemand yiyuan = YiYuanDemand.getInstance().analysisYiYuanDemand(jsonObject);
									if(yiyuan != null){
										list.add(yiyuan);
									}
								}
							}
							return list;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	
	/**
	 * 購買道具
	 * 
	 * @param uid
	 * @param pid
	 * @param num
	 * @return true 成功 false 失败
	 */
	public boolean getBuyProps(int uid, int pid, int num, Handler handler) {
		String request = KYRequestUtils.getBuyPropsParams(uid, pid, num, pref);
		return returnBooleanValue("buyProps", request, handler);
	}

	/**
	 * exchange props
	 * 
	 * @param uid
	 * @param phone
	 * @param pids
	 * @param nums
	 * @param toWhere
	 * @return true is success , false is failure.
	 */
	public boolean getExchangePropsTo(int uid, String phone, Integer[] pids,
			Integer[] nums, int toWhere, Handler handler) {
		String request = KYRequestUtils.getExchangePropsToParams(uid, phone,
				pids, nums, toWhere, pref);
		return returnBooleanValue("exchangePropsTo", request, handler);
	}

	/**
	 * withdrawal props
	 * 
	 * @param uid
	 * @param pids
	 * @param nums
	 * @return true is success , false is failure.
	 */
	public boolean getWithdrawalProps(int uid, Integer[] pids, Integer[] nums,
			Handler handler) {
		String request = KYRequestUtils.getWithdrawalPropsParams(uid, pids,
				nums, pref);
		return returnBooleanValue("withdrawalProps", request, handler);
	}
	
	
	
	/**
	 * 获取系统消息
	 * 
	 * @param uid
	 * @param msgTime
	 * @param limit
	 * @return
	 */
	
	public ArrayList<KYNotification> getSystemMsg(int uid, long msgTime,
			int limit, Handler handler) {
		String request = KYRequestUtils.getSystemMsgParams(uid, msgTime, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSystemMsg", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0 ) {
				// Only a null body is skipped here. An empty string fails to parse, and that
				// failure ends up returning null.
				if (responses.getJson() != null ) {
					try {
						JSONArray jsonArray = new JSONArray(responses.getJson());
						// An empty array returns null rather than an empty list. Elements are not
						// null-checked, so analysisNotification receives whatever optJSONObject
						// returns.
						if (jsonArray != null && jsonArray.length() > 0) {
							ArrayList<KYNotification> list = new ArrayList<KYNotification>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.optJSONObject(i);
								KYNotification kyNotification = new KYNotification().analysisNotification(jsonObject);
								list.add(kyNotification);
							}
							return list;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	

	/**
	 * 删除系统消息
	 * 
	 * @param uid
	 * @param mid
	 * @param delTp
	 * @return
	 */
	public boolean delSystemMsg(int uid, int mid, int delTp,
			Handler handler) {
		String request = KYRequestUtils.getDelSystemMsgParams(uid, mid, delTp,
				pref);
		return returnBooleanValue("delSystemMsg", request, handler);
	}

	/**
	 * 服务的提供方点击完成
	 * 
	 * @param uid
	 * @param invitId
	 * @return
	 */
	public boolean ensure_pay(int uid, int invitId,
			Handler handler) {
		String request = KYRequestUtils.getEnsurePayParams(uid, invitId, pref);
		return returnBooleanValue("inviteeFinished", request, handler);
	}
	
	/**
	 * 扫描二维码发起邀请
	 * 
	 * @param uid
	 * @param shopId
	 * @param employee
	 * @param skid
	 * @param sign 
	 * @param cCode
	 * @return true  is ok
	 * @return null otherwise
	 */
	public Boolean getgenInvitByScanQRCode(int uid, int shopId, int employee, int skid, String sign, String cCode,
			Handler handler) {
		String request = KYRequestUtils.getgenInvitByScanQRCodeParams(uid,
				shopId, employee, skid,sign, cCode, pref);
		KYUtils.LogError("===========>>>>"+" request"+request);
		KYHttpJson responses = httpAgent.sendMessage(
				"genInvitByScanQRCode", request);
		if (responses != null) {
			KYUtils.LogError("===========>>>>"+" responses"+responses.toString());
			int code = responses.getCode();
			// The server message goes to the handler before the code is checked, so it is shown on
			// success as well as on failure.
			showErrorMessage(handler, responses.getMsg());
			if (code == 0) {
				return true;
			}
		}
		// This returns null rather than false on failure, so callers must null-check before
		// unboxing the Boolean.
		return null;
	}
	
	/**
	 * 获取发行心愿内容
	 * 
	 * @param uid
	 * @param shopId
	 * @return
	 */
	public KYWish shopGetWishings(int uid, int shopId, Handler handler) {
		String request = KYRequestUtils.shopGetWishingsParams(uid, shopId, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetWishings", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYWish.getInstance().analysisFromJsonKYWish(
								responseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 创建心愿
	 * 
	 * @param uid
	 * @param shopId
	 * @param sskids
	 * @param discount
	 * @param needCnt
	 * @param expTime
	 * @param swid
	 * @return true  is ok
	 * @return false is fail
	 */
	public Boolean createWishing(int uid, int shopId, List<Integer> sskids,
			int discount, int needCnt, int expTime, int swid, Handler handler) {
		String request = KYRequestUtils.createWishingParams(uid, shopId, sskids, discount,
				needCnt, expTime, swid, pref);
		return returnBooleanValue("shopCreateWishing", request, handler);
	}
	
	
	/**
	 * 用户所在心愿列表
	 * 
	 * @param uid
	 * @param st
	 * @param limit
	 * @param skip
	 * @return
	 */
	public List<KYUserWish> userGetWishings(int uid, int[] st, int limit,
			int skip, Handler handler) {
		String request = KYRequestUtils.userGetWishingsParams(uid,st,limit,skip, pref);
		KYHttpJson responses = httpAgent.sendMessage("userGetWishingList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
					JSONArray jsonArray = new JSONArray(responses.getJson());
					// An empty array returns null. A non-empty array returns a list that keeps
					// only the entries that parsed to non-null, so it can still end up empty.
					if (jsonArray != null && jsonArray.length() > 0) {
						ArrayList<KYUserWish >list = new ArrayList<KYUserWish>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.optJSONObject(i);
							KYUserWish kyUserWish = KYUserWish.getInstance().analysisFromJsonKYUserWish(
									jsonObject);
							if(kyUserWish != null){								
								list.add(kyUserWish);
							}
						}
						return list;
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * 心愿消费
	 */
	public KYWishSM getWishingConsumption(String cCode,int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode,uid, shopId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("wishingConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYWishSM.getInstance().analysisFromJsonKYWishSM(
								responseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * 一元消费
	 * 
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @return
	 */
	public KYOneBuy getYiyuanConsumption(String cCode, int uid, int shopId, Handler handler){
		String request = KYRequestUtils.getWishingConsumptionParams(cCode, uid, shopId, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopFPConsumption", request);
		if(responses !=null){
			int code =responses.getCode();
			if(code==0){
				if(!StringUtils.isEmpty(responses.getJson())){
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYOneBuy.getInstance().analysisFromJsonKYOneBuy(responseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 新人消费
	 * 
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @return
	 */
	public KYWishSM getShopRCConsumption(String cCode, int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode, uid,
				shopId, pref);
		KYHttpJson responses = httpAgent.sendMessage("userRCConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYWishSM.getInstance().analysisFromJsonKYWishSM(
								responseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * 团购消费
	 * 
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @param handler
	 * @return
	 */
	public GroupUserConsumption userGroupConsumption(String cCode,int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode,uid, shopId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("userGroupConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						// The group result parser also receives the preferences and the
						// consumption code sent in the request.
						return GroupUserConsumption.getInstance().analysisFromJsonGroupConsumption(
								responseData,pref,cCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 红包消费
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @param handler
	 * @return
	 */
	public KYUserBargain userHBConsumption(String cCode,int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode,uid, shopId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("userHBConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYUserBargain.getInstance().analysisFromJsonKYUserBargain(
								responseData,0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	
	/**
	 * Result handling is done by returnBooleanValue, the same as for the other action calls.
	 */
	public Boolean getUserPrepayWishing(int uid,int uswid,Handler handler) {
		String request = KYRequestUtils.getUserPrepayWishingParams(uid, uswid, pref);
		return returnBooleanValue("userPrepayWishing", request, handler);
	}
	
	/**
	 * 获取道具配置中的费率
	 * 
	 * @param uid
	 * @return
	 */
	public double getPropsConf(int uid, Handler handler) {
		// Every failure path (null response, error code, null body, parse error or missing
		// "propsConfig") returns 0.0. A real rate of 0 therefore looks the same as a failed call.
		double result = 0.0;
		String request = KYRequestUtils.getPropsConfParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getPropsConf", request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (null != responses.getJson()) {
					try {
						JSONObject jsonObject2 = new JSONObject(responses
								.getJson());
						JSONObject jsonObject3 = jsonObject2
								.optJSONObject("propsConfig");
						if (null != jsonObject3) {
							result = jsonObject3.optDouble("rate", 0.0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return result;

	}

	/**
	 * 获取KYB账单信息
	 * 
	 * @param uid
	 * @param lastTime
	 * @param handler
	 * @return
	 */
	public boolean getKYBBill(int uid, long lastTime, Handler handler) {
		String request = KYRequestUtils.getKYBBillParams(uid, lastTime, pref);
		return returnBooleanValue("getKYBBill", request, handler);
	}

	/**
	 * 获取道具帐单信息
	 * 
	 * @param uid
	 * @param lastTime
	 * @param handler
	 * @return
	 */
	public boolean getPropsBill(int uid, long lastTime, Handler handler) {
		// Builds its request with the same parameter helper as getKYBBill. Only the endpoint
		// differs.
		String request = KYRequestUtils.getKYBBillParams(uid, lastTime, pref);
		return returnBooleanValue("getPropsBill", request, handler);
	}

	/**
	 * 获取个人保险柜的道具列表
	 * 
	 * @param uid
	 * @return
	 */
	public List<KYProps> getMyProps(int uid, Handler handler) {
		String request = KYRequestUtils.getGetPersonVaultParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getMyProps", request);
		if (responses != null) {
			int code = responses.getCode();
			String result = responses.getJson();

			// A null body is reported through the handler as if it were an error code. An empty
			// array gives null from analysisProps.
			if (code == 0 && result != null) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					return analysisProps(jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 兑换KYB
	 * 
	 * @param uid
	 * @param pid
	 * @return true is success, false is failure.
	 */
	public boolean exchangeKYB(int uid, int pid, Handler handler) {
		String request = KYRequestUtils.getExchangeKYBParams(uid, pid, pref);
		return returnBooleanValue("exchangeKYB", request, handler);
	}

	/**
	 * 获取出售的道具
	 * 
	 * @param uid
	 * @return Object[] 长度为2 0-KYB 1-道具列表
	 */
	public Object[] getSalePropsList(int uid, Handler handler) {
		String request = KYRequestUtils.getGetPersonVaultParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSalePropsList",
				request);
		if (responses != null) {
			int code = responses.getCode();
			String result = responses.getJson();

			// A code of 0 with a null body falls through to the error message, just like a
			// non-zero code.
			if (code == 0 && result != null) {
				// Slot 0 holds the "KYB" count from "cashBox" as a boxed Integer, and 0 when the
				// key is missing. Slot 1 holds the parsed props list, which is null when "props"
				// is absent or empty.
				Object[] objects = new Object[2];
				try {
					JSONObject resultJson = new JSONObject(result);
					int KYBNum = resultJson.optJSONObject("cashBox").optInt(
							"KYB");
					JSONArray jsonArray = resultJson.optJSONArray("props");
					List<KYProps> list = analysisProps(jsonArray);
					objects[0] = KYBNum;
					objects[1] = list;
					return objects;
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the array is still returned, so either slot may be left
					// null. Callers must check both entries and not just the array.
					return objects;
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	private List<KYProps> analysisProps(JSONArray jsonArray) {
		try {
			// A null or empty array gives null, not an empty list, so callers must null-check.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<KYProps> list = new ArrayList<KYProps>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is cast straight to JSONObject, so the array must hold only
					// objects.
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					KYProps kyProps = new KYProps().analysisKYPropse(jsonObject);
					list.add(kyProps);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
 
	/**
	 * 解析金额列表
	 * 
	 * @param result
	 * @return
	 */
	private List<KYMoney> analysisKYMoneys(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			// An empty array and a parse failure both give null, never an empty list.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<KYMoney> list = new ArrayList<KYMoney>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Elements are cast to JSONObject, so the array must hold only objects.
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					KYMoney kyMoney = new KYMoney().analysisKYMoney(jsonObject);
					list.add(kyMoney);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
