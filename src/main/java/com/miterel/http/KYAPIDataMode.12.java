package com.miterel.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCommentTag;
import com.miterel.mode.KYDisCount;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYInvitComment;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYMoneyRecord;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYSkillFav;
import com.miterel.mode.KYSkillRank;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.StringUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds its request with KYRequestUtils and the stored preferences, then sends it under
 * an action name. A response code of 0 means success. Any other code passes the server's message
 * to the caller's handler, and the method returns null.
 */
public class KYAPIDataMode {
	private Context mContext;
	private KYHttpAgent httpAgent;
	private KYPreferences pref;


	/**
	 * This returns the parsed group, or null on any failure. A null response posts the no-response
	 * string to the handler.
	 */
	public KYUserGroup getUserGroupOnInfo(int uid, int groupId,
			Handler handler) {
		String request = KYRequestUtils.userPrepayGroupOnParams(uid, groupId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("getUserGroupOnInfo",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				try {
					JSONObject jsonObject = new JSONObject(responses.getJson());
					KYUserGroup kyGroup = new KYUserGroup();
					// A single group object is parsed with the stored preferences. A parse failure
					// returns null.
					return kyGroup.analysisFromJsonKYUserGroup(jsonObject, pref);
				} catch (JSONException e) {
					// A body that is not valid JSON is only printed. The caller gets the same null
					// as for a server error, and the handler receives no message.
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	public List<KYUserGroup> getMyGroupOnList(int uid, int pp, int st,
			Handler handler) {
		String request = KYRequestUtils.getMyGroupOnListParams(uid, pp, st, pref);
		KYHttpJson responses = httpAgent.sendMessage("getMyGroupOnList",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				try {
					// Each array element becomes one group, in server order.
					JSONArray jsonArray = new JSONArray(responses.getJson());
					if (jsonArray != null) {
						List<KYUserGroup> alist = new ArrayList<KYUserGroup>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							KYUserGroup grop = new KYUserGroup();
							alist.add(grop.analysisFromJsonKYUserGroup(
									jsonObject, pref));
						}
						return alist;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.http_nullresponse));
		}

		return null;
	}
	
	
	public boolean setServiceDiscount(int uid, int shopId,int sskid,int dPrice,int tLimit, Handler handler) {
		String request = KYRequestUtils.setServiceDiscountParams(uid, shopId, sskid, dPrice, tLimit, pref);
		return returnBooleanValue("setServiceDiscount", request, handler);
	}

	public List<KYDisCount> serviceDisCountList(int uid, int shopId,int ppMember,long utm, Handler handler) {
		String request = KYRequestUtils.serviceDisCountListParams(uid, shopId,ppMember,utm,pref);
		KYHttpJson responses = httpAgent.sendMessage(
				"serviceDiscountList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				try {
					JSONArray jsonArray = new JSONArray(responses.getJson());
					// An empty array gives an empty list here, so null means only failure.
					// getJSONObject throws on an element that is not an object, which drops the
					// whole list and returns null.
					List<KYDisCount> dList = new ArrayList<KYDisCount>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						KYDisCount discount = (new KYDisCount())
								.analysisFromJsonKYDisCount(jsonObject);
						// Entries the parser returns as null are left out, so the list can be
						// shorter than the array.
						if (discount != null) {
							dList.add(discount);
						}
					}
					return dList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	public Boolean switchServiceDiscountSt(int uid,int shopId, int discountId,
			int sskid, int dst, Handler handler) {
		String request = KYRequestUtils.switchServiceDiscountStParams(uid,shopId, discountId,
				sskid, dst ,pref);
		KYHttpJson responses = httpAgent.sendMessage(
				"switchServiceDiscountSt", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// This returns true or null, never false, so callers must null-check before
				// unboxing.
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	
	
	public Boolean userCancelGroupOn(int uid,int uGId,Handler handler){
		String request = KYRequestUtils.getUserCancelGroupOnParams(uid, uGId, pref);
		return returnBooleanValue("userCancelGroupOn", request, handler);
	}
	
	public Boolean shopReplyEvalute(int uid,int eid,String cmt, Handler handler){
		String request = KYRequestUtils.shopReplyEvaluteParams(uid,eid,cmt, pref);
		httpAgent.sendMessage(
				"shopReplyEvaluate", request);
		return false;
	}

	/**
	 * This builds favourite-list users field by field from a JSON array. Missing fields fall back
	 * to optX defaults (0 or an empty string), and a parse failure returns null.
	 */
	private List<KYUserInfo> analysisShopGetFavList(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null) {
				List<KYUserInfo> alist = new ArrayList<KYUserInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					KYUserInfo kyUserInfo = new KYUserInfo();
					kyUserInfo.setUid(jsonObject.optInt("uid"));
					kyUserInfo.setHeadImg(jsonObject.optString("headImg"));
					kyUserInfo.setNickname(jsonObject.optString("nickname"));
					kyUserInfo.setSex(jsonObject.optString("sex"));
					kyUserInfo.setAge(jsonObject.optInt("age"));
					kyUserInfo.setTime(jsonObject.optLong("time"));
					JSONArray skillsJson = jsonObject.optJSONArray("skills");
					List<String> skills;
					if (skillsJson != null && !"[]".equals(skillsJson)) {
						// Skills are appended to the list the new KYUserInfo already holds, not to
						// a fresh list.
						skills = kyUserInfo.getSkills();
						for (int j = 0; j < skillsJson.length(); j++) {
							String skill = skillsJson.getString(j);
							skills.add(skill);
						}

						kyUserInfo.setSkills(skills);
					}
					// A dist of 0, whether sent or missing, is replaced by a distance computed
					// from "loc" and the stored preferences. It stays 0 only when "loc" is also
					// absent.
					double dist = jsonObject.optDouble("dist", 0);
					if (dist == 0) {
						JSONObject jsonLoc = jsonObject.optJSONObject("loc");
						if (jsonLoc != null) {
							dist = KYUtils.getDistance(jsonLoc, pref);
						}
					}
					kyUserInfo.setDist(dist);
					JSONObject levelsJson = jsonObject.optJSONObject("levels");
					if (levelsJson != null) {
						KYLevel kyLevel = kyUserInfo.getLevels()
								.analysisKYLevel(levelsJson);
						kyUserInfo.setLevels(kyLevel);
					}
					alist.add(kyUserInfo);
				}
				return alist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This builds shops field by field, and the logo is set only when a "logo" object is present.
	 * A parse failure returns null.
	 */
	private List<KYShopInfo> analysisMyFavShops(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null) {
				List<KYShopInfo> alist = new ArrayList<KYShopInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					KYShopInfo shopInfo = new KYShopInfo();
					shopInfo.setShopId(jsonObject.optInt("shopId"));
					shopInfo.setShopName(jsonObject.optString("name"));
					shopInfo.setSellCnt(jsonObject.optInt("sellCnt"));
					// A missing "star" reads as 0.0. "paid" comes from the nested "st" object and
					// stays at the KYShopInfo default when that object is absent.
					shopInfo.setStar(jsonObject.optDouble("star", 0));
					shopInfo.setTime(jsonObject.optLong("time"));
					JSONObject logoObject = jsonObject.optJSONObject("logo");
					if (logoObject != null) {
						shopInfo.setLogo((new KYImage())
								.analysisKYImage(logoObject));
					}
					JSONObject stObject = jsonObject.optJSONObject("st");
					if (stObject != null) {
						shopInfo.setPaid(stObject.optInt("paid"));
					}
					alist.add(shopInfo);
				}
				return alist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each element is parsed by KYMoneyRecord itself and added as returned. A parse failure
	 * returns null.
	 */
	private List<KYMoneyRecord> analysisKYMoneyRecords(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null) {
				List<KYMoneyRecord> aKyMoneyRecords = new ArrayList<KYMoneyRecord>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					KYMoneyRecord kyMoneyRecord = (new KYMoneyRecord())
							.analysisKYMoneyRecord(jsonObject);
					aKyMoneyRecords.add(kyMoneyRecord);
				}
				return aKyMoneyRecords;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This parses shop members, including phone, job, sellCnt and birthday, which the
	 * favourite-list parser does not read.
	 */
	private List<KYUserInfo> analysisShopMemberList(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null) {
				List<KYUserInfo> aKyUserInfos = new ArrayList<KYUserInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					KYUserInfo kyUserInfo = new KYUserInfo();
					kyUserInfo.setUid(jsonObject.optInt("uid"));
					kyUserInfo.setHeadImg(jsonObject.optString("headImg"));
					kyUserInfo.setNickname(jsonObject.optString("nickname"));
					kyUserInfo.setSex(jsonObject.optString("sex"));
					kyUserInfo.setAge(jsonObject.optInt("age"));
					kyUserInfo.setPhone(jsonObject.optString("phone"));
					kyUserInfo.setJob(jsonObject.optString("job"));
					kyUserInfo.setSellCnt(jsonObject.optInt("sellCnt"));
					kyUserInfo.setBirthday(jsonObject.optString("birthday"));
					// The level is parsed from "levels" even when that key is missing, in which
					// case null is passed.
					kyUserInfo.setLevels(new KYLevel().analysisKYLevel(jsonObject
							.optJSONObject("levels")));
					aKyUserInfos.add(kyUserInfo);
				}
				return aKyUserInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Errors reach the UI only as a Message with what == 10, with the text stored under the
	 * "errorMessage" key of its Bundle. A null handler, an empty text or the literal string "null"
	 * posts nothing.
	 */
	public void showErrorMessage(Handler handler, String errMessage) {
		if (handler == null || TextUtils.isEmpty(errMessage)
				|| "null".equals(errMessage))
			return;
		Bundle bd = new Bundle();
		bd.putString("errorMessage", errMessage);
		Message msg = new Message();
		msg.what = 10;
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	/**
	 * Only a method declared on the object's own class, with a parameter of exactly the value's
	 * runtime class, is found. So an Integer value matches set(Integer) but not set(int), and
	 * inherited methods are never matched. A null object or value and every reflection failure are
	 * printed and swallowed.
	 */
	public static void getMethod(String methodName, Object object, Object value) {
		Method method;
		try {
			method = object.getClass().getDeclaredMethod(methodName,
					value.getClass());
			try {
				method.invoke(object, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	int i = 0;
	int j = 0;

	public Object[] saveSaleSkill(int uid, String descStr, String skillStr,
			int price, int priceTypeInt, int skid, List<KYImage> works,
			int execType, String remarksStr, int sid, int duration,
			int invUid, Handler handler) {
		String request = KYRequestUtils.getSaveSaleSkillParams(uid, descStr,
				skillStr, price, priceTypeInt, skid, works, execType,
				remarksStr, sid, duration, invUid, pref);
		KYHttpJson responses = httpAgent.sendMessage("saveSaleSkill", request);
		// A null response returns null here without posting the no-response message that the group
		// and discount calls post.
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// Slot 0 is always true here. Slot 1 holds the parsed skill, or null when the body
				// is absent or not valid JSON. The whole array is null on failure.
				Object[] result = new Object[2];
				result[0] = true;
				if (responses.getJson() != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								responses.getJson());
						result[1] = (new KYSellingSkill())
								.analysisKYSellingSkill(jsonObject);
					} catch (JSONException e) {
						result[1] = null;
						e.printStackTrace();
					}
				} else {
					result[1] = null;
				}
				return result;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	public KYShopService PostServiceManager(int uid, String descStr, String skillStr,
			int price, int priceTypeInt, int sskid, List<KYImage> works,List<Integer> employees,
			String remarksStr, int shopId, int duration, Handler handler) {
		String request = KYRequestUtils.getPostServiceManagerParams(uid, descStr,
				skillStr, price, priceTypeInt, sskid, works, employees,
				remarksStr, shopId, duration,pref);
		KYHttpJson responses = httpAgent.sendMessage("shopSaveService", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (responses.getJson() != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								responses.getJson());
						return (new KYShopService())
								.analysisFromJsonKYShopService(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A success with no body, or with a body that is not valid JSON, still returns a
				// non-null empty KYShopService. Non-null therefore means the server accepted the
				// save; null means an error code or no response.
				return new KYShopService();
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * type is passed through unchanged to the request parameters.
	 */
	public List<KYShopService> ServiceManager(int uid,int shopId,String type,Handler handler){
		String request = KYRequestUtils.getServiceManagerParams(uid,shopId,type,pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetServiceList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// An empty body or "[]" returns null rather than an empty list, so null covers
				// both "no services" and failure.
				if(StringUtils.isEmpty(responses.getJson()) || "[]".equals(responses.getJson())) return null;
				List<KYShopService> list = new ArrayList<KYShopService>();
				try {
					JSONArray jsonArray = new JSONArray(responses.getJson());
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						KYShopService kyShopService = (new KYShopService())
								.analysisFromJsonKYShopService(jsonObject);
						if(kyShopService != null){
							list.add(kyShopService);
						}
					}
					return list;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public KYSellingSkill getSaleSkillDetail(int uid, int skid, Handler handler) {
		String request = KYRequestUtils.getSaleSkillDetailParams(uid, skid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("getSaleSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				try {
					JSONObject jsonObject = new JSONObject(result);
					return (new KYSellingSkill())
							.analysisKYSellingSkill(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public boolean delSaleSkillDetail(int uid, int skid, Handler handler) {
		// Deletion sends the same uid and skid parameters as the detail query.
		String request = KYRequestUtils.getSaleSkillDetailParams(uid, skid,
				pref);
		return returnBooleanValue("delSaleSkill", request, handler);
	}

	public String shareSaleSkillDetail(int uid, int skid, Handler handler) {
		String request = KYRequestUtils.getSaleSkillDetailParams(uid, skid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage(
				"reportSharingSaleSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// Success returns the response's message text, not its JSON body.
				return responses.getMsg();
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public Boolean reportShared(int uid, int tid, String tp, String pf,
			String link, Handler handler) {
		String request = KYRequestUtils.getReportSharedParams(uid, tid,
				tp, pf, link, pref);
		return returnBooleanValue("reportShared", request, handler);
	}

	public boolean setMyPTag(int uid, int skid, String pTag, Handler handler) {
		String request = KYRequestUtils.getSetMyPTagParams(uid, skid, pTag,
				pref);
		return returnBooleanValue("setMyPTag", request, handler);
	}

	public KYSkillRank getSaleSkillRank(int uid, int skid, Handler handler) {
		// The rank query reuses the detail parameters, uid and skid.
		String request = KYRequestUtils.getSaleSkillDetailParams(uid, skid,
				pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getSaleSkillRank", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				try {
					JSONObject jsonObject = new JSONObject(result);
					return (new KYSkillRank()).analysisKYSkillRank(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public boolean markFavSkill(int uid, int skid, int fav, String cmt,
			Handler handler) {
		String request = KYRequestUtils.getMarkFavSkillParams(uid, skid, fav,
				cmt, pref);
		return returnBooleanValue("markFavSkill", request, handler);
	}

	/**
	 * tm and ftp are passed through to the request unchanged.
	 */
	public List<KYSkillFav> getSkillFav(int uid, int skid, long tm, int ftp,
			Handler handler) {
		String request = KYRequestUtils.getSkillFavParams(uid, skid, tm,
				ftp, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSkillFav", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// An empty body or "[]" returns null without reaching the parser and posts no
				// message.
				if (TextUtils.isEmpty(result) || "[]".equals(result))
					return null;
				return analysitSkillFavs(result);
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public List<KYSkillFav> getMyFavSkill(int uid, long tm, Handler handler) {
		String request = KYRequestUtils.getMyFavSkillParams(uid, tm, pref);
		KYHttpJson responses = httpAgent.sendMessage("getMyFavSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// An empty body or "[]" returns null without reaching the parser and posts no
				// message.
				if (TextUtils.isEmpty(result) || "[]".equals(result))
					return null;
				return analysitSkillFavs(result);
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	// 获取评论列表
	public Object[] getSaleComment(int uid, int skid, int selUid, long tm,
			Handler handler) {
		String request = KYRequestUtils.getSaleCommentParams(uid, skid,
				selUid, tm, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSaleComment", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// An empty body or "[]" returns null and posts nothing, which looks the same as a
				// failure with no handler.
				if (TextUtils.isEmpty(result) || "[]".equals(result))
					return null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray arrayTag = jsonObject.optJSONArray("tag");
					List<KYCommentTag> list1 = new ArrayList<KYCommentTag>();
					if (arrayTag != null) {
						for (int i = 0; i < arrayTag.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) arrayTag
									.get(i);
							KYCommentTag commentTag = (new KYCommentTag())
									.analysisKYCommentTag(jsonObject2);
							list1.add(commentTag);
						}
					}
					JSONArray arrayCmt = jsonObject.optJSONArray("cmt");
					List<KYInvitComment> list2 = new ArrayList<KYInvitComment>();
					if (arrayCmt != null) {
						for (int i = 0; i < arrayCmt.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) arrayCmt
									.get(i);
							KYInvitComment comment = KYInvitComment
									.getInstance().analysisKYSellingSkill(
											jsonObject2);
							list2.add(comment);
						}
					}
					// Slot 0 holds the comment tags and slot 1 the comments. Both lists are
					// non-null and are empty when their key is missing.
					Object[] objects = new Object[2];
					objects[0] = list1;
					objects[1] = list2;
					return objects;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	// 某一用户在出售技能
	public List<KYSellingSkill> getAUserSaleSkills(int uid, int selUid,
			Handler handler) {
		String request = KYRequestUtils.getAUserSaleSkillParams(uid, selUid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("getAUserSaleSkills",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// An empty body or "[]" returns null rather than an empty list.
				if (TextUtils.isEmpty(result) || "[]".equals(result))
					return null;
				try {
					JSONArray jsonArray = new JSONArray(result);
					List<KYSellingSkill> aList = new ArrayList<KYSellingSkill>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						KYSellingSkill kySellingSkill = (new KYSellingSkill())
								.analysisKYSellingSkill(jsonObject);
						aList.add(kySellingSkill);
					}
					return aList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

}
