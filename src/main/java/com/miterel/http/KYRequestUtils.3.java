package com.miterel.http;

import com.miterel.base.KYPreferences;
import com.miterel.mode.WorkPicture;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders that turn their arguments into JSON request bodies. Every body ends with an "mc"
 * object holding exp and mt read from pref at call time, so pref must not be null. On a
 * JSONException the stack trace is printed and the keys put so far are returned, which can leave
 * out "mc".
 */
public class KYRequestUtils {

	/**
	 * 加入黑名单请求实体
	 * @param uid
	 * @param blockUid
	 * @return
	 */
	public static String getAddBlackListParams(int uid, int blockUid, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("blockUid", blockUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 移出黑名单请求实体
	 * @param uid
	 * @param blockUid
	 * @return
	 */
	public static String getRemoveBlockUserParams(int uid, int blockUid, KYPreferences pref) {
		// This builds the same body as getAddBlackListParams; the two differ only in method name.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("blockUid", blockUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	

	/**
	 * 加关注请求实体
	 * @param uid
	 * @param attentUid
	 * @return
	 */
	public static String getAddAttentUserParams(int uid, int attentUid, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("attentUid", attentUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 取消关注请求实体
	 * @param uid
	 * @param attentUid
	 * @return
	 */
	public static String getRemoveAttentUserParams(int uid, int attentUid, KYPreferences pref){
		// This builds the same body as getAddAttentUserParams; the two differ only in method name.
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("attentUid", attentUid);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
		
	}
	
	/**
	 * 邀请好友请求实体
	 * @param uid
	 * @return
	 */
	public static String getInvateUserParams(String uid, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcJsonObject = new JSONObject();
		try {
			// A null uid removes the key rather than sending JSON null, since org.json put drops
			// null values.
			jsonObject.put("uid", uid);
			mcJsonObject.put("exp", pref.getExp());
			mcJsonObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcJsonObject);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 修改头像请求实体
	 * @param uid
	 * @param workPicture
	 * @return
	 */
	public static String getUpdateHeadParams(int uid, WorkPicture workPicture, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject setObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			JSONObject picObjject = new JSONObject();
			// With a null workPicture, "set" is still sent, as an empty object.
			if (workPicture != null) {
				String l = workPicture.getL();
				String s = workPicture.getS();
				// org.json drops a key whose value is null, so a null L or S is left out of
				// headImg.
				picObjject.put("L", l);
				picObjject.put("S", s);
				setObject.put("headImg", picObjject);
			}
			jsonObject.put("uid", uid);
			jsonObject.put("set", setObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 添加图片请求实体
	 * @param uid
	 * @param S
	 * @param L
	 * @return
	 */
	public static String getAddImageParams(int uid,String S, String L,String name,String desc, String creTime,KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject addImageObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			addImageObject.put("S", S);  
			addImageObject.put("L", L);
			addImageObject.put("name", name);
			addImageObject.put("desc", desc);
			addImageObject.put("creTime", creTime);
			jsonObject.put("uid", uid);
			jsonObject.put("image", addImageObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
	/**
	 * 删除照片请求实体
	 * @param uid
	 * @param imgUrl
	 * @return
	 */
	public static String getDeleteImageParams(int uid, String imgUrl, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("imgUrl", imgUrl);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 删除视频请求实体
	 * @param imgUrl
	 * @param uid
	 * @return
	 */
	public static String getDeleteVideoParams(String imgUrl, int uid, KYPreferences pref){
		// The argument order is url first, then uid, the reverse of getDeleteImageParams. The url
		// goes out under "videoUrl".
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("videoUrl", imgUrl);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 删除作品视频请求实体
	 * @param uid
	 * @param imgUrl
	 * @return
	 */
	public static String getDeleteSkillWorkParams(int uid, int skid,
			String imgUrl, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			// A skid of 0 leaves the key out of the body.
			if (skid != 0) {
				jsonObject.put("skid", skid);
			}
			jsonObject.put("imgUrl", imgUrl);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 仲裁已反已正中队请求实体
	 * @param uid
	 * @param status
	 * @param skip
	 * @param limit
	 * @param isMine
	 * @return
	 */
	public static String getArbitrateMiddleParams(int uid, int status, int skip, int limit, int isMine, KYPreferences pref){
		// This, getArbitrateEndParams and getArbitrateMyParams build the same body shape; only the
		// status and isMine passed in differ.
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("status", status);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			jsonObject.put("isMine", isMine);
			// Each requested user field is flagged with 1.
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁已结束中队请求实体
	 * @param uid
	 * @param status
	 * @param skip
	 * @param limit
	 * @param isMine
	 * @return
	 */
	public static String getArbitrateEndParams(int uid, int status, int skip, int limit, int isMine, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("status", status);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			jsonObject.put("isMine", isMine);
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁我的中队请求实体
	 * @param uid
	 * @param status
	 * @param skip
	 * @param limit
	 * @param isMine
	 * @return
	 */
	public static String getArbitrateMyParams(int uid, int status, int skip, int limit, int isMine, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("status", status);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			jsonObject.put("isMine", isMine);
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁列表请求实体
	 * @param uid
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getArbitrateListParams(int uid, int skip, int limit, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject userFields = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			userFields.put("nickname", 1);
			userFields.put("age", 1);
			userFields.put("headImg", 1);
			jsonObject.put("userFields", userFields);
			mcObject.put("exp", pref.getExp());  
			mcObject.put("mt", pref.getMt()); 
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 提交仲裁请求实体
	 * @param uid
	 * @param invitId
	 * @param comment
	 * @return
	 */
	public static String getSummitArtParams(int uid, int invitId, String comment, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("invitId", invitId);
			jsonObject.put("comment", comment);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 无双方仲裁信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getOtherArbitrateParams(int uid, int id, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 无来自自己仲裁信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getMyArbitrateParams(int uid, int id, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取仲裁信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getArbitrateParams(int uid, int id, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁投票请求实体
	 * @param uid
	 * @param id
	 * @param side
	 * @return
	 */
	public static String getVoteArbitrateParams(int uid, int id, int side, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			jsonObject.put("side", side);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取发起者信息请求实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getArbitrateReviewerParams(int uid, int id, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 仲裁呼叫者注释实体
	 * @param uid
	 * @param id
	 * @param comment
	 * @return
	 */
	public static String addArbitrateReviewerParams(int uid, int id, String comment, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			jsonObject.put("comment", comment);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * 仲裁注释实体
	 * @param uid
	 * @param id
	 * @param comment
	 * @param side
	 * @return
	 */
	public static String addArbitrateExplainParams(int uid, int id, String comment, int side, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			jsonObject.put("comment", comment);
			jsonObject.put("side", side);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取仲裁注释实体
	 * @param uid
	 * @param id
	 * @return
	 */
	public static String getArbitrateExplainParams(int uid, int id, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 云币榜请求实体
	 * @param uid
	 * @param wealth
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankWealthParams(int uid, int wealth, int skip, int limit, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			// The sort object holds one key, the ranking field, with the caller's wealth as its
			// value.
			sortObject.put("wealth", wealth);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * 收益榜请求实体
	 * @param uid
	 * @param profit
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankProfitParams(int uid, int profit, int skip, int limit, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			sortObject.put("profit", profit);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * 充值榜请求实体
	 * @param uid
	 * @param recharge
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankRechargeParams(int uid, int recharge, int skip, int limit, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			sortObject.put("recharge", recharge);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 信用榜请求实体
	 * @param uid
	 * @param rep
	 * @param skip
	 * @param limit
	 * @return
	 */
	public static String getRankCretidParams(int uid, int rep, int skip, int limit, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("skip", skip);
			jsonObject.put("limit", limit);
			sortObject.put("rep", rep);
			jsonObject.put("sort", sortObject);
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("uid", 1);
			// Only the credit ranking also asks for levels.
			fieldObject.put("levels", 1);
			jsonObject.put("fields", fieldObject);
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 提交预约请求实体
	 * @param uid
	 * @return
	 */
	public static String getPreInvitParams(int uid, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			// v is the local version from pref and p is fixed to "android". Only this,
			// getOneCouponParams and getInvitParams send them.
			jsonObject.put("v", pref.getLocalVersion());
			jsonObject.put("p", "android");
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 预约单个技能券请求实体
	 * @param uid
	 * @param skid
	 * @return
	 */
	public static String getOneCouponParams(int uid, int skid, double amount, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("v", pref.getLocalVersion());
			jsonObject.put("p", "android");
			jsonObject.put("skid", skid);
			// An amount of exactly 0 (or -0.0) leaves the key out. NaN or infinity passes this
			// check but makes put throw, so the body is returned with only uid, v, p and skid and
			// no "mc".
			if (amount != 0) {
				jsonObject.put("amount", amount);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 发布约单请求实体
	 * @param inviteeId
	 * @param time
	 * @param timeAll
	 * @param place
	 * @param todo
	 * @param reason
	 * @param skid
	 * @param uid
	 * @return
	 */
	public static String getCreatInviteParams(int inviteeId, long time, int timeAll,
			String place, String[] todo, String reason, int skid, int uid,  int src, int demandId, 
			String ucid, int uGId, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("invitee", inviteeId);
			jsonObject.put("time", time);
			jsonObject.put("timeAll", timeAll);
			jsonObject.put("place", place);
			if (todo != null) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < todo.length; i++) {
					jsonArray.put(todo[i]);
				}
				jsonObject.put("todo", jsonArray);
			}
			// A skid of 0 leaves the key out.
			if (skid != 0) {
				jsonObject.put("skid", skid);
			}
			jsonObject.put("uid", uid);
			// src picks the extra keys: 1 sends src and demandId, 2 sends only ucid with no src
			// key, 4 sends src and uGId, and any other value adds none of the three.
			if (src == 1) {
				jsonObject.put("src", src);
				jsonObject.put("demandId", demandId);
			} else if (src == 2) {
				jsonObject.put("ucid", ucid);
			} else if (src == 4) {
				jsonObject.put("src", src);
				jsonObject.put("uGId", uGId);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	
	/**
	 * 指约多人 发布约单请求实体
	 * @param inviteeIds
	 * @param time
	 * @param timeAll
	 * @param place
	 * @param todo
	 * @param reason
	 * @param skid
	 * @param uid
	 * @return
	 */
	public static String getCreatInviteThemParams(List<Integer> inviteeIds, long time, int timeAll,
			String place, String[] todo, String reason, int skid, int uid,  int src, int demandId, KYPreferences pref) {
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		JSONArray inviteeArray = new JSONArray();
		try {
			// A null inviteeIds throws a NullPointerException, which the JSONException catch does
			// not take, so it reaches the caller. An empty list sends "invitee": [].
			for (int i = 0; i < inviteeIds.size(); i++) {
				inviteeArray.put(inviteeIds.get(i));
			}
			// This is the same key the single-invitee builder uses, but the value is an array
			// here.
			jsonObject.put("invitee", inviteeArray);
			jsonObject.put("time", time);
			jsonObject.put("timeAll", timeAll);
			jsonObject.put("place", place);
			if (todo != null) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < todo.length; i++) {
					jsonArray.put(todo[i]);
				}
				jsonObject.put("todo", jsonArray);
			}
			if (skid != 0) {
				jsonObject.put("skid", skid);
			}
			jsonObject.put("uid", uid);
			// Only src 1 is passed on here. The src 2 and 4 branches of getCreatInviteParams have
			// no match, so any other src sends no src key.
			if (src == 1) {
				jsonObject.put("src", src);
				jsonObject.put("demandId", demandId);
			} 
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 确认约单请求实体
	 * @param uid
	 * @param invitId
	 * @param type
	 * @param money
	 * @return
	 */
	public static String getEnsureInvitParams(int uid, int invitId, int type, double money, KYPreferences pref){ 
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("invitId", invitId);
			// A type of 0 sends neither type nor amount; any other type sends both. A NaN or
			// infinite money makes put throw after type is written, so the body then lacks amount
			// and "mc".
			if (type != 0) {
				jsonObject.put("type", type);
				jsonObject.put("amount", money);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 确认多人约单请求实体
	 * @param uid
	 * @param invitIds
	 * @param type
	 * @param money
	 * @return
	 */
	public static String getEnsureInvitThemParams(int uid, List<Integer> invitIds, int type, double money, KYPreferences pref){ 
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < invitIds.size(); i++) {
				jsonArray.put(invitIds.get(i));
			}
			jsonObject.put("invitId", jsonArray);
			// Same type and amount rule as getEnsureInvitParams, but "invitId" here holds an array
			// of ids rather than a single int.
			if (type != 0) {
				jsonObject.put("type", type);
				jsonObject.put("amount", money);
			}
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取约单信息请求
	 * @param uid
	 * @param invitId
	 * @return
	 */
	public static String getInvitParams(int uid, int invitId, KYPreferences pref){
		JSONObject jsonObject = new JSONObject();
		JSONObject mcObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("invitId", invitId);
			jsonObject.put("v", pref.getLocalVersion());
			jsonObject.put("p", "android");
			mcObject.put("exp", pref.getExp());
			mcObject.put("mt", pref.getMt());
			jsonObject.put("mc", mcObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
