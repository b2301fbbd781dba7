package com.miterel.http;

import com.miterel.base.KYPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for JSON request bodies, each returned as a string. Most add an "mc" object
 * holding exp and mt from the preferences. A JSONException is only printed, and the method still
 * returns the keys added before the failing put. Since "mc" is put last, a failure usually leaves
 * it out of the body.
 */
public class KYRequestUtils {

	public static String setServiceDiscountParams(int uid, int shopId, int sskid, int dPrice, int tLimit, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			// Only the builders up to getSuParams send "v" and "p". From getupdateViewLogParams on
			// they are absent, and getUninstallParams uses other keys.
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("shopId", shopId);
			paramsContent.put("sskid", sskid);
			paramsContent.put("dPrice", dPrice);
			paramsContent.put("tLimit", tLimit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getUserCancelGroupOnParams(int uid, int uGId, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("uGId", uGId);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	public static String serviceDisCountListParams(int uid, int shopId, int pageSize, long time, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("shopId", shopId);
			paramsContent.put("time", time);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}


	public static String switchServiceDiscountStParams(int uid, int shopId, int discountId, int sskid, int dst, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("shopId", shopId);
			paramsContent.put("discountId", discountId);
			paramsContent.put("sskid", sskid);
			paramsContent.put("dst", dst);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String shopReplyEvaluteParams(int uid, int eid, String cmt, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("eid", eid);
			// Putting null with org.json removes the key, so a null cmt gives a body with no "cmt"
			// rather than a JSON null.
			paramsContent.put("cmt", cmt);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getShopInfoParams(KYPreferences pref, int uid){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String chkCudBShopParams(KYPreferences pref, int uid){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			paramsContent.put("uid", uid);
			paramsContent.put("lon", pref.getLongitude());
			paramsContent.put("lat", pref.getLatitude());
			JSONObject addrJsonObject = new JSONObject();
			// Inside "addr", "p" holds the province. It is separate from the top-level "p"
			// platform key.
			addrJsonObject.put("p", pref.getProvince());
			addrJsonObject.put("ct", pref.getCity());
			addrJsonObject.put("dist", pref.getDistrict());
			paramsContent.put("addr", addrJsonObject);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getSuParams(KYPreferences pref, int uid, String q){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("v", pref.getLocalVersion());
			paramsContent.put("p", "android");
			// A uid of 0 is left out of the body entirely instead of being sent as 0.
			if(uid != 0)
				paramsContent.put("uid", uid);
			paramsContent.put("q", q);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Sends a "log" array with exactly one entry. A null timeAll drops the "timeAll" key from that
	 * entry, since org.json removes a key put with null.
	 */
	public static String getupdateViewLogParams(int uid, int Bid, Long timeAll, long time, KYPreferences pref){		
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONObject logJson = new JSONObject();
		JSONArray logArry = new JSONArray();
		try {
			paramsContent.put("uid", uid);
			logJson.put("time", time);
			logJson.put("Bid", Bid);
			logJson.put("timeAll", timeAll);
			logArry.put(logJson);
			paramsContent.put("log", logArry);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getMissionStatusParams(int uid, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getCnfTagParams(int uid, KYPreferences pref){
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONObject filedsJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			// selUid is always the same value as uid in this body.
			paramsContent.put("selUid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
			// The key is spelled "fileds", and cnfTag 1 is the only entry in that object.
			filedsJsonObject.put("cnfTag", 1);
			paramsContent.put("fileds", filedsJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	 public static String getPostDemandParams(int uid, ArrayList<String> mySkills, String descriptionStr,
			long startTime, long stopTime, int periodOfValidityDay, String placeStr, double money, int prepay, int peopleNum, int dcid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONArray  skills = new JSONArray();

		// mySkills is read before the try block, so a null list throws a NullPointerException out
		// of the method instead of being printed. Skills keep their list order.
		int skillsSize = mySkills.size();
		for(int i = 0; i < skillsSize; i++) {
			skills.put(mySkills.get(i));
		}

		try {
			paramsContent.put("uid", uid);
			// A validity of 0 days means an explicit window: ast and aet are sent and vd is not.
			// Any other value sends only vd and drops the start and stop times.
			if (periodOfValidityDay == 0) {
				paramsContent.put("ast", startTime);
				paramsContent.put("aet", stopTime);
			}
			else {
				paramsContent.put("vd", periodOfValidityDay);
			}
			paramsContent.put("site", placeStr);
			paramsContent.put("skills",skills);
			// money is a double, so NaN or an infinity makes org.json throw here. The body then
			// comes back without pp, desc, num, cid and mc.
			paramsContent.put("bid", money);
			paramsContent.put("pp", prepay);
			paramsContent.put("desc", descriptionStr);
			paramsContent.put("num", peopleNum);
			// cid is sent only for a positive dcid, so 0 or a negative value leaves it out.
			if(dcid > 0){
				paramsContent.put("cid", dcid);
			}
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	 public static String getDemandsParams(int uid, boolean isMine, int state, int skip, int limit, double lat, double lon, boolean firstPg, String sortBy, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("isMine", isMine);
			// firstPg is sent only when true; false is expressed by the key being absent.
			if(firstPg)
				paramsContent.put("firstPg", firstPg);
			// sortBy must not be null, or equals throws a NullPointerException that the catch does
			// not handle. An empty string leaves "sortBy" out.
			if(!sortBy.equals(""))
				paramsContent.put("sortBy", sortBy);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			// Coordinates (0.0, 0.0) count as no location, and both keys are left out. If either
			// is non-zero both are sent, e.g. (31.2, 0.0) sends lat 31.2 and lon 0.0.
			if(lat != 0.0 || lon != 0.0) {
				paramsContent.put("lat", lat);
				paramsContent.put("lon", lon);
			}
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getDemandByUidParams(int uid, int selUid, int limit, int skip, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("selUid", selUid);
			paramsContent.put("limit", limit);
			paramsContent.put("skip", skip);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getSelDemandParams(int uid, int did, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getBidDemandParams(int uid, int did, String desc, boolean anony, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("desc", desc);
			// anony is sent only when true, and a false value leaves the key out.
			if(anony)
				paramsContent.put("anony", anony);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getEditBidDemandParams(int uid, int did, String desc, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			JSONObject setJsonObject = new JSONObject();
			// The new description goes inside a "set" object, not at the top level as in
			// getBidDemandParams.
			setJsonObject.put("desc", desc);
			paramsContent.put("set", setJsonObject);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getPrepayParams(int uid, int did, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getDBiddersParams(int uid, int did, int skip, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getCloseDemandParams(int uid, int did, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getMyBidListParams(int uid, int state, int skip, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			// The state argument is sent under the key "isClose".
			paramsContent.put("isClose", state);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getApkUrlOnWXParams(int uid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getReplyParams(int uid, int did, int bidderId, String reply, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			// bidderId goes out as "bidder" and reply as "msg".
			paramsContent.put("bidder", bidderId);
			paramsContent.put("msg", reply);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getBBSEventParams(int uid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getUninstallParams(int uid, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			// This body uses "version" and "platform" rather than "v" and "p". The version value
			// comes from getLocalName, not getLocalVersion.
			paramsContent.put("version", pref.getLocalName());
			paramsContent.put("platform", "android");
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getLevelSetParams(int uid, boolean  inviterLevel, boolean  bidderLevel, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject setJsonObject = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			// Each true flag sets that level to 3. With both flags false, an empty "set" object is
			// still sent.
			if (bidderLevel){
				setJsonObject.put("bidderLevel", 3);
			}
			if (inviterLevel){
				setJsonObject.put("inviterLevel", 3);
			}
			 paramsContent.put("uid", uid);
			 paramsContent.put("set", setJsonObject);
			 mcJsonObject.put("exp", pref.getExp());
			 mcJsonObject.put("mt", pref.getMt());
			 paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getCancleLevelSetParams(int uid, boolean  inviterLevel, boolean  bidderLevel, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject setJsonObject = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			// Same shape as getLevelSetParams, but writes 0 for each flagged level. With both
			// flags false, "set" goes out empty.
			if (bidderLevel){
				setJsonObject.put("bidderLevel", 0);
			}
			if (inviterLevel){
				setJsonObject.put("inviterLevel", 0);
			}
			 paramsContent.put("uid", uid);
			 paramsContent.put("set", setJsonObject);
			 mcJsonObject.put("exp", pref.getExp());
			 mcJsonObject.put("mt", pref.getMt());
			 paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * No "mc" block is added. which must not be null. "register" is sent as "shareBeforeReg", and
	 * any other value passes through unchanged.
	 */
	public static String getShareContentParams(String which) {
		JSONObject paramsContent = new JSONObject();
		try {
			if (which.equals("register")){
				paramsContent.put("key", "shareBeforeReg");
			} else {
				paramsContent.put("key", which);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	/**
	 * Like getForgiveRegParams, this body has no "mc" block and carries only phoneHwId and one
	 * number.
	 */
	public static String getRegStepParams(String phoneHwId, int step) {
		JSONObject paramsContent = new JSONObject();
		try {
			paramsContent.put("phoneHwId", phoneHwId);
			paramsContent.put("step", step);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getForgiveRegParams(String phoneHwId, int why) {
		JSONObject paramsContent = new JSONObject();
		try {
			paramsContent.put("phoneHwId", phoneHwId);
			paramsContent.put("why", why);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getRecommendDemandParams(int uid, double lat, double lon ,KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {		
			paramsContent.put("uid", uid);
			// Unlike getDemandsParams, lat and lon are always sent here, including (0.0, 0.0). A
			// NaN lat makes put throw, leaving out "lon" and "mc".
			paramsContent.put("lat", lat);
			paramsContent.put("lon", lon);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getFinishZeroDemandParams(int uid, int did, int bidderId, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {		
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			// A single bidder goes out as an int under "person". getFinishZeroDemandsParams uses
			// the same key for an array.
			paramsContent.put("person", bidderId);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}	
	
		

	public static String getFinishZeroDemandsParams(int uid, int did, List<Integer> bidderIds, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		JSONArray persons = new JSONArray();
		try {		
			paramsContent.put("uid", uid);
			paramsContent.put("did", did);
			// Ids are copied in list order, and an empty list sends an empty "person" array. A
			// null list throws a NullPointerException, which the catch does not handle.
			for (int i = 0; i < bidderIds.size(); i++) {
				persons.put(bidderIds.get(i));
			}
			paramsContent.put("person",	persons);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
		

	public static String getAuctionsParams(int uid, boolean isMine, int state, boolean firstPg, int skip, int limit, double lat, double lon, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("isMine", isMine);
			if(firstPg)
				paramsContent.put("firstPg", firstPg);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			if(lat != 0.0 || lon != 0.0) {
				paramsContent.put("lat", lat);
				paramsContent.put("lon", lon);
			}
			// isBg is always false from this builder.
			paramsContent.put("isBg", false);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getMyAuctionsParams(int uid, int state, int skip, int limit, double lat, double lon, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			// isMine is always true here, whatever the caller passes, and firstPg is never sent.
			// The lat/lon rule matches getAuctionsParams.
			paramsContent.put("isMine", true);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			if(lat != 0.0 || lon != 0.0) {
				paramsContent.put("lat", lat);
				paramsContent.put("lon", lon);
			}
			paramsContent.put("isBg", false);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getBidMyAuctionsParams(int uid, int state, int skip, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("skip", skip);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc",	mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}

	public static String getPostAuctionParams(int uid, String title, String desc, String remark,
			long execTime, int execTimeAll, int sp, int execType, String site,
			double backRatio, int reservedMin, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("title", title);
			paramsContent.put("desc", desc);
			paramsContent.put("remark", remark);
			paramsContent.put("execTime", execTime);
			paramsContent.put("execTimeAll", execTimeAll);
			// sp is sent under the key "sPrice".
			paramsContent.put("sPrice", sp);
			paramsContent.put("execType", execType);
			paramsContent.put("site", site);
			// backRatio is a double, so NaN or an infinity throws here. The returned body then
			// lacks reservedMin and mc.
			paramsContent.put("backRatio", backRatio);
			// A reservedMin of 0 is left out rather than sent as 0.
			if (reservedMin != 0)
				paramsContent.put("reservedMin", reservedMin);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}
	
	public static String getSelAuctionParams(int uid, int sid, int limit, KYPreferences pref) {
		JSONObject paramsContent = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			paramsContent.put("uid", uid);
			paramsContent.put("sid", sid);
			paramsContent.put("limit", limit);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			paramsContent.put("mc", mcJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsContent.toString();
	}


}
