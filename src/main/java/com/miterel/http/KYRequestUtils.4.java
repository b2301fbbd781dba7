package com.miterel.http;

import android.text.TextUtils;

import com.miterel.base.KYPreferences;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYTipProof;
import com.miterel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static helpers that build JSON request bodies as strings for the app's network calls.
 */
public class KYRequestUtils {

	/**
	 * Every builder except the two password-reset ones nests the pref values exp and mt in an "mc"
	 * object. A null reason leaves the key out, because org.json's put removes a key whose value
	 * is null.
	 */
	public static String getCancelInvitParams(int uid, int invitId, String reason, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("reason", reason);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			// A JSONException is only printed. The partly built object is still returned, so keys
			// written after the failure, such as mc, can be missing from the body.
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getChangeInvitParams(int uid, int invitId, long newTime, int newTimeAll, String newPlace,
			String[] newTodo, String newReason, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("newTime", newTime);
			json.put("newTimeAll", newTimeAll);
			json.put("newPlace", newPlace);

			if (newTodo != null) {
				JSONArray todoArray = new JSONArray();
				for (int i = 0; i < newTodo.length; i++) {
					todoArray.put(newTodo[i]);
				}
				json.put("newReason", todoArray);
			}

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getResponseMoneyBackParams(int uid, int invitId, boolean accept, String reason,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("accept", accept);
			json.put("reason", reason);
			// Only some builders add the "v" and "p" keys. If this set changes, every such builder
			// must be kept in step.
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

	/**
	 * work must not be null, since its size is read without a check. bq may be null, and then an
	 * empty tag array is sent.
	 */
	public static String getEvaluateParams(int uid, int invitId, int inviteeId, int score, String msg, boolean isAnony,
			List<String> bq, List<KYImage> work, int timely, boolean role_B, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("invitId", invitId);
			json.put("score", score);
			json.put("msg", msg);
			json.put("anony", isAnony);
			// timely is sent only when role_B is set. Otherwise the key is absent rather than
			// zero.
			if (role_B) {
				json.put("timely", timely);
			}

			JSONArray jsonArray = new JSONArray();
			JSONObject work_json;
			for (int i = 0; i < work.size(); i++) {
				work_json = new JSONObject();
				// Null images are skipped, so imgs can be shorter than work. An empty list still
				// sends "imgs": [].
				if (work.get(i) != null) {
					String l = work.get(i).getL();
					String s = work.get(i).getS();
					work_json.put("L", l);
					work_json.put("S", s);
					jsonArray.put(work_json);
				}
			}

			json.put("imgs", jsonArray);

			JSONArray workArray = new JSONArray();
			for (int i = 0; bq != null && i < bq.size(); i++) {
				workArray.put(bq.get(i));
			}
			json.put("tag", workArray);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getInviteList(int uid, int selUid, String role, int[] status, int skip, int limit,
			boolean iscomment, KYPreferences pref) {

		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("v", pref.getLocalVersion());
			json.put("p", "android");

			json.put("uid", uid);

			// A selUid of 0 leaves the key out.
			if (selUid != 0) {
				json.put("selUid", selUid);
			}

			if (role != null) {
				json.put("role", role);
			}

			if (status != null) {
				JSONArray statusArray = new JSONArray();
				for (int i = 0; i < status.length; i++) {
					statusArray.put(status[i]);
				}
				json.put("status", statusArray);
			}
			// When iscomment is false, no "fo" key is sent at all.
			if (iscomment) {
				json.put("fo", "float");
			}

			// 给店助传myShopId
			if (pref.getShopId() > 0) {
				json.put("myShopId", pref.getShopId());
			}

			json.put("skip", skip);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*** 举报接口，可附带证据 ***/
	public static String getAddTip(int uid, int wrongdoer, List<KYTipProof> kyTipProofs, int type,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wrongdoer", wrongdoer);

			// A null list omits proof, and an empty list sends an empty array. Null entries are
			// skipped.
			if (kyTipProofs != null) {
				JSONArray statusArray = new JSONArray();
				for (int i = 0; i < kyTipProofs.size(); i++) {
					KYTipProof kyTipProof = kyTipProofs.get(i);
					if (kyTipProof != null) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("time", kyTipProof.getTime());
						jsonObject.put("type", kyTipProof.getType());
						jsonObject.put("content", kyTipProof.getContent());
						statusArray.put(jsonObject);
					}
				}
				json.put("proof", statusArray);
			}
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getAddTipUser(int uid, int wrongdoer, int type, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wrongdoer", wrongdoer);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*** 我的关注列表 ***/
	public static String getAttentusersParams(int uid, int skip, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject fieldObject = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("skip", skip);
			json.put("limit", limit);

			// Each wanted user attribute is listed with the value 1. To ask for another attribute,
			// add another key here.
			fieldObject.put("headImg", 1);
			fieldObject.put("nickname", 1);
			fieldObject.put("age", 1);
			fieldObject.put("sex", 1);
			fieldObject.put("loc", 1);
			fieldObject.put("price", 1);
			fieldObject.put("leisure", 1);
			fieldObject.put("skills", 1);
			fieldObject.put("uid", 1);

			json.put("fields", fieldObject);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 修改密码
	public static String getChangePasswordParams(int uid, String old_pwd, String new_pwd, int type,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("oldPwd", old_pwd);
			json.put("newPwd", new_pwd);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 注册码
	public static String getRegCodeParams(int uid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 修改价格单位
	public static String getNodifyPriceUnitParams(int uid, int unit, int tp, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("unit", unit);
			json.put("type", tp);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 版本更新检查
	public static String getVersionUpdateParams(int uid, int verCode, String name, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			// A uid of 0 or below leaves uid out. This builder sends "platform" instead of the "p"
			// key used elsewhere.
			if (uid > 0)
				json.put("uid", uid);
			json.put("verCode", verCode);
			json.put("name", name);
			json.put("platform", "android");

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 消息
	public static String getNewsParams(int uid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 提交反馈
	public static String getAddFeedbackParams(int uid, String nickname, String opinion, String chatLog,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("nickname", nickname);
			json.put("opinion", opinion);
			json.put("chatLog", chatLog);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*************************
	 * 找回密码前的校验
	 * 
	 * @param phone
	 * @param phoneHwId
	 ******************************/
	public static String getcheckResetPwdParams(String phone, String phoneHwId) {
		// No mc block and no pref are used here. The body carries only phone and phoneHwId.
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("phoneHwId", phoneHwId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/*** **************************我要提现************************* ***/
	public static String getWithDrawParams(int uid, int amount, int bindid, int tp, String payee, String account, int shopId, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("amount", amount);
			json.put("bindId", bindid);
			json.put("payee", payee);
			json.put("account", account);

			// shopId is sent only when positive.
			if(shopId > 0) {
				json.put("shopId", shopId);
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
	
	/*** **************绑定账号信息************************* ***/
	public static String getWithDrawBindParams(int uid, String payee, String account, int tp, int bindid,String bank, KYImage alipayImg, int shopId, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONObject images = null;
		try {
			json.put("uid", uid);
			json.put("account", account);//账号
			// payee and bank are sent only when non-empty, and TextUtils treats null and "" alike.
			// bindId is sent only when positive.
			if(!TextUtils.isEmpty(payee)){
				json.put("payee", payee);//账号持有者姓名
			}
			if(bindid > 0){
				json.put("bindId", bindid);//绑定卡id
			}
			if(!TextUtils.isEmpty(bank)){
				json.put("bank", bank);//银行开户行
			}
			if(shopId > 0){
				json.put("shopId", shopId);//shop店id
			}
			// idImg carries both the S and L values of the image. It is left out when alipayImg is
			// null.
			if (alipayImg != null) {
				images = new JSONObject();
				images.put("S", alipayImg.getS());
				images.put("L", alipayImg.getL());
				json.put("idImg", images);
			}

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**************充值记录*************/
	public static String getChargeListParams(int uid,long eDate,int limit, int shopId, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if(shopId>0){
				json.put("shopId", shopId);
			}
			// An eDate of 0 leaves the key out.
			if(eDate != 0){
				json.put("eDate", eDate);
			}
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
		
	}

	
	/*************************
	 * 找回密码
	 * 
	 * @param phone
	 * @param new_pwd
	 * @param verify
	 *            验证码
	 ******************************/
	public static String getreSetPwdParams(String phone, String new_pwd, int verify) {
		// Like the pre-check, this body has no mc block. The verification code goes under
		// "validateNum".
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("newPwd", new_pwd);
			json.put("validateNum", verify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getDonateParams(int uid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/********************* 搜索接口 ******************/
	/*
	 * selector 中可含 skillCond, priceCond, repCond, authCond, sex, leisure
	 */
	public static String getSearchUserParams(int uid, String lat, String lon, int skip, int limit,
			ArrayList<String> skill, String genderCond, int price_min, int price_max, int lvf, int rep_min, int rep_max,
			int authCond, String spaceTime, boolean isFirstPage, KYPreferences pref) {

		JSONObject json = new JSONObject();
		JSONObject selectorObject = new JSONObject();
		JSONObject mcJson = new JSONObject();

		JSONArray stArrays = new JSONArray();
		if (skill != null) {
			for (int i = 0; i < skill.size(); i++) {
				stArrays.put(skill.get(i));
			}
		}

		JSONObject price_Json = new JSONObject();
		JSONObject rep_Json = new JSONObject();
		try {

			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);

			json.put("skip", skip);
			json.put("limit", limit);
			if (isFirstPage) {
				// firstPg is written only when true and is never sent as false.
				json.put("firstPg", isFirstPage);
			}
			if (stArrays != null && stArrays.length() > 0) {
				selectorObject.put("skillCond", stArrays);
			}

			// A min above 0 with a max of 0 sends only min, as an open upper bound. A max above
			// min sends both. Anything else sends no priceCond. Example: 50/0 gives {"min":50},
			// 0/100 gives {"min":0,"max":100}, and 100/100 or 100/50 give nothing.
			if (price_min > 0 && price_max == 0) {
				price_Json.put("min", price_min);
				selectorObject.put("priceCond", price_Json);
			} else if (price_max > price_min) {
				price_Json.put("min", price_min);
				price_Json.put("max", price_max);
				selectorObject.put("priceCond", price_Json);
			}

			// Reputation follows the same rule as price: 3/0 gives {"min":3}, and 4/4 gives no
			// repCond.
			if (rep_min > 0 && rep_max == 0) {
				rep_Json.put("min", rep_min);
				selectorObject.put("repCond", rep_Json);
			} else if (rep_max > rep_min) {
				rep_Json.put("min", rep_min);
				rep_Json.put("max", rep_max);
				selectorObject.put("repCond", rep_Json);
			}

			if (authCond > 0) {
				selectorObject.put("authCond", authCond);
			}
			// "全部" counts as no choice, the same as an empty string, so no sex filter is sent.
			if (!StringUtils.isEmpty(genderCond) && !genderCond.equals("全部")) {
				selectorObject.put("sex", genderCond);
			}

			if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("全部")) {
				selectorObject.put("leisure", spaceTime);
			}
			// selector is always sent, and it is {} when no filter applies.
			json.put("selector", selectorObject);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}

	/* 频道页面数据 */
	public static String getSearchModelParams(int uid, String lat, String lon, int skip, int limit, boolean isFirstPage,
			boolean isSearch, String type, String genderCond, int lvf, String spaceTime, int price_min, int price_max,
			int authCond, int repMin, int repMax, KYPreferences pref) {

		JSONObject json = new JSONObject();
		JSONObject selectorObject = new JSONObject();
		JSONObject mcJson = new JSONObject();

		JSONObject price = new JSONObject();
		JSONObject rep = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("skip", skip);
			json.put("limit", limit);

			if (isFirstPage) {
				json.put("firstPg", isFirstPage);
			}

			// tag is always put in the selector, but a null type removes the key.
			selectorObject.put("tag", type);

			// Filters are added only when isSearch is set. In that case lvf is always sent, even
			// when it is 0.
			if (isSearch) {
				// 搜索的条件
				if (!StringUtils.isEmpty(genderCond) && !genderCond.equals("全部")) {
					selectorObject.put("sex", genderCond);
				}
				selectorObject.put("lvf", lvf);
				if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("全部")) {
					selectorObject.put("leisure", spaceTime);
				}

				if (price_min > 0 && price_max == 0) {
					price.put("min", price_min);
					selectorObject.put("priceCond", price);
				} else if (price_max > price_min) {
					price.put("min", price_min);
					price.put("max", price_max);
					selectorObject.put("priceCond", price);
				}

				if (authCond > 0) {
					selectorObject.put("authCond", authCond);
				}

				if (repMin > 0 && repMax == 0) {
					rep.put("min", repMin);
					selectorObject.put("repCond", rep);
				} else if (repMax > repMin) {
					rep.put("min", repMin);
					rep.put("max", repMax);
					selectorObject.put("repCond", rep);
				}
			}

			json.put("selector", selectorObject);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/************* 心愿模块搜索 ************/
	public static String getMatchSkillsParams(int uid, String lat, String lon, int skip, int limit, String keyword,
			String sex, String spaceTime, int lvf, int price_min, int price_max, int authCond, int rep_min, int rep_max,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("keyWord", keyword);

			// Unlike the selector-based searches, these filters sit at the top level, with the
			// keys auth, rep, minPrice and maxPrice.
			if (!StringUtils.isEmpty(sex) && !sex.equals("全部")) {
				json.put("sex", sex);
			}

			if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("全部")) {
				json.put("leisure", spaceTime);
			}

			if (authCond > 0) {
				json.put("auth", authCond);
			}

			// 信誉区间映射为档位 1~3
			int fen = 0;
			// Only these three exact pairs map to a level. Any other range, such as 0 to 5 or 3 to
			// 5, sends no rep.
			if (rep_min == 0 && rep_max == 3) {
				fen = 1;
			} else if (rep_min == 3 && rep_max == 4) {
				fen = 2;
			} else if (rep_min == 4 && rep_max == 5) {
				fen = 3;
			}
			if (fen > 0) {
				json.put("rep", fen);
			}

			// This follows the same range rule as priceCond, written as flat keys: 50/0 sends only
			// minPrice, and 0/100 sends both.
			if (price_min > 0 && price_max == 0) {
				json.put("minPrice", price_min);
			} else if (price_max > price_min) {
				json.put("minPrice", price_min);
				json.put("maxPrice", price_max);
			}

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getSearchMatchSkillsParams(int uid, String lat, String lon, int skip, int limit, String keyword,
			KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("keyWord", keyword);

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

	public static String getSkillInfoParams(int uid, String keyword, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("keyWord", keyword);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
