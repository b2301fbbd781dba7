package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYPreferences;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYInviteTip;
import com.miterel.mode.KYOneCouple;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side wrappers for the server endpoints. Code 0 means success. On any failure a method
 * returns null or false, and most also send a message to the given handler.
 */
public class KYAPIDataMode {
	/**
	 * Scratch holder used while parsing each user entry in analysisListKYUserInfo.
	 */
	KYUserInfo user;
	int i = 0;
	int j = 0;

	private KYHttpAgent httpAgent;

	private Context mContext;
	private KYPreferences pref;
	private KYApplication kyApplication;
	/**
	 * 发表仲裁陈述
	 * @param uid	用户id
	 * @param handler 
	 * */
	public Boolean addArbitrateExplain(int uid, int id, String comment, int side, Handler handler) {
		// Only code 0 counts as success; the response body is not read.
		String request = KYRequestUtils.addArbitrateExplainParams(uid, id,comment,side,pref);
		KYHttpJson responses = httpAgent.sendMessage("addArbExplain", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				showErrorMessage(handler, "发表陈述失败");
			}
		} else {
			showErrorMessage(handler, "发表陈述失败");
		}
		return false;
	}
	/** 获取仲裁陈述详情 *
	 * @param uid
	 * @return 返回仲裁陈述列表
	 */
	public List<KYExplain> getArbitrateExplain(int uid, int arb_id, Handler handler) {
		String request = KYRequestUtils.getArbitrateExplainParams(uid, arb_id, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbExplains", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// Both "[]" and "null" bodies mean no entries and give null, as a failure does. A
				// caller can tell them apart only because a non-zero code also sends a message to
				// the handler.
				if (!"[]".equals(responses.getJson()) && !"null".equals(responses.getJson())) {
					return analysisListKYExplain(responses.getJson());
				} else {
					return null;
				}
			} else {
				// When there is no response at all, this method returns null without showing any
				// message.
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/** 仲裁投票  *
	 * @param uid
	 * @return 是否投票成功
	 */
	public Boolean voteArbitrate(int uid, int id, int side, Handler handler) {
		String request = KYRequestUtils.getVoteArbitrateParams(uid, id, side,pref);
		KYHttpJson responses = httpAgent.sendMessage("voteArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444||code==16) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				showErrorMessage(handler, "投票失败");
			}
		} else {
			showErrorMessage(handler, "投票失败");
		}
		return false;
	}
	/**
	 * 获取财富排行
	 * 
	 * @param handler
	 */
	public List<KYUserInfo> getRankWealth(int uid, int wealth, int skip, int limit, Handler handler) {
		String request = KYRequestUtils.getRankWealthParams(uid, wealth, skip, limit, pref);
		// All four ranking methods call "getRankList". The ranking kind is chosen only by the
		// parameter builder used.
		KYHttpJson responses = httpAgent.sendMessage("getRankList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson()) && !"null".equals(responses.getJson())) {
					return analysisListKYUserInfo(responses.getJson());
				}
				else{
					return null;
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 获取收益排行
	 * 
	 * @param handler
	 */
	public List<KYUserInfo> getRankProfit(int uid, int profit, int skip, int limit, Handler handler) {
		String request = KYRequestUtils.getRankProfitParams(uid, profit, skip, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getRankList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson()) && !"null".equals(responses.getJson())) {
					return analysisListKYUserInfo(responses.getJson());
				}
				else{
					return null;
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 获取充值排行
	 * 
	 * @param handler
	 */
	public List<KYUserInfo> getRankRecharge(int uid, int recharge, int skip, int limit, Handler handler) {
		String request = KYRequestUtils.getRankRechargeParams(uid, recharge, skip, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getRankList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson()) && !"null".equals(responses.getJson())) {
					return analysisListKYUserInfo(responses.getJson());
				}
				else{
					return null;
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 获取信用排行
	 * @param handler
	 */
	public List<KYUserInfo> getRankCretid(int uid, int rep, int skip, int limit, Handler handler) {
		String request = KYRequestUtils.getRankCretidParams(uid, rep, skip, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getRankList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson()) && !"null".equals(responses.getJson())) {
					return analysisListKYUserInfo(responses.getJson());
				}
				else{
					return null;
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 解析KYUserInfo列表
	 * @return List<KYUserInfo>
	 */
	private List<KYUserInfo> analysisListKYUserInfo(String content){
		
		// Returns null for an empty body, "[]" or a parse failure. Entries that are not JSON
		// objects, or that parse to null, are skipped, so the list can be shorter than the array.
		if (!StringUtils.isEmpty(content) && !"[]".equals(content)) {

			try {
				JSONArray responseData = new JSONArray(content);
				List<KYUserInfo> list = new ArrayList<KYUserInfo>();

				if (responseData != null) {
					int arraySize = responseData.length();
					// This local j shadows the field j; the field is left unchanged.
					for (int j = 0; j < arraySize; j++) {
						JSONObject kyUserInfoJson = responseData.optJSONObject(j);
						if (kyUserInfoJson != null) {
							// 解析一个KYUserInfo
							user = analysisFromJsonKYUserInfoList(kyUserInfoJson);
							if (user != null) {
								list.add(user);
							}
							// The field is reset after each entry, so once the loop ends it holds
							// none of the parsed users.
							user = null;
						}
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获邀请小技巧数据
	 */
	public KYInviteTip preInvit(int uid, Handler handler) {
		String request = KYRequestUtils.getPreInvitParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("preInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// An empty or "null" body gives null with no message; only the "tips" object of
				// the body is read.
				if (!TextUtils.isEmpty(responses.getJson())&&!responses.getJson().equals("null")) {
					try {
						JSONObject jsonResult = new JSONObject(responses.getJson());

						return new KYInviteTip().analysisKYInviteTip(jsonResult.optJSONObject("tips"));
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
	 * 获取一份优惠券
	 */
	public KYOneCouple getOneCoupon(int uid, int skid, double coupon, Handler handler) {
		String request = KYRequestUtils.getOneCouponParams(uid, skid, coupon, pref);
		KYHttpJson responses = httpAgent.sendMessage("getOneCoupon", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// Only emptiness is checked here. A "null" body fails to parse as an object, is
				// caught, and gives null.
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject jsonResult = new JSONObject(responses.getJson());
						KYOneCouple kyOneCouple = new KYOneCouple();
						// A missing disMoney becomes 0, and the coupon is still returned.
						kyOneCouple.setDisMoney(jsonResult.optDouble("disMoney", 0));
						kyOneCouple.setUcid(jsonResult.optString("ucid"));
						return kyOneCouple;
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

	/* 创建新邀约 */
	public Object[] creatInvite(int inviteeId, long time, int timeAll, String place, String[] todo, String reason, int skid,
			int uid, int src, int demandId, String ucid, int uGId,Handler handler) {
		String request = KYRequestUtils.getCreatInviteParams(inviteeId, time, timeAll, place, todo, reason, skid,
				uid, src, demandId, ucid, uGId,pref);
		KYHttpJson responses = httpAgent.sendMessage("sendInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!TextUtils.isEmpty(responses.getJson())&&!responses.getJson().equals("null")) {
					try {
						JSONObject jsonResult = new JSONObject(responses.getJson());
						// Result layout: [0] invitId as int (0 if missing), [1] accountNow, [2]
						// amount, both doubles with a default of 0.
						return new Object[] { jsonResult.optInt("invitId"), jsonResult.optDouble("accountNow", 0), jsonResult.optDouble("amount", 0) };
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			// With no response the localized failure text is shown. A non-zero code shows the
			// server message instead.
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_createInvit_failed));
		}
		return null;
	}

	/* 创建新多人邀约 */
	public Object[] creatInviteThem(List<Integer> inviteeIds, long time, int timeAll, String place,String[] todo, String reason, int skid,
			 int uid, int src, int demandId, Handler handler) {
		String request = KYRequestUtils.getCreatInviteThemParams(inviteeIds, time, timeAll, place,todo, reason, skid,uid, src, demandId,pref);
		KYHttpJson responses = httpAgent.sendMessage("sendInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!TextUtils.isEmpty(responses.getJson())&&!responses.getJson().equals("null")) {
					try {
						JSONObject jsonResult = new JSONObject(responses.getJson());
						List<Integer> lst = new ArrayList<Integer>();
						// For several invitees, invitId comes back as an array. If it is missing,
						// index 0 is an empty list, not null.
						JSONArray jsonArray = jsonResult.optJSONArray("invitId");
						if(jsonArray!=null){
							for(int i=0;i<jsonArray.length();i++){
								lst.add((Integer) jsonArray.get(i));
							}
						}
						// Same layout as creatInvite, except that index 0 is a List<Integer> of
						// invitation ids instead of a single int.
						return new Object[] { lst, jsonResult.optDouble("accountNow", 0), jsonResult.optDouble("amount", 0)};
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_createInvit_failed));
		}
		return null;
	}
	/* 确认发布 */
	public boolean ensureInvit(int uid, int invitId,int isAct,double couponMoney,Handler handler) {
		String request = KYRequestUtils.getEnsureInvitParams(uid, invitId,isAct,couponMoney, pref);
		KYHttpJson responses = httpAgent.sendMessage("ensureInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_pay_failed));
		}
		return false;
	}
	/* 确认发布 */
	public boolean ensureInvitThem(int uid, List<Integer> invitIds,int isAct,double couponMoney,Handler handler) {
		// Uses the same "ensureInvit" endpoint as ensureInvit; only the parameter builder differs,
		// taking a list of ids.
		String request = KYRequestUtils.getEnsureInvitThemParams(uid, invitIds,isAct,couponMoney, pref);
		KYHttpJson responses = httpAgent.sendMessage("ensureInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_pay_failed));
		}
		return false;
	}
	/* 接受邀约 */
	public boolean acceptInvit(int uid, int invitId, Handler handler) {
		String request = KYRequestUtils.getInvitParams(uid, invitId, pref);
		KYHttpJson responses = httpAgent.sendMessage("acceptInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_acceptInvit_failed));
		}
		return false;
	}
	/** 付费接受邀约 */
	public boolean payAcceptInvit(int uid, int invitId, Handler handler) {
		// Sends the same endpoint and parameters as acceptInvit; only the Javadoc differs.
		String request = KYRequestUtils.getInvitParams(uid, invitId, pref);
		KYHttpJson responses = httpAgent.sendMessage("acceptInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_acceptInvit_failed));
		}
		return false;
	}
	/* 拒绝邀约 */
	public boolean refuseInvit(int uid, int invitId, Handler handler) {
		String request = KYRequestUtils.getInvitParams(uid, invitId, pref);
		KYHttpJson responses = httpAgent.sendMessage("refuseInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_refuseInvit_failed));
		}
		return false;
	}
	/* 删除邀约 */
	public boolean deleteInvit(int uid, int invitId, Handler handler) {
		String request = KYRequestUtils.getInvitParams(uid, invitId, pref);
		// Deleting is sent as "archiveInvite".
		KYHttpJson responses = httpAgent.sendMessage("archiveInvite", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_deleteInvit_failed));
		}
		return false;
	}
	/* 邀约详情 */
	public KYInvitation invitDetail(int uid, int invitId, Handler handler) {
		String request = KYRequestUtils.getInvitParams(uid, invitId, pref);
		KYHttpJson responses = httpAgent.sendMessage("getInvitInfo", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String reuslt = responses.getJson();
				JSONObject jsonReuslt = null;
				try {
					jsonReuslt = new JSONObject(reuslt);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The parsing of the detail object, including use of pref, is left to
				// KYInvitation.
				return new KYInvitation().analysisFromJsonKYInvatitonDetail(jsonReuslt, pref);
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_getInvitDetail_failed));
		}
		return null;
	}

	/* 取消邀约 */
	public boolean cancelInvit(int uid, int invitId, String msg, Handler handler) {
		String request = KYRequestUtils.getCancelInvitParams(uid, invitId, msg, pref);
		KYHttpJson responses = httpAgent.sendMessage("cancelInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_cancelInvit_failed));
		}
		return false;
	}

	/* 更改邀约 */
	public boolean changeInvit(int uid, int invitId, long time, int timpoint, String address, String[] contact,
			String msg, Handler handler) {
		String request = KYRequestUtils.getChangeInvitParams(uid, invitId, time, timpoint, address, contact, msg, pref);
		KYHttpJson responses = httpAgent.sendMessage("updateInvit", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_changeInvit_failed));
		}
		return false;
	}

	/* 接受变更邀约 */
	public boolean acceptUpdate(int uid, int invitId, Handler handler) {
		String request = KYRequestUtils.getInvitParams(uid, invitId, pref);
		KYHttpJson responses = httpAgent.sendMessage("acceptUpdate", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_acceptChangeInvit_failed));
		}
		return false;
	}

	/** 拒绝变更邀约 */
	public boolean refuseUpdate(int uid, int invitId, String reason, Handler handler) {
		// The refusal reason goes through the cancel-parameter builder as its message argument.
		String request = KYRequestUtils.getCancelInvitParams(uid, invitId, reason, pref);
		KYHttpJson responses = httpAgent.sendMessage("refuseUpdate", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_refuseChangeInvit_failed));
		}
		return false;
	}

	/** 确定支付 **/
	public Object[] finishInvit(int uid, int invitId, Handler handler) {
		String request = KYRequestUtils.getInvitParams(uid, invitId, pref);
		KYHttpJson responses = httpAgent.sendMessage("ensurePay", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// Returns the array built by analysisCreditsInc; a body that does not parse gives
				// null.
				return analysisCreditsInc(responses.getJson());
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_finishInvit_failed));
		}
		return null;
	}
	/** 解析得传信息
	 * 0 amount
	 * 1 actual2B
	 * 2 donateA
	 * 3 donateB
	 * 4 cha
	 * 5 nicknameB
	 * */
	private Object[] analysisCreditsInc(String result){
		
		Object[] arrayObject = null;
		try {
			JSONObject creditInc = new JSONObject(result);
			// Missing keys give 0 for the numeric slots and an empty string for nicknameB. Callers
			// read the slots by position, so the order here must match the list above.
			arrayObject = new Object[]{creditInc.optDouble("amount",0),creditInc.optDouble("actual2B",0),creditInc.optDouble("donateA",0),creditInc.optDouble("donateB",0),creditInc.optInt("cha"),creditInc.optString("nicknameB")};
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayObject;
	}

	/** 请求钱退款 **/
	public boolean requestMoneyBack(int uid, int invitId, String msg, Handler handler) {
		// The refund request reuses the cancel-parameter builder, with msg as its message.
		String request = KYRequestUtils.getCancelInvitParams(uid, invitId, msg, pref);
		KYHttpJson responses = httpAgent.sendMessage("requestMoneyBack", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_drawback_failed));
		}
		return false;
	}

	/** 答复退钱请求 **/
	public boolean responseMoneyBack(int uid, int invitId, boolean agree, String msg, Handler handler) {
		String request = KYRequestUtils.getResponseMoneyBackParams(uid, invitId, agree, msg, pref);
		KYHttpJson responses = httpAgent.sendMessage("responseMoneyBack", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			// The agree flag only chooses which localized failure text is shown when there is no
			// response.
			if (agree) {
				showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_acceptDrawback_failed));
			} else {
				showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_refuseDrawback_failed));
			}
		}
		return false;
	}

	/** 邀约评价 **/
	public boolean requstEvaluate(int uid, int invitId, int inviteeId, int score, String msg, boolean isAnony,
			List<String> bq, List<KYImage> work, int timely, boolean role_B, Handler handler) {
		String request = KYRequestUtils.getEvaluateParams(uid, invitId, inviteeId, score, msg, isAnony, bq, work, timely,
				role_B,pref);
		KYHttpJson responses = httpAgent.sendMessage("evaluate", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.invitTipMessage_invitJudge_failed));
		}
		return false;
	}

	/** 邀约列表 **/
	public List<KYInvitation> inviteList(int uid, int cur_uid, String flag, int[] state, int skip, int showCount, Handler handler,
			boolean iscomment) {
		// With iscomment true, a successful call also updates the application's shared invitation
		// list (see analysisListKYInvatiton).
		String request = KYRequestUtils.getInviteList(uid, cur_uid, flag, state, skip, showCount, iscomment, pref);
		KYHttpJson responses = httpAgent.sendMessage("getInvitList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				return analysisListKYInvatiton(result, iscomment);
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * With isconment true this also keeps the application's shared invitation list in step: a
	 * non-empty result replaces it, and an empty body, "[]" or a list with no usable entries
	 * clears it. With isconment false the shared list is never touched. Both branches return null
	 * rather than an empty list.
	 */
	public List<KYInvitation> analysisListKYInvatiton(String content, boolean isconment) {
		if (isconment) {
			if (!"[]".equals(content) && !StringUtils.isEmpty(content)) {
				try {
					JSONArray responseData = new JSONArray(content);

					List<KYInvitation> list = new ArrayList<KYInvitation>();

					if (responseData != null) {
						int arraySize = responseData.length();
						for (int j = 0; j < arraySize; j++) {
							JSONObject KYInvitationJson = responseData.optJSONObject(j);
							if (KYInvitationJson != null) {
								KYInvitation kyInvitation = analysisFromJsonKYInvatitonToInvite(KYInvitationJson, isconment);
								if (kyInvitation != null) {
									list.add(kyInvitation);
								}
							}
						}
						
						if(list.size() > 0){
							kyApplication.setKyInvitations(list);
							return list;
						}
						else{
							// The existing shared list is cleared in place, so any holder of that
							// same list object sees it empty. The null and size checks keep a
							// missing or already empty list from being touched.
							if(kyApplication.getKyInvitations() != null && kyApplication.getKyInvitations().size() > 0){
								kyApplication.getKyInvitations().clear();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// An empty or "[]" body in comment mode also counts as "no invitations" and clears
				// the shared list.
				if(kyApplication.getKyInvitations() != null && kyApplication.getKyInvitations().size() > 0){
					kyApplication.getKyInvitations().clear();
				}
			}
		} else {
			if (!"[]".equals(content) && !StringUtils.isEmpty(content)) {
				try {
					JSONArray responseData = new JSONArray(content);

					List<KYInvitation> list = new ArrayList<KYInvitation>();

					if (responseData != null) {
						int arraySize = responseData.length();
						for (int j = 0; j < arraySize; j++) {
							JSONObject KYInvitationJson = responseData.optJSONObject(j);
							if (KYInvitationJson != null) {
								KYInvitation KYInvitation = analysisFromJsonKYInvatitonToInvite(KYInvitationJson, isconment);
								if (KYInvitation != null) {
									list.add(KYInvitation);
								}
							}
						}
						// A list whose entries were all skipped gives null, the same as an empty
						// body or a parse failure.
						if(list.size() > 0){
							return list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
