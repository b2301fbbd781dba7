package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.miterel.base.FileHelper;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYAuctionBid;
import com.miterel.mode.KYAuctionChooseTitle;
import com.miterel.mode.KYAuctionComment;
import com.miterel.mode.KYChatAuction;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYGetComment;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYReply;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method sends one named server action. Its parameters are built by KYRequestUtils
 * from pref. Code 0 means success. A non-zero code usually posts the server's message through the
 * handler and returns null, false or 0.
 */
public class KYAPIDataMode {

	private KYHttpAgent httpAgent;

	private KYPreferences pref;

	private Context mContext;

	int i = 0;

	int j = 0;

	/**
	 * The parse helpers pass results through these two fields. analysisMyAuction leaves its result
	 * in auction, and analysisBidMyAuction then reads it. One instance should therefore parse one
	 * response at a time.
	 */
	KYAuctionBid auctionBid;

	KYAuction auction;

	public ArrayList<KYAuctionBid> getBidMyAuctions(int rid, int state, int skip, int limit, Handler handler) {
		String params = KYRequestUtils.getBidMyAuctionsParams(rid, state, skip, limit, pref);
		KYHttpJson result = httpAgent.sendMessage("getABids", params);
		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				return analysisBidMyAuctionList(result.getJson());
			}
			showErrorMessage(handler, result.getMsg());
		}
		return null;
	}
	

	private ArrayList<KYAuctionBid> analysisBidMyAuctionList(String result) {
		if (!StringUtils.isEmpty(result)) {
			// A literal "[]" returns null, not an empty list. Callers get null both for no bids
			// and for a parse failure.
			if ("[]".equals(result)) {
			} else {
				try {
					JSONArray array = new JSONArray(result);
					ArrayList<KYAuctionBid> kyAuctions = new ArrayList<KYAuctionBid>();
					if (array != null) {
						int arraySize = array.length();
						JSONObject jsonObject;
						for (int j = 0; j < arraySize; j++) {
							jsonObject = array.optJSONObject(j);
							if (jsonObject != null) {
								auctionBid = analysisBidMyAuction(jsonObject);
								if (auctionBid != null) {
									kyAuctions.add(auctionBid);
								}
								// The field is cleared so the next iteration does not see this
								// entry's bid. Array elements that are not JSON objects are
								// skipped without error.
								auctionBid = null;
							}
						}
						return kyAuctions;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private KYAuctionBid analysisBidMyAuction(JSONObject result) {
		auctionBid = new KYAuctionBid(); 
		auctionBid.setAt(result.optLong("at"));
		auctionBid.setIsWinner(result.optBoolean("isWinner"));
		auctionBid.setPriceNow(result.optInt("priceNow"));
		auctionBid.setMargin(result.optInt("margin"));
		JSONArray array = result.optJSONArray("dialog");
		if(array != null){ 
			if (array.length() != 0) {
				int lenght = array.length();
				// Parsed replies are appended to the list the new bid already holds. Entries for
				// which analysisReply returns null are dropped.
				List<KYReply> kyReplys = auctionBid.getReplyList();
				KYReply kyReply;
				for (int i = 0; i < lenght; i++) {
					kyReply = new KYReply();
					kyReply = kyReply.analysisReply(array.optJSONObject(i));
					if (kyReply != null) {
						kyReplys.add(kyReply);
					}
				}
				auctionBid.setReplyList(kyReplys);
			}
		}
		

		JSONObject jsonObject = result.optJSONObject("bp");
		if (jsonObject != null) {
			auction = analysisMyAuction(jsonObject);
			if (auction != null) {
				auctionBid.setBp(auction);
			}
		}
		return auctionBid;
	}
	

	private KYAuction analysisMyAuction(JSONObject jsonObject) {
		auction = new KYAuction();
		auction.setSid(jsonObject.optInt("sid"));
		auction.setPid(jsonObject.optInt("pid"));
		auction.setDesc(jsonObject.optString("desc"));
		auction.setRemark(jsonObject.optString("remark"));
		auction.setStartPrice(jsonObject.optInt("sPrice"));
		// The default of 0 keeps a missing or non-numeric backRatio from becoming NaN.
		auction.setBackRatio(jsonObject.optDouble("backRatio", 0));
		auction.setDiscussSum(jsonObject.optInt("discussSum"));
		auction.setBidderSum(jsonObject.optInt("bidderSum"));
		auction.setExecType(jsonObject.optInt("execType"));
		auction.setState(jsonObject.optInt("st"));
		auction.setAuctionET(jsonObject.optLong("auctionET"));
		auction.setExecTime(jsonObject.optLong("execTime"));
		auction.setExecTimeAll(jsonObject.optInt("execTimeAll"));
		auction.setSite(jsonObject.optString("site"));
		auction.setTitle(jsonObject.optString("title"));
		auction.setBidderName(jsonObject.optString("bidderName"));
		auction.setPriceNow(jsonObject.optInt("priceNow"));
		auction.setCt(jsonObject.optLong("ct"));
		auction.setTimeLeft(jsonObject.optLong("timeLeft"));

		JSONObject getUserJsonObject = jsonObject.optJSONObject("pu");
		if (getUserJsonObject != null) {
			// This overwrites the pid read from "pid" above. When "pu" is present, the poster's
			// uid wins.
			auction.setPid(getUserJsonObject.optInt("uid"));
			auction.setNickname(getUserJsonObject.optString("nickname"));
			auction.setSex(getUserJsonObject.optString("sex"));
			auction.setAge(getUserJsonObject.optInt("age"));
			auction.setHeadImg(getUserJsonObject.optString("headImg"));
			JSONObject levelObject = getUserJsonObject.optJSONObject("levels");
			if (levelObject != null) {
				// The level parser is called on the auction's existing levels object, and its
				// result replaces it.
				KYLevel kyLevel = auction.getLevels().analysisKYLevel(levelObject);
				auction.setLevels(kyLevel);
			}
		}
		// Inside an auction, "bp" is a bidder summary (headImg, nickname, uid). In a bid record,
		// "bp" is the whole auction. The summary is filled into the object already held by the
		// auction and then stored back.
		JSONObject bidJsonObject = jsonObject.optJSONObject("bp");
		if (bidJsonObject != null) {
			auction.getBp().setHeadImg(bidJsonObject.optString("headImg"));
			auction.getBp().setNickname(bidJsonObject.optString("nickname"));
			auction.getBp().setUid(bidJsonObject.optInt("uid"));
			auction.setBp(auction.getBp());
		}

		return auction;
	}

	public boolean postAuction(int rid, String title, String desc, String remark, long execTime, int execTimeAll,
			int sPrice, int scope, String site, double backRatio, int workers, Handler handler) {

		String pAuction = KYRequestUtils.getPostAuctionParams(rid, title, desc, remark, execTime, execTimeAll, sPrice,
				scope, site, backRatio, workers, pref);
		return returnBooleanValue("postAuction", pAuction, handler);
	}
	

	public List<KYAuctionChooseTitle> getAuctionTitles(int uid, Handler handler) {

		String param = KYRequestUtils.getAuctionTitlesParams(uid, pref);
		KYHttpJson result = httpAgent.sendMessage("getATitleAndDescAll", param);
		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				String jsonString = result.getJson();
				// The text "null" is treated like an empty body and yields null.
				if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(jsonString);
						return analysisAuctionTitles(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}

	public Object[] getSelAuction(int uid, int sid, int st, Handler handler) {

		String param = KYRequestUtils.getSelAuctionParams(uid, sid, st, pref);
		KYHttpJson result = httpAgent.sendMessage("getSelAuction", param);

		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				String jsonString = result.getJson();
				if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
					return analysisSelAuction(jsonString);
				}
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		} else {
			// Unlike most calls here, a null response also posts a fixed message.
			showErrorMessage(handler, "获取拍卖详情失败");
		}

		return null;
	}

	public boolean bidAuction(int rid, int sid, boolean anony, String remark, int price, int margin, Handler handler) {

		String param = KYRequestUtils.getBidAuctionParams(rid, sid, anony, remark, price, margin, pref);
		return returnBooleanValue("bidAuction", param, handler);
	}
	

	public Object[] prepareBidAuction(int rid, int sid, Handler handler) {

		String param = KYRequestUtils.getPrepareBidAuctionParams(rid, sid, pref);
		KYHttpJson result = httpAgent.sendMessage("prepareBidAuction", param);
		if (result != null) {

			int code = result.getCode();
			if (code == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result.getJson());

					int sPrice = jsonObject.optInt("sPrice");
					int margin = jsonObject.optInt("margin");
					double cash = jsonObject.optDouble("cash", 0);
					double recharge = jsonObject.optDouble("recharge", 0);
					int priceNow = jsonObject.optInt("priceNow");
					int timeLeft = jsonObject.optInt("timeLeft");
					int myLastPrice = jsonObject.optInt("myLastPrice");
					boolean hasPaidMargin = jsonObject.optBoolean("hasPaidMargin");

					// Callers read this array by position: 0 sPrice, 1 margin, 2 cash (Double), 3
					// recharge (Double), 4 priceNow, 5 timeLeft, 6 myLastPrice, 7 hasPaidMargin.
					// Missing keys give 0 or false. Unparsable JSON returns null with no message.
					return new Object[] { sPrice, margin, cash, recharge, priceNow, timeLeft, myLastPrice,
							hasPaidMargin };
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showErrorMessage(handler, result.getMsg());
			}
		} else {
			showErrorMessage(handler, "获取保证金失败");
		}

		return null;
	}
	

	public long payAuctionMargin(int rid, int sid, Handler handler) {

		// Margin payment, pay preparation, payment confirmation and closing all send the same
		// rid/sid parameters and differ only in the action name.
		String param = KYRequestUtils.getPrepareBidAuctionParams(rid, sid, pref);
		KYHttpJson result = httpAgent.sendMessage("payAuctionMargin", param);
		if (result != null) {

			int code = result.getCode();
			if (code == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result.getJson());
					return jsonObject.optLong("timeLeft");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showErrorMessage(handler, result.getMsg());
			}
		} else {
			showErrorMessage(handler, "支付保证金失败");
		}

		// Zero is returned on every failure, and also when the server reports timeLeft as 0. A
		// caller cannot tell these apart from the return value alone.
		return 0;
	}
	

	public Object[] getPreparePayAuction(int rid, int sid, Handler handler) {

		String param = KYRequestUtils.getPrepareBidAuctionParams(rid, sid, pref);
		KYHttpJson result = httpAgent.sendMessage("preparePayAuction", param);
		if (result != null) {

			int code = result.getCode();
			if (code == 0) {
				try {
					JSONObject jsonObject = new JSONObject(result.getJson());

					int priceNow = jsonObject.optInt("priceNow");
					int bailPrice = jsonObject.optInt("margin");
					double cash = jsonObject.optDouble("cash", 0);
					int diffPrice = jsonObject.optInt("left2Pay");
					// Positions: 0 priceNow, 1 margin, 2 cash (Double), 3 left2Pay. For example, a
					// priceNow of 100 with a margin of 20 may come back with left2Pay as the
					// server computed it. It is not derived here.
					return new Object[] { priceNow, bailPrice, cash, diffPrice };

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showErrorMessage(handler, result.getMsg());
			}
		} else {
			showErrorMessage(handler, "账户查询失败");
		}

		return null;
	}
	

	/**
	 * This returns TRUE on code 0 and null otherwise; it never returns FALSE. Callers must
	 * null-check before unboxing.
	 */
	public Boolean getEnsurePayAuction(int rid, int sid, Handler handler) {
		String param = KYRequestUtils.getPrepareBidAuctionParams(rid, sid, pref);
		KYHttpJson result = httpAgent.sendMessage("ensurePayAuction", param);
		if (result != null) {

			int code = result.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		} else {
			showErrorMessage(handler, "付款失败");
		}

		return null;
	}
	

	public boolean commentAuction(int rid, int sid, String comment, Handler handler) {

		String param = KYRequestUtils.getCommentAuctionParams(rid, sid, comment, pref);
		return returnBooleanValue("commentAuction", param, handler);
	}
	

	public boolean getCloseAuction(int rid, int sid, Handler handler) {
		String param = KYRequestUtils.getPrepareBidAuctionParams(rid, sid, pref);
		return returnBooleanValue("closeAuction", param, handler);
	}
	

	public boolean replyCommentAuction(int rid, Long aCommentId, String reply, Handler handler) {

		String param = KYRequestUtils.getReplyCommentAuctionParams(rid, aCommentId, reply, pref);

		return returnBooleanValue("replyAComment", param, handler);
	}
	

	public List<KYAuctionBid> getABidders(int uid, int sid, int skip, int limit, Handler handler) {

		String param = KYRequestUtils.getABiddersParams(uid, sid, skip, limit, pref);
		KYHttpJson result = httpAgent.sendMessage("getABidders", param);

		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				String jsonString = result.getJson();
				if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						if (jsonObject != null) {
							// getJSONArray throws if "bidders" is missing. The exception is
							// caught, so this returns null with no message.
							JSONArray jsonArray = jsonObject.getJSONArray("bidders");
							return analysisABidders(jsonArray);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}
	

	public List<KYAuctionComment> getAComments(int uid, int sid, int skip, int limit, Handler handler) {

		// Comments are paged with the same uid/sid/skip/limit parameters as bidders.
		String param = KYRequestUtils.getABiddersParams(uid, sid, skip, limit, pref);
		KYHttpJson result = httpAgent.sendMessage("getAComments", param);
		if (result != null) {
			int code = result.getCode();
			if (code == 0) {

				String jsonString = result.getJson();
				if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(jsonString);
						return analysisAComments(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}
	

	/**
	 * Same contract as getEnsurePayAuction, except that a null response shows no message.
	 */
	public Boolean getStartExecuteAuction(int rid, int sid, Handler handler) {
		String param = KYRequestUtils.getExecuteAuctionParams(rid, sid, pref);
		KYHttpJson result = httpAgent.sendMessage("startExecuteAuction", param);
		if (result != null) {

			int code = result.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}
	

	public Boolean getEndExecuteAuction(int rid, int sid, Handler handler) {

		String param = KYRequestUtils.getExecuteAuctionParams(rid, sid, pref);
		KYHttpJson result = httpAgent.sendMessage("endExecuteAuction", param);
		if (result != null) {

			int code = result.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}
	

	public KYChatAuction getSelAuctionSimple(int uid, int sid, Handler handler) {

		String param = KYRequestUtils.getSelAuctionSimpleParams(uid, sid, pref);
		KYHttpJson result = httpAgent.sendMessage("getSelAuctionSimple", param);
		if (result != null) {

			int code = result.getCode();
			if (code == 0) {
				return analysisSelAuctionSimple(result.getJson());
			} else if (code != 17) {
				// code 17 is returned without showing an error message
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}
	

	public boolean getEvaluateAuction(int uid, int sid, int to, int score, String desc, Handler handler) {

		String param = KYRequestUtils.evaluateAuctionParams(uid, sid, to, score, desc, pref);
		return returnBooleanValue("evaluateAuction", param, handler);
	}
	

	/**
	 * Only the first answer after the cache flag is cleared touches the cache file. If it
	 * succeeds, the raw JSON is saved. If it fails, the saved copy is read instead. Once the flag
	 * is set, a failure returns null and shows no error message.
	 */
	public ArrayList<KYGet> getSkills(int uid, int selUid, boolean isMine, int state, boolean firstPg, int skip,
			int limit, int tp, Handler handler) {
		// The cache lives under the app files directory, in a fixed subdirectory, with the name
		// from KYUtils.CACHE_GETSKILL.
		String directoryPath = String.valueOf(KYUtils.getAppFilesDir(mContext)) + "/kyuserInfoFiles1.0/";
		String cachePath = directoryPath + KYUtils.CACHE_GETSKILL;
		String param = KYRequestUtils.getSkillsParams(uid, selUid, isMine, state, firstPg, skip, limit, tp, pref);
		KYHttpJson result = httpAgent.sendMessage("getSkills", param);
		if (result != null) {
			int code = result.getCode();
			// the cache file is written or read only while the cache flag is not yet set
			if (code == 0) {
				if (!pref.getCacheGetskill()) {
					pref.setCacheGetskill(true);
					FileHelper.WriteStringToFile(result.getJson(), directoryPath, cachePath, false);
				}
				String jsonString = result.getJson();
				if (!TextUtils.isEmpty(jsonString) && !"[]".equals(jsonString)) {
					return analysisMySkillsList(jsonString);
				}
			} else if (code == 4444) {
				if (!pref.getCacheGetskill()) {
					pref.setCacheGetskill(true);
					String content = FileHelper.ReadStringFromFile(cachePath);
					if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
						return analysisMySkillsList(content);
					}
				}
			} else if (!pref.getCacheGetskill()) {
				pref.setCacheGetskill(true);
				String content = FileHelper.ReadStringFromFile(cachePath);
				if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
					return analysisMySkillsList(content);
				}
			}
		}
		return null;
	}

	/**
	 * This variant passes skid, never uses the cache, and always shows non-zero codes.
	 */
	public ArrayList<KYGet> getSkills2(int uid, int selUid, boolean isMine, int state, boolean firstPg, int skip,
			int limit, int tp, int skid, Handler handler) {
		String param = KYRequestUtils.getSkillsParams2(uid, selUid, isMine, state, firstPg, skip, limit, tp, skid,
				pref);
		KYHttpJson result = httpAgent.sendMessage("getSkills", param);
		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				String jsonString = result.getJson();
				if (!TextUtils.isEmpty(jsonString) && !"[]".equals(jsonString)) {
					return analysisMySkillsList(jsonString);
				}
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}

	public Boolean getTop(int uid, int sid, Handler handler) {
		String param = KYRequestUtils.getTopParams(uid, sid, pref);
		return returnBooleanValue("requestSkillBTop", param, handler);
	}

	public Object[] getSelSkill(int uid, int skid, String ver,Handler handler) {

		String param = KYRequestUtils.getSelSkillParams(uid, skid, ver,pref);
		KYHttpJson result = httpAgent.sendMessage("getSelSkill", param);

		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				String jsonString = result.getJson();
				if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
					return analysisSelSkill(jsonString);
				}
			}else{
				showErrorMessage(handler, result.getMsg());
			}
		}		
		return null;
	}
	

	public boolean commentSkill(int uid, int skid, String comment, Handler handler) {
		String params = KYRequestUtils.getCommentSkillParams(uid, skid, comment, pref);
		return returnBooleanValue("commentSkill", params, handler);
	}
	

	public boolean postComment4Skill(int by, int skid, String comment, long cmtid, int to, Handler handler) {
		String params = KYRequestUtils.getPostComment4SkillParams(by, skid, comment, cmtid, to, pref);
		return returnBooleanValue("postComment4Skill", params, handler);
		
	}

	public boolean markLikeSkill(int uid, int skid, boolean islike, Handler handler) {
		String params = KYRequestUtils.getMarkLikeSkillParams(uid, skid, islike, pref);
		return returnBooleanValue("markLikeSkill", params, handler);
	}

	public boolean reportSharingSkill(int uid, int skid, String snw, Handler handler) {
		String params = KYRequestUtils.getReportSharingSkillParams(uid, skid, snw, pref);
		return returnBooleanValue("reportSharingSkill", params, handler);
	}

	public boolean reportSkill(int uid, int skid, int st, Handler handler) {
		String params = KYRequestUtils.getReportSkillParams(uid, skid, st, pref);
		return returnBooleanValue("reportSkill", params, handler);
	}

	public boolean reportSkillComment(int uid, long scmid, int reason, Handler handler) {
		String params = KYRequestUtils.getReportSkillCmtParams(uid, scmid, reason, pref);
		return returnBooleanValue("reportSkillCmt", params, handler);
	}

	public boolean replySklComment(int uid, Long skid, String msg,
			Handler handler) {
		
		String param = KYRequestUtils.getReplySklCommentParams(uid, skid, msg, pref);
		return returnBooleanValue("replySklComment", param, handler);
	}

	public List<KYGetComment> getSkillComments(int uid, int skid, int skip, int limit, Handler handler) {
		
		String param = KYRequestUtils.getSkillCommentsParams(uid, skid, skip, limit, pref);

		KYHttpJson result = httpAgent.sendMessage("getSkillComments", param);
		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				String jsonString = result.getJson();
				if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(jsonString);
						return analysisNewSkillGetComments(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}




	public Object[] getAtMeOfSkill(int uid,int skid, boolean unreadCmt, long et, int cnt ,Handler handler) {
		String param = KYRequestUtils.getAtMeOfSkillParams(uid, skid, unreadCmt, et, cnt,pref);

		KYHttpJson result = httpAgent.sendMessage("getAtMeOfSkill", param);
		if (result != null) {
			int code = result.getCode();
			if (code == 0) {
				String jsonString = result.getJson();
				// "[]", "{}" and the text "null" all return null rather than an empty result.
				if ("[]".equals(result.getJson())||result.getJson().equals("{}")||"null".equals(result.getJson())) {
				}else{
					try {
						JSONObject object = new JSONObject(jsonString);
						// optJSONArray gives null when "cmts" is absent or not an array, and that
						// null is passed on as is.
						JSONArray arr = object.optJSONArray("cmts");
						List<KYGetComment> comments = analysisNewSkillGetComments(arr);
						
						int count = object.optInt("unReadCnt");
						// Position 0 is the comment list and position 1 is the unread count. The
						// count is 0 when "unReadCnt" is missing.
						return new Object[] { comments, count };
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, result.getMsg());
			}
		}
		return null;
	}

}
