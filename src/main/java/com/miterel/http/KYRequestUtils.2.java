package com.miterel.http;

import android.text.TextUtils;

import com.miterel.base.KYPreferences;
import com.miterel.mode.WorkPicture;
import com.miterel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies as strings. Every builder catches the JSON exception, prints it
 * and still returns whatever was put before the failure, so a caller can get a partial body
 * instead of an error. Authenticated calls nest the stored exp and mt values from preferences
 * under "mc".
 */
public class KYRequestUtils {
	
	/**
	 * 获取注册参数
	 * 
	 */
	public static String getRequestRegisterKuaiyueParams(String phone,String loginPwd,int price,String nickName,String sex,String birthday,ArrayList<String> skills,String leisure,String headImg,String regCode, String phoneHwId,KYPreferences pref){	
		JSONObject json = new JSONObject();
		JSONObject userinfo = new JSONObject();
		JSONArray skillsArray = new JSONArray();
		// skills must not be null here, unlike getUpdateProFileParams2. An empty list sends an
		// empty array.
		for(int i=0;i<skills.size();i++){
			skillsArray.put(skills.get(i));
		}
		JSONObject priceObject = new JSONObject();
		try {
			priceObject.put("unit", price);
			// Registration always sends price type 1. Only the unit comes from the caller.
			priceObject.put("type", 1);
			userinfo.put("price", priceObject);
			userinfo.put("phone",phone);
			userinfo.put("loginPwd", loginPwd);
			userinfo.put("nickname", nickName);
			userinfo.put("sex", sex);
			userinfo.put("birthday", birthday);
			userinfo.put("skills", skillsArray);
			userinfo.put("leisure", leisure);
			userinfo.put("headImg", headImg);
			json.put("userInfo", userinfo);
			json.put("regCode", regCode);
			json.put("phoneHwId",phoneHwId);
			json.put("versionName", pref.getLocalName());
			json.put("channelCode", pref.getChannelCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	/**
	 * 获取注册参数
	 * 
	 */
	public static String getRequestRegisterKuaiyueParams3(String phone,String loginPwd,String nickName,String sex,String birthday,WorkPicture workPicture,String phoneHwId,String regCode,int validateNum,KYPreferences pref){	
		JSONObject json = new JSONObject();
		JSONObject userinfo = new JSONObject();
		try {
			userinfo.put("phone",phone);
			userinfo.put("loginPwd", loginPwd);
			userinfo.put("nickname", nickName);
			userinfo.put("sex", sex);
			userinfo.put("birthday", birthday);
			userinfo.put("validateNum", validateNum);
			JSONObject headimgJon = new JSONObject();
			// With no workPicture the "headImg" key is absent. It is not sent as an empty object.
			if(workPicture!=null){
				String headImg = workPicture.getL();
				String st= workPicture.getS();
				headimgJon.put("L", headImg);
				headimgJon.put("S", st);
				userinfo.put("headImg", headimgJon);
			}
			
			// The "p" value is always the literal "android", and "v" is the locally stored
			// version.
			json.put("p", "android");
			json.put("v", pref.getLocalVersion());
			json.put("userInfo", userinfo);
			json.put("versionName", pref.getLocalName());
			json.put("channelCode", pref.getChannelCode());
			json.put("phoneHwId",phoneHwId);
			// regCode must not be null: a NullPointerException is not caught by the JSONException
			// handler. An empty string leaves the "regCode" key out.
			if(!regCode.equals("")){
				json.put("regCode", regCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 获取注册参数
	 * 
	 */
	public static String getRequestRegisterKuaiyueParams2(String phone,String loginPwd,String regCode,String lat,String lon,String phoneHwId,KYPreferences pref){	
		JSONObject json = new JSONObject();
		JSONObject userinfo = new JSONObject();
		try {
			userinfo.put("phone",phone);
			userinfo.put("loginPwd", loginPwd);
			userinfo.put("lat", lat);
			userinfo.put("lon", lon);
			json.put("userInfo", userinfo);
			json.put("regCode", regCode);
			json.put("phoneHwId", phoneHwId);
			json.put("versionName", pref.getLocalName());
			json.put("channelCode", pref.getChannelCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getRequestOtherAcctParams(String phone,String loginPwd,String openid,String pf,boolean isBind,int uid,int smsId,int validateNum,String loginPwdSha1,String unionid,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			// A uid of zero or below is not sent at all.
			if(uid>0){
				json.put("uid", uid);
			}
			// smsId and validateNum are sent only when binding. Otherwise both are left out,
			// whatever their values.
			if(isBind){
				json.put("smsId", smsId);
				json.put("validateNum", validateNum);
			}
			// loginPwd, loginPwdSha1 and unionid must all be non-null for the same reason. Each
			// one that is an empty string is left out of the body.
			if(!loginPwd.equals("")){
				json.put("loginPwd", loginPwd);		
			}
			if(!loginPwdSha1.equals("")){
				json.put("loginPwdSha1", loginPwdSha1);		
			}
			
			if(!unionid.equals("")){
				json.put("unionid", unionid);
			}
			json.put("phone", phone);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			json.put("channelCode", pref.getChannelCode());
			json.put("openid", openid);
			json.put("pf", pf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getSearchNeightborUserParams(int uid,String mapLatitude,String mapLongitude,int precision,int skip ,int limit,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", mapLatitude);
			json.put("lon", mapLongitude);
			json.put("precision", precision);
			json.put("skip", skip);
			json.put("limit", limit);
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getSendSmsParams(String phone,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	public static String getValidatePhoneParams(String phone,int validNum,int smsId,String regCode,int busType,KYPreferences pref) {
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("validateNum", validNum);
			json.put("smsId", smsId);
			json.put("busType", busType);
			json.put("regCode", regCode);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			json.put("channelCode", pref.getChannelCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getShopCheckPhoneParams(int uid,String phone,int smsId,int validNum,KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("phone", phone);
			json.put("smsId", smsId);
			// This call uses the key "validNum", while getValidatePhoneParams sends "validateNum".
			json.put("validNum", validNum);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getCheckPhoneParams(String phone,String fo,KYPreferences pref){
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("fo", fo);
			json.put("p", "android");
			json.put("v", pref.getLocalVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getCheckPhone2Params(String phone,String fo,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("fo", fo);
			json.put("p", "android");
			json.put("v", pref.getLocalVersion());
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
 		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	public static String getUpdateLocationParams(int uid,String lat,String lon,String pv,String ct,String dt,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			// pv, ct and dt are sent as province, city and district.
			json.put("province", pv);
			json.put("city", ct);
			json.put("district",dt);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	
	public static String getGetProFileParams(int selUid,int uid,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("selUid", selUid);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	
	public static String getChatGetProFileParams(String hxName,int uid,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			// Profile lookups from chat always send fo "chat" and identify the other user by
			// hxName instead of selUid.
			json.put("fo", "chat");
			json.put("uid", uid);
			json.put("hxName", hxName);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getGetPersonVaultParams(int uid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}
	
	public static String getShopCashboxParams(int uid, int shopId,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("shopId",shopId);
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	
	public static String getWithdrawalInfoParams(int uid,int shopId,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			// shopId is sent only when positive, so 0 requests the info without a shop.
			if(shopId > 0){
				json.put("shopId",shopId);
			}
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	public static String getUpdateProFileParams(String nickname, String bir, String leisure, 
			int height, int weight, String interest, String vocation, String company, String school, String income, String location, int uid, KYPreferences pref) {
		
		JSONObject json = new JSONObject();
		JSONObject objJsonObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {

			// An empty nickname, or one that is the text "null", leaves the key out. The fields
			// after birthday are put unconditionally, and org.json drops a key whose value is
			// null.
			if(!TextUtils.isEmpty(nickname)  && !"null".equals(nickname)){
				objJsonObject.put("nickname", nickname);
			}
			if(!TextUtils.isEmpty(bir)  && !"null".equals(bir)){
				objJsonObject.put("birthday", bir);
			}
			
			objJsonObject.put("leisure", leisure);
			objJsonObject.put("height", height);
			objJsonObject.put("weight", weight);
			objJsonObject.put("interest", interest);
			objJsonObject.put("vocation", vocation);
			objJsonObject.put("company", company);
			objJsonObject.put("school", school);
			objJsonObject.put("income", income);
			objJsonObject.put("usualPlace", location);

			json.put("uid", uid);
			json.put("set", objJsonObject);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	//修改手机隐私
	public static String getUpdateProPhoneFileParams(int uid, int phoneVisible, KYPreferences pref) {
		
		JSONObject json = new JSONObject();
		JSONObject objJsonObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			objJsonObject.put("phoneVisible", phoneVisible);
			json.put("uid", uid);
			json.put("set", objJsonObject);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getUpdateProFileParams2(int uid, String nickname,String sex ,String bir, String headimg, ArrayList<String> skills, 
			String leisure,int unit,int type, KYPreferences pref) {

		JSONObject json = new JSONObject();
		JSONObject objJsonObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {

			if(!TextUtils.isEmpty(nickname)  && !"null".equals(nickname)){
				objJsonObject.put("nickname", nickname);
			}
			if(!TextUtils.isEmpty(bir)  && !"null".equals(bir)){
				objJsonObject.put("birthday", bir);
			}
			if(!TextUtils.isEmpty(sex)){
				objJsonObject.put("sex", sex);
			}
			if(!TextUtils.isEmpty(headimg)){
				objJsonObject.put("headImg", headimg);
			}
			// A null or empty skills list leaves the "skills" key out.
			if(skills!=null&&skills.size()>0){
				
				JSONArray jsonArray = new JSONArray();
				for(int i=0;i<skills.size();i++){
					jsonArray.put(skills.get(i));
				}
				objJsonObject.put("skills", jsonArray);
			}
			if(!TextUtils.isEmpty(leisure)){			
			objJsonObject.put("leisure", leisure);
			}
			// The price object, and with it type, is sent only when unit is positive. With unit 0
			// the stored price is not touched.
			if(unit>0){
				JSONObject priceObject = new JSONObject();
				priceObject.put("unit", unit);
				priceObject.put("type", type);
				objJsonObject.put("price", priceObject);
			}

			json.put("uid", uid);
			json.put("set", objJsonObject);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String refleshMcParams(String identify,String vaufif, String openid,String pf,int uid,boolean ifPhoneRegist,KYPreferences pref){	
		JSONObject json = new JSONObject();
		try {
			// Phone logins send phone and the SHA-1 credential. Other logins send openid, pf and
			// uid instead, never both sets.
			if(ifPhoneRegist){//手机号码登陆
				json.put("phone", identify);
				json.put("loginPwdSha1", vaufif);
			}else{//第三方登陆
				json.put("openid", openid);
				json.put("pf", pf);
				json.put("uid", uid);
			}
			// The location comes from preferences, not from the caller.
			json.put("lat", pref.getLatitude());
			json.put("lon", pref.getLongitude());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	public static String getDelNewsfeedParams(int uid, int newsfeedId,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			// The newsfeed id travels under the key "sid".
			json.put("sid", newsfeedId);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getPostNewsfeedParams(int uid,int tableId,List<WorkPicture> workPictures,String tagPos,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for(int i=0;i<workPictures.size();i++){
				JSONObject jsonObject = new JSONObject();
				// Null entries are skipped, so "imgs" can be shorter than the list. The list
				// itself must not be null, and an empty list sends an empty array.
				if(workPictures.get(i)!=null){
					String wpicL = workPictures.get(i).getL();
					String wpicS = workPictures.get(i).getS();
					jsonObject.put("L", wpicL);
					jsonObject.put("S", wpicS);
					jsonArray.put(jsonObject);
				}	
			}
			json.put("uid", uid);
			json.put("imgs", jsonArray);
			// tagPos is sent as the post text under "detail".
			json.put("detail", tagPos);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getSendGiftParams(int pid, int uid, int to, long ts, int itemId, boolean sendMsg, KYPreferences preferences){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("pid", pid);
			json.put("uid", uid);
			json.put("to", to);
			// ts is sent as "time", and itemId is sent under "num".
			json.put("time", ts);
			json.put("num", itemId);
			json.put("needBack", sendMsg);
			mcJson.put("exp", preferences.getExp());
			mcJson.put("mt", preferences.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getEnsureGiftParams(int uid, int tUid, String ts, String key, String id, KYPreferences preferences){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONObject msgJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("opUid", tUid);
			// The ts argument goes out as "myRole", and key becomes msg.value.
			json.put("myRole", ts);
			msgJson.put("value", key);
			// msg.type is added only when StringUtils.isEmpty(id) is false.
			if(!StringUtils.isEmpty(id)){
				msgJson.put("type", id);
			}
			json.put("msg", msgJson);
			mcJson.put("exp", preferences.getExp());
			mcJson.put("mt", preferences.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	
	public static String getJsonElectionParams(int uid,int tableId,List<WorkPicture> workPictures,String tagPos,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for(int i=0;i<workPictures.size();i++){
				JSONObject jsonObject = new JSONObject();
				if(workPictures.get(i)!=null){
					String wpicL = workPictures.get(i).getL();
					String wpicS = workPictures.get(i).getS();
					jsonObject.put("L", wpicL);
					jsonObject.put("S", wpicS);
					jsonArray.put(jsonObject);
				}	
			}
			json.put("uid", uid);
			json.put("tp", tableId);
			json.put("works", jsonArray);
			// tagPos is sent here as "dec", and tableId as "tp".
			json.put("dec", tagPos);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	public static String getModElectionParams(int uid,String desc, List<WorkPicture> pictures, KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for(int i=0;i<pictures.size();i++){
				JSONObject jsonObject = new JSONObject();
				if(pictures.get(i)!=null){
					String wpicL = pictures.get(i).getL();
					String wpicS = pictures.get(i).getS();
					long wid = pictures.get(i).getWid();
					// Only pictures with a positive wid carry it as "_id". The others are sent
					// with L and S alone.
					if(wid>0){
						jsonObject.put("L", wpicL);
						jsonObject.put("S", wpicS);
						jsonObject.put("_id", wid);
					}else{
						jsonObject.put("L", wpicL);
						jsonObject.put("S", wpicS);
					}
					
					jsonArray.put(jsonObject);
				}	
			}
			json.put("uid", uid);
			json.put("works", jsonArray);
			json.put("dec", desc);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getSelectUsersParams(int uid,String mapLatitude,String mapLongitude,int precision,int skip,int limit,String sex,String praise,String onLineTime,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject selector = new JSONObject();
		JSONObject fields = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", mapLatitude);
			json.put("lon", mapLongitude);
			json.put("precision", precision);
			json.put("skip", skip);
			json.put("limit", limit);
			// A null value, or the label "全部", applies no filter for that field.
			if(sex != null && !sex.equals("全部")){
				selector.put("sex", sex);
			}
			if(praise != null && !praise.equals("全部")){
				selector.put("leisure", praise);
			}
			if(onLineTime != null && !onLineTime.equals("全部")){
				JSONObject onlineObject = new JSONObject();
				// The labels map to "min": 当前在线 gives 0, 半小时 (half an hour) gives 0.5 and 一天 (one
				// day) gives 24. Any other label still sends "activeCond", but as an empty object.
				if(onLineTime.equals("当前在线")){
					onlineObject.put("min", 0);
				}else if(onLineTime.equals("半小时")){
					onlineObject.put("min", 0.5);
				}else if(onLineTime.equals("一天")){
					onlineObject.put("min", 24);
				}
				selector.put("activeCond", onlineObject);
			}
			json.put("selector", selector);
			
			// Each field set to 1 is one the response is asked to include. A field added to the
			// result view must also be listed here.
			fields.put("headImg", 1);
			fields.put("nickname", 1);
			fields.put("age", 1);
			fields.put("sex", 1);
			fields.put("loc", 1);
			fields.put("price", 1);
			fields.put("leisure", 1);
			fields.put("skills", 1);
			fields.put("uid", 1);
			fields.put("levels", 1);
			json.put("fields", fields);
			
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getSearchRecommandableUserParams(int uid,String mapLatitude,String mapLongitude,int precision,KYPreferences pref){
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", mapLatitude);
			json.put("lon", mapLongitude);
			// The limit is fixed at 4, and no "precision" or "skip" key is sent.
			json.put("limit", 4);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
