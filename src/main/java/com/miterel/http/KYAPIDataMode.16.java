package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYBarGainType;
import com.miterel.mode.KYCheckMyFn;
import com.miterel.mode.KYEvaluation;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYInviteDemand;
import com.miterel.mode.KYUserBargain;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.KYUserWish;
import com.miterel.mode.KYWishRecord;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server replies into model objects. Every request method returns null, false or "" when the
 * call does not succeed, and shows an error through the handler only where it calls
 * showErrorMessage.
 */
public class KYAPIDataMode {
	private KYPreferences pref;

	private KYHttpAgent httpAgent;

	private Context mContext;

	KYUserInfo user;

	int i = 0, j = 0;

	public List<KYWishRecord> businessWishList(int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.businessWishListParams(uid, shopId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("businessWishList",
				request);
		// Gives null for a null response, a non-zero code, an empty body or an unparsable array.
		// Only a non-zero code shows a message. A single bad element is skipped, not fatal.
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					ArrayList<KYWishRecord> list = new ArrayList<KYWishRecord>();
					try {
						JSONArray jsonArray = new JSONArray(
								responses.getJson());
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								if (jsonObject != null) {
									KYWishRecord kyWishRecord = KYWishRecord
											.getInstance().analysisFromJsonKYWish(
													jsonObject);
									if (kyWishRecord != null) {
										list.add(kyWishRecord);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return list;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public List<KYWishRecord> perWishList(int uid, String unionid, int st,
			Handler handler) {

		String request = KYRequestUtils.perWishListParams(uid, unionid, st,
				pref);

		KYHttpJson responses = httpAgent.sendMessage("perWishingList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					ArrayList<KYWishRecord> list = new ArrayList<KYWishRecord>();
					try {
						JSONArray jsonArray = new JSONArray(
								responses.getJson());
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								if (jsonObject != null) {
									KYWishRecord kyWishRecord = KYWishRecord
											.getInstance().analysisFromJsonKYWish(
													jsonObject);
									if (kyWishRecord != null) {
										list.add(kyWishRecord);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return list;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public Boolean wishingDelete(int uid, int shopId, int swid, Handler handler) {
		String request = KYRequestUtils.wishingDeleteParams(uid, shopId, swid,
				pref);
		return returnBooleanValue("wishingdelete", request, handler);
	}

	/**
	 * Entries that parse to null are skipped. An empty result gives null, not an empty list.
	 */
	private List<KYInviteDemand> analysisKyInviteDemands(String content) {
		try {
			JSONArray array = new JSONArray(content);
			List<KYInviteDemand> list = new ArrayList<KYInviteDemand>();
			if (array != null) {
				int arraySize = array.length();
				for (int j = 0; j < arraySize; j++) {
					JSONObject responseData = array.optJSONObject(j);
					KYInviteDemand kyInviteDemand = analysisKyInviteDemand(responseData);
					if (kyInviteDemand != null) {
						list.add(kyInviteDemand);
					}
				}
				if (list.size() > 0) {
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Boolean shopRemHb(int uid, int shopId, int shid, int st,
			Handler handler) {
		String request = KYRequestUtils.shopRemHbParams(uid, shopId, shid, st,
				pref);
		return returnBooleanValue("shopRemHB", request, handler);
	}

	public Boolean shopCreateHb(int uid, int shopId, int sskid, int dPrice,
			int needCnt, int sCnt, int expTime, String intro,
			List<KYImage> works, Handler handler) {
		String request = KYRequestUtils.shopCreateHbParams(uid, shopId, sskid,
				dPrice, needCnt, sCnt, expTime, intro, works, pref);
		return returnBooleanValue("shopCreateHB", request, handler);
	}

	public List<KYBarGainType> shopGetHbs(int uid, int shopId, int limit,
			int skip, Handler handler) {
		String request = KYRequestUtils.shopGetHbsParams(uid, shopId, limit,
				skip, pref);
		// A bad element makes getJSONObject throw, so the whole page is dropped and null is
		// returned. Elements the parser returns as null are left out.
		KYHttpJson responses = httpAgent.sendMessage("shopGetHBs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				try {
					JSONObject object = new JSONObject(responses.getJson());
					if (object != null) {
						JSONArray jsonArray = object.optJSONArray("shopHBs");
						List<KYBarGainType> list = new ArrayList<KYBarGainType>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject =jsonArray.getJSONObject(i) ;
							KYBarGainType kyBarGainType = KYBarGainType
									.getInstance().analysisFromJsonKYBarGain(
											jsonObject);
							if(kyBarGainType!=null){
								list.add(kyBarGainType);
							}
						}
						return list;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	public List<KYUserBargain> userGetHbList(int uid, int[] st, int limit,
			int skip, int type, Handler handler) {
		String request = KYRequestUtils.userGetWishingsParams(uid, st, limit,
				skip, pref);
		KYHttpJson responses = httpAgent.sendMessage("userGetHBList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(responses.getJson());
						// An empty array gives null, the same as a failure. type is passed through
						// to the parser for each element.
						if (jsonArray != null && jsonArray.length() > 0) {
							ArrayList<KYUserBargain> list = new ArrayList<KYUserBargain>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.optJSONObject(i);
								KYUserBargain userBargain = KYUserBargain
										.getInstance()
										.analysisFromJsonKYUserBargain(
												jsonObject, type);
								if (userBargain != null) {
									list.add(userBargain);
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

	public Boolean getUserPrepayBargain(int uid, int ushid, Handler handler) {
		String request = KYRequestUtils.getUserPrepayBargainParams(uid, ushid,
				pref);
		return returnBooleanValue("userPrepayUHB", request, handler);
	}

	public KYCheckMyFn getCheckMyFnPost(int uid, Handler handler) {
		String request = KYRequestUtils.getCheckMyFnParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("chkMyFn", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				try {
					JSONObject jsonObject = new JSONObject(responses.getJson());
					if (jsonObject != null) {

						// optJSONObject gives null when disableSaleSkill is absent, and that null
						// is passed to the parser.
						JSONObject object = jsonObject
								.optJSONObject("disableSaleSkill");
						return new KYCheckMyFn().analysisKYCheckMyFn(object);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * Which id is positive decides how the entry is read, checked in this order: invitId, uGId,
	 * uswid, ushid, then a plain demand. Returns null when the input is null or the entry is
	 * filtered out. An exception thrown partway is only logged, and the partly filled object is
	 * still returned.
	 */
	private KYInviteDemand analysisKyInviteDemand(JSONObject responseData) {
		KYInviteDemand kyInviteDemand = new KYInviteDemand();
		if (responseData != null) {
			try {
				int invitId = responseData.optInt("invitId");
				int uGId = responseData.optInt("uGId");
				int uswid = responseData.optInt("uswid");
				int ushid = responseData.optInt("ushid");
				if (invitId > 0) {
					kyInviteDemand.setInvitId(invitId);
					KYInvitation invitation = kyInviteDemand.getInvitation();
					String role = responseData.optString("role");
					invitation.setRole(role);
					// optString gives "" when role is missing, so no inviter or invitee is set for
					// such entries. A missing invitee or inviter for a known role drops the whole
					// entry.
					if (role.equals("A")) {
						JSONObject inviteeJson = responseData
								.optJSONObject("invitee");
						if (inviteeJson == null) {
							return null;
						} else {
							// The user field holds the parsed user only until it is attached, then
							// it is cleared.
							user = analysisFromJsonInviteUserInfo(inviteeJson);
							int uid = inviteeJson.optInt("uid");
							kyInviteDemand.setUid(uid);
							invitation.setInvitee(user);
							user = null;
						}
					} else if (role.equals("B") || role.equals("C")) {
						JSONObject inviterJson = responseData
								.optJSONObject("inviter");
						if (inviterJson == null) {
							return null;
						} else {
							user = analysisFromJsonInviteUserInfo(inviterJson);
							int uid = inviterJson.optInt("uid");
							kyInviteDemand.setUid(uid);
							invitation.setInviter(user);
							user = null;
						}
					}
					JSONObject evtJson = responseData
							.optJSONObject("evt");
					if (evtJson != null) {
						KYEvt kyEvt = new KYEvt()
								.analysisFromJsonKYEvt(evtJson);
						invitation.setEvt(kyEvt);
					}
					// haveEvaluationA and haveEvaluationB are set only when the JSON carries that
					// evaluation, and the status filter below reads them.
					JSONObject evaluationAJson = responseData
							.optJSONObject("evaluationA");
					KYEvaluation kyEvaluationA = new KYEvaluation();
					if (evaluationAJson != null) {
						int score = evaluationAJson.optInt("score");
						String msg = evaluationAJson.optString("msg");
						kyEvaluationA.setScore(score);
						kyEvaluationA.setMsg(msg);
						invitation.setEvaluationA(kyEvaluationA);
						invitation.setHaveEvaluationA(true);
					}
					JSONObject evaluationBJson = responseData
							.optJSONObject("evaluationB");
					KYEvaluation kyEvaluationB = new KYEvaluation();
					if (evaluationBJson != null) {
						int score = evaluationBJson.optInt("score");
						String msg = evaluationBJson.optString("msg");
						kyEvaluationB.setScore(score);
						kyEvaluationB.setMsg(msg);
						invitation.setEvaluationB(kyEvaluationB);
						invitation.setHaveEvaluationB(true);
					}

					// Only statuses 21, 31 and 41 are kept. At 41, role A is dropped once B's
					// evaluation exists, and B or C is dropped once A's evaluation exists. At 31,
					// A is kept only when bFin is true, and B or C only when it is false. At 21, A
					// is dropped. A role other than A, B or C passes these checks.
					int status = responseData.optInt("status");
					boolean bFin = responseData.optBoolean("bFin");
					if (status == 21 || status == 31 || status == 41) {
						if (status == 41) {
							if (role.equals("A")) {
								if (invitation.isHaveEvaluationB()) {
									return null;
								}
							} else if (role.equals("B") || role.equals("C")) {
								if (invitation.isHaveEvaluationA()) {
									return null;
								}
							}
						} else if (status == 31) {
							if (role.equals("A")) {
								if (!bFin) {
									return null;
								}
							} else if (role.equals("B") || role.equals("C")) {
								if (bFin) {
									return null;
								}
							}
						} else if (status == 21) {
							if (role.equals("A")) {
								return null;
							}
						}
					} else {
						return null;
					}

					long creTime = responseData.optLong("creTime");
					invitation.setInvitId(invitId);
					invitation.setStatus(status);
					invitation.setCreateTime(creTime);
					invitation.setSrc(responseData.optInt("src"));
					invitation.setDemandId(responseData.optInt("demandId"));
					kyInviteDemand.setInvitation(invitation);
				} else if (uGId > 0) {
					kyInviteDemand.setUGId(responseData.getInt("uGId"));
					KYUserGroup kyUserGroup = KYUserGroup.getInstance()
							.analysisFromJsonKYUserGroup(responseData, pref);
					if (kyUserGroup != null) {
						kyInviteDemand.setKyUserGroup(kyUserGroup);
					}
				} else if (uswid > 0) {
					kyInviteDemand.setUswid(responseData.getInt("uswid"));
					KYUserWish kyUserWish = KYUserWish.getInstance()
							.analysisFromJsonKYUserWish(responseData);
					if (kyUserWish != null) {
						kyInviteDemand.setKyUserWish(kyUserWish);
					}
				} else if (ushid > 0) {
					kyInviteDemand.setUshid(ushid);
					KYUserBargain kyUserBargain = KYUserBargain.getInstance()
							.analysisFromJsonKYUserBargain(responseData, 0);
					if (kyUserBargain != null) {
						kyInviteDemand.setKyUserBargain(kyUserBargain);
					}
				} else {
					JSONArray skills = responseData.optJSONArray("skills");
					List<String> skillList = kyInviteDemand.getSkills();
					if (skills != null && skills.length() > 0) {
						int lenght = skills.length();
						for (int i = 0; i < lenght; i++) {
							String skill = (String) skills.opt(i);
							skillList.add(skill);
						}
						kyInviteDemand.setSkills(skillList);
					}
					int vd = responseData.optInt("vd");
					// vd of 0 means a fixed start and end time, formatted and joined into one
					// string. Any other vd is stored as a number of valid days.
					if (vd == 0) {
						kyInviteDemand.setFixedTime(true);
						long startTime = responseData.optLong("ast");
						long endTime = responseData.optLong("aet");
						kyInviteDemand.setTime(KYUtils.parseToMyTime(startTime,
								true)
								+ KYUtils.parseToMyTime(endTime, false));
					} else {
						kyInviteDemand.setFixedTime(false);
						kyInviteDemand.setValidDay(vd);
					}
					kyInviteDemand.setPrice(responseData
							.optDouble("bid", 0));
					kyInviteDemand.setPlace(responseData.optString("site"));
					kyInviteDemand.setDid(responseData.optInt("did"));
					JSONObject jsonUser = responseData.optJSONObject("pu");
					if (jsonUser != null) {
						kyInviteDemand.setUid(jsonUser.optInt("uid"));
						kyInviteDemand.setNickname(jsonUser
								.optString("nickname"));
						kyInviteDemand.setHeadImg(jsonUser.optString("headImg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return kyInviteDemand;
	}

	/**
	 * The alias is "u" followed by the uid, so uid 123 gives "u123". A missing uid makes getInt
	 * throw, and then no alias, tags or location are set.
	 */
	void getJpush(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int uid = jo.getInt("uid");
			JPushInterface.setAlias(mContext, String.valueOf("u"
					+ uid), new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					// Both callbacks only log the result code. A failed registration is not
					// retried.
					Log.d("JPUSH",
							"alias set already, your jpush alias is ==> arg0:"
									+ arg0 + ", arg1:" + arg1 + ", arg2:"
									+ arg2);
				}
			});
			JSONArray skillsJson = jo.optJSONArray("skills");
			if (skillsJson != null && !"[]".equals(skillsJson)) {
				// The HashSet drops duplicate skills before they are sent as tags.
				Set<String> skillSet = new HashSet<String>();
				for (int i = 0; i < skillsJson.length(); i++) {
					String skill = skillsJson.getString(i);
					skillSet.add(skill);
				}
				JPushInterface.setTags(mContext, skillSet,
						new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {
								Log.d("JPUSH", "tag set already, your jpush tags is ==>  arg0:"
										+ arg0
										+ ", arg1:"
										+ arg1
										+ ", arg2:" + arg2);
							}
						});
			}
			// Coordinates are kept as strings, so lon 116.4 is stored as "116.4". A value that is
			// not numeric becomes "NaN".
			if (jo.has("lon")) {
				pref.setLongitude(jo.optDouble("lon")+"");
			}
			if (jo.has("lat")) {
				pref.setLatitude(jo.optDouble("lat")+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives true only for code 0. A null response shows the http_nullresponse text. Any other code
	 * shows the server message.
	 */
	private boolean returnBooleanValue(String action, String request,
			Handler handler) {
		KYHttpJson responses = httpAgent.sendMessage(action, request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return false;
	}

	public String findShopHUBDriverInfo(int uid, String cCode,
			Integer shopId, Handler handler) {
		String request = KYRequestUtils.findShopHUBDriverInfoParams(uid, cCode,
				shopId, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("findShopHUBDriverInfo", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// A body holding the literal text "null" counts as empty. This method never
				// returns null: every failure gives "", and a missing QRcode also gives "" through
				// optString.
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONObject infoJson = new JSONObject(result);
						String QRcode = infoJson.optString("QRcode");
						return QRcode;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return "";
	}

}
