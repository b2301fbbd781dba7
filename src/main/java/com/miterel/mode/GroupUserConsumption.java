/*
 * Builds a GroupUserConsumption from one group-buy detail JSON response.
 * analysisFromJsonGroupConsumption creates a new object and fills in the group id. It delegates
 * the shop service and group to their own parsers, finds the current user's uid by matching a
 * code, counts the done members and builds one KYUserInfo per user entry. getInstance hands out
 * one lazily created shared object through which the parser can be reached; the parser never
 * writes to that object or to its receiver.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupUserConsumption implements  Serializable {
	private static final long serialVersionUID = 8399766997395489125L;
	
	/**
	 * Shared object for getInstance; being static, it is not part of any serialized state.
	 */
	static GroupUserConsumption groupConsumption;
	/** 需要用户的uid. */
	private String concumption_uid;
	/** 需要用户的购买数量. */
	private int  consumption_num = 0;
	private int uGId;
	private KYShopService shopService = new KYShopService();
	private KYShopGroup  shopGroup = new KYShopGroup();
	private List<KYUserInfo> userInfos = new ArrayList<KYUserInfo>();
	
	public int getConsumption_num() {
		return consumption_num;
	}

	public void setConsumption_num(int consumption_num) {
		this.consumption_num = consumption_num;
	}

	public String getConcumption_uid() {
		return concumption_uid;
	}

	public void setConcumption_uid(String concumption_uid) {
		this.concumption_uid = concumption_uid;
	}

	public int getUGId() {
		return uGId;
	}
	
	public void setUGId(int uGId) {
		this.uGId = uGId;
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
	public List<KYUserInfo> getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(List<KYUserInfo> userInfos) {
		this.userInfos = userInfos;
	}
	
	
	
	public static GroupUserConsumption getInstance() {
		if(groupConsumption==null){
			groupConsumption = new GroupUserConsumption();
		}
		return groupConsumption;
	}

	/** 解析抢购详细列表API 返回参数  */
	public GroupUserConsumption  analysisFromJsonGroupConsumption(JSONObject responseData,KYPreferences pref,String cCode){
		// Null comes back only for null input; otherwise each missing key leaves the new object's
		// default: uGId 0, empty service and group objects, a null uid, count 0 and an empty user
		// list.
		GroupUserConsumption usersGroups = null;
		if(responseData != null){
			usersGroups = new GroupUserConsumption();
			int uGId = responseData.optInt("uGId");
			usersGroups.setUGId(uGId);
			
			JSONObject shopServiceJson = responseData.optJSONObject("shopService");
			if(shopServiceJson != null){
				KYShopService  shopService = new KYShopService().analysisFromJsonKYShopService(shopServiceJson);
				usersGroups.setShopService(shopService);
			}
			
			JSONObject codesJson = responseData.optJSONObject("cCodes");
			//得出当前用户购买的信息
			if(codesJson != null){
				// The first key whose value equals cCode wins, in the JSONObject's key iteration
				// order: with cCodes {"12":"A","34":"B"} and cCode "B", the uid becomes "34". A
				// null cCode never matches, so the uid stays null.
				for( Iterator<String> ite = codesJson.keys();ite.hasNext();){
					String key = ite.next();
					String code = codesJson.optString(key);
					if(code.equals(cCode)){
						try {
							usersGroups.setConcumption_uid(key);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
			
			JSONArray doneMembers = responseData.optJSONArray("doneMembers");
			if(doneMembers !=null){
				// Only the array length is used, so three done members give consumption_num 3; the
				// entries themselves are not read.
				usersGroups.setConsumption_num(doneMembers.length());
			}
			
			JSONObject groupOn = responseData.optJSONObject("groupOn");
			if(groupOn != null){
				// When the group parser returns null, the default empty KYShopGroup stays in
				// place.
				KYShopGroup shopGroup = KYShopGroup.getInstance().analysisFromJsonKYShopGroup(groupOn,pref);
				if(shopGroup != null){
					usersGroups.setShopGroup(shopGroup);
				}
				
			}
			
			
			JSONArray userInfos = responseData.optJSONArray("userInfos");
			if(userInfos != null){
				// Users are appended to the new object's own list. Entries that are not JSON
				// objects are skipped, so the list can be shorter than the array.
				List<KYUserInfo> infos = usersGroups.getUserInfos();
				for(int i =0 ; i < userInfos.length() ; i ++){
					JSONObject userObj = userInfos.optJSONObject(i);
					if(userObj != null){
						KYUserInfo user = new KYUserInfo();
						String headImg = userObj.optString("headImg");
						String nickname = userObj.optString("nickname");
						int uid = userObj.optInt("uid");
						String job = userObj.optString("job");
						int sellCnt = userObj.optInt("sellCnt");
						int skid = userObj.optInt("skid");
						
						JSONObject levels = userObj.optJSONObject("levels");
						if(levels != null){
							KYLevel level = new KYLevel();
							// Only rep is read from levels; optDouble yields NaN when rep is
							// absent.
							double rep_level = levels.optDouble("rep");
							level.setRep(rep_level);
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
				usersGroups.setUserInfos(infos);
			}
		}
		return usersGroups;
	}
}
