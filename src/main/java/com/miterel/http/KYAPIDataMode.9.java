package com.miterel.http;

import android.content.Context;
import android.os.Handler;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYAuctionBid;
import com.miterel.mode.KYAuctionChooseTitle;
import com.miterel.mode.KYAuctionComment;
import com.miterel.mode.KYBid;
import com.miterel.mode.KYChatAuction;
import com.miterel.mode.KYCreditsInc;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.mode.KYEvaluation;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYGetComment;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYPushMessage;
import com.miterel.mode.KYReply;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.LookmeDetails;
import com.miterel.ui.from.menu.DemandMain;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON replies into model objects and wraps a few requests. Parsers return null when
 * the reply is not valid JSON, so callers must check for null before use.
 */
public class KYAPIDataMode {

	private KYHttpAgent httpAgent;
	private KYPreferences pref;
	private Context mContext;
	KYUserInfo user;
	KYAuction auction;
	/**
	 * Copied into the static DemandMain.isrecomend_demand by analysisDemandsList, but only when it
	 * is above zero and the parsed list is non-empty.
	 */
	int i = 0;
	/**
	 * 解析服务器返回的交易详情数据
	 */
	private Object[] analysisSelSkill(String result) {
		// Slot 0 holds the KYGet and slot 1 the comment list. Slot 1 can be null when "comments"
		// is absent.
		Object[] objects = new Object[2];
		List<KYGetComment> getcomments = new ArrayList<KYGetComment>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonget = jsonObject.optJSONObject("skill");
			KYGet kyget = KYGet.getInstance().analysisGet(jsonget, pref);
			JSONArray commentsarray = jsonObject.optJSONArray("comments");
			getcomments = analysisNewSkillGetComments(commentsarray);
			objects[0] = kyget;
			objects[1] = getcomments;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return objects;
	}

	// 交易评论
	private List<KYGetComment> analysisNewSkillGetComments(JSONArray jsonArray) {
		// Returns null, not an empty list, when the key is missing. A missing element inside the
		// array is still passed on to analysisGetComment.
		if (jsonArray != null) {
			List<KYGetComment> getcommentlist = new ArrayList<KYGetComment>();
			KYGetComment comment = null;
			int array_lenght = jsonArray.length();
			for (int i = 0; i < array_lenght; i++) {
				comment = new KYGetComment().analysisGetComment(
						jsonArray.optJSONObject(i), pref);
				getcommentlist.add(comment);
			}
			return getcommentlist;
		} else {
			return null;
		}
	}

	// 我的交易
	private ArrayList<KYGet> analysisMySkillsList(String result) {
		try {
			ArrayList<KYGet> getList = new ArrayList<KYGet>();
			JSONArray jsonArray = new JSONArray(result);

			for (int i = 0; i < jsonArray.length(); i++) {
				// Only a JSONException per element is caught here, so one bad entry is dropped and
				// the rest still parse. If the whole text is not an array, the outer catch returns
				// null.
				try {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					if (jsonObject != null) {
						KYGet skill = KYGet.getInstance().analysisGet(
								jsonObject, pref);
						if (skill != null) {
							getList.add(skill);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return getList;

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 发表供应
	 * 
	 * @param uid
	 *            发布用户id
	 * @param detail
	 *            交易详情
	 * @param title
	 *            交易标题
	 * @param tp
	 *            交易类型
	 * @param smallImages
	 *            小图列表
	 * @param handler
	 *            handler
	 * */
	public Boolean getPostSkill(int uid, String detail, String title, int tp,
			List<String> smallImages, Handler handler) {
		String requestStr = KYRequestUtils.getPostSkillParams(uid, detail,
				title, tp, smallImages, pref);
		// Code 0 means success. The result is true on success and null otherwise, never false.
		KYHttpJson responses = httpAgent.sendMessage("postSkill", requestStr);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				// A non-zero code sends the server's message through the handler. A null response
				// returns null with no message.
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public Boolean getPostSkill2(int uid, String detail, String title, int tp,
			List<String> smallImages, int skid, Handler handler) {
		String requestStr = KYRequestUtils.getPostSkillParams2(uid, detail,
				title, tp, smallImages, skid, pref);
		// Goes to the same "postSkill" endpoint as getPostSkill. Only the parameters, which carry
		// skid, differ.
		KYHttpJson responses = httpAgent.sendMessage("postSkill", requestStr);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 解析拍卖标签数据
	 */
	private List<KYAuctionChooseTitle> analysisAuctionTitles(JSONArray jsonArray) {
		List<KYAuctionChooseTitle> titles = new ArrayList<KYAuctionChooseTitle>();

		for (int i = 0; i < jsonArray.length(); i++) {

			// One entry is added per element even if parsing fails, so the list keeps the same
			// positions as the array.
			KYAuctionChooseTitle title = new KYAuctionChooseTitle();
			try {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				title.setTitle(jsonObject.optString("title"));
				// analysisAuctionDesc calls length() on its argument, so every title object needs
				// a "desc" array.
				title.setDescription(analysisAuctionDesc(jsonObject
						.optJSONArray("desc")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			titles.add(title);

		}
		return titles;
	}

	/**
	 * 分析拍卖标签详情
	 */
	private List<String> analysisAuctionDesc(JSONArray jsonArray) {
		List<String> descs = new ArrayList<String>();

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Each element must be a string. The cast is not covered by the JSONException
				// catch.
				descs.add((String) jsonArray.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return descs;
	}

	// 查看所选的拍卖竞拍人竞拍信息
	private KYChatAuction analysisSelAuctionSimple(String result) {

		// An empty body or "[]" means there is nothing to show. It returns null before parsing,
		// because "[]" is not a JSON object.
		if (StringUtils.isEmpty(result) || "[]".equals(result)) {
			return null;
		}

		try {
			KYChatAuction auction = new KYChatAuction();
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject != null) {
				int state = jsonObject.optInt("st");
				int margin = jsonObject.optInt("margin");
				String role = jsonObject.optString("role");
				int startStCode = jsonObject.optInt("startStCode");
				// The fallback 0 replaces the NaN that optDouble gives for a missing key. For
				// example, {"st":1} yields backRatio 0.0.
				double backRatio = jsonObject.optDouble("backRatio", 0);
				int priceNow = jsonObject.optInt("priceNow");

				auction.setState(state);
				auction.setRole(role);
				auction.setStartStCode(startStCode);
				auction.setBackRatio(backRatio);
				auction.setMargin(margin);
				auction.setPriceNow(priceNow);

				// 解析评价
				JSONObject evaluateJSON = jsonObject.optJSONObject("evaluate");

				if (evaluateJSON != null) {
					KYEvaluation kyEvaluation = new KYEvaluation();
					int score = evaluateJSON.optInt("score");
					String msg = evaluateJSON.optString("msg");
					kyEvaluation.setMsg(msg);
					kyEvaluation.setScore(score);
					auction.setEvaluate(kyEvaluation);
				}
				// 解析乙方加魅力获赠音票
				JSONObject creditsIncAJSON = jsonObject
						.optJSONObject("creditsIncA");

				if (creditsIncAJSON != null) {

					KYCreditsInc kyCreditsInc = new KYCreditsInc();
					kyCreditsInc.setCha(creditsIncAJSON.optInt("cha"));
					kyCreditsInc.setLove(creditsIncAJSON.optInt("love"));
					kyCreditsInc.setDonate(creditsIncAJSON.optDouble("donate",
							0));
					auction.setCreditsIncA(kyCreditsInc);

				}
				// 解析甲方加魅力获赠音票
				JSONObject creditsIncBJSON = jsonObject
						.optJSONObject("creditsIncB");

				if (creditsIncBJSON != null) {

					KYCreditsInc creditsIncB = new KYCreditsInc();
					creditsIncB.setCha(creditsIncAJSON.optInt("cha"));
					creditsIncB.setLove(creditsIncAJSON.optInt("love"));
					creditsIncB.setDonate(creditsIncAJSON
							.optDouble("donate", 0));
					auction.setCreditsIncA(creditsIncB);

				}

				// 另一方信息

				JSONObject opUser = jsonObject.optJSONObject("opUser");
				if (opUser != null) {

					KYUserInfo userInfo = new KYUserInfo();

					userInfo.setHeadImg(opUser.optString("headImg"));
					userInfo.setNickname(opUser.optString("nickname"));
					userInfo.setUid(opUser.optInt("uid"));

					JSONObject levelsJSON = opUser.optJSONObject("levels");
					if (levelsJSON != null) {
						// Uses the instance from getLevels() only as the parser. The parsed result
						// replaces it.
						KYLevel levels = userInfo.getLevels()
								.analysisKYLevel(levelsJSON);
						userInfo.setLevels(levels);
					}
					auction.setOpUser(userInfo);
					// Returns the same auction as below. The early return only skips the rest of
					// the block.
					return auction;

				}

			}

			return auction;
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return null;
	}

	/**
	 * 查看拍卖详情
	 * 
	 * @param result
	 * @return Object数组 auction、 bidders 、comments
	 */
	private Object[] analysisSelAuction(String result) {
		// Slot 0 holds the auction, slot 1 the bidders (empty list if absent) and slot 2 the
		// comments (null if absent).
		Object[] objects = new Object[3];
		List<KYAuctionBid> auctionBids = new ArrayList<KYAuctionBid>();
		List<KYAuctionComment> kyAuctionComments = new ArrayList<KYAuctionComment>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// analysisAuction reads fields straight off its argument, so the reply must contain an
			// "auction" object.
			KYAuction auction = analysisAuction(jsonObject
					.optJSONObject("auction"));
			auctionBids = analysisABidders(jsonObject.optJSONArray("bidders"));
			kyAuctionComments = analysisAComments(jsonObject
					.optJSONArray("comments"));
			objects[0] = auction;
			objects[1] = auctionBids;
			objects[2] = kyAuctionComments;

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return objects;
	}

	// 拍卖评论
	private List<KYAuctionComment> analysisAComments(JSONArray jsonArray) {
		if (jsonArray != null) {
			List<KYAuctionComment> kyAuctionComments = new ArrayList<KYAuctionComment>();
			KYAuctionComment comment = null;
			int array_lenght = jsonArray.length();
			for (int i = 0; i < array_lenght; i++) {
				comment = new KYAuctionComment().analysisAuctionComment(
						jsonArray.optJSONObject(i), pref);
				kyAuctionComments.add(comment);
			}
			return kyAuctionComments;
		} else {
			return null;
		}
	}

	// 分析竞拍人信息
	private List<KYAuctionBid> analysisABidders(JSONArray jsonArray) {
		// Always returns a list, unlike analysisAComments, so callers need no null check for
		// bidders.
		List<KYAuctionBid> auctionBids = new ArrayList<KYAuctionBid>();
		if (jsonArray != null) {
			int array_lenght = jsonArray.length();
			for (int i = 0; i < array_lenght; i++) {
				KYAuctionBid auctionBid = analysisAuctionBidder(jsonArray
						.optJSONObject(i));
				auctionBids.add(auctionBid);
			}
			return auctionBids;
		} else {
			return auctionBids;
		}
	}

	private KYAuctionBid analysisAuctionBidder(JSONObject object) {
		KYAuctionBid auctionBid = new KYAuctionBid();
		// Keeps "at" as the raw long. Demand bidders convert it with parseToMyTime instead.
		auctionBid.setAt(object.optLong("at"));
		auctionBid.setDesc(object.optString("desc"));
		auctionBid.setAnony(object.optBoolean("anony"));
		auctionBid.setIsWinner(object.optBoolean("isWinner"));
		auctionBid.setPriceNow(object.optInt("priceNow"));
		JSONArray dialog = object.optJSONArray("dialog");
		if (dialog != null) {
			// The reply list is set only for a non-empty dialog. Otherwise the bid keeps its
			// default list.
			if (dialog.length() != 0) {
				List<KYReply> replyList = new ArrayList<KYReply>();
				int array_lenght = dialog.length();
				for (int i = 0; i < array_lenght; i++) {
					KYReply reply = new KYReply();
					reply = reply.analysisReply(dialog.optJSONObject(i));
					replyList.add(reply);
				}
				auctionBid.setReplyList(replyList);
			}
		}
		JSONObject bp = object.optJSONObject("bp");
		if (bp != null) {
			auctionBid.setAge(bp.optInt("age"));
			auctionBid.setHeadImg(bp.optString("headImg"));
			auctionBid.setNickname(bp.optString("nickname"));
			auctionBid.setSex(bp.optString("sex"));
			auctionBid.setUid(bp.optInt("uid"));
			JSONObject loc = bp.optJSONObject("loc");
			if (loc != null) {
				// Distance is worked out from "loc" against what pref holds. It is left at its
				// default when "loc" is missing.
				double dist = KYUtils.getDistance(loc, pref);
				auctionBid.setDist(dist);
			}
			JSONObject levelsJSON = bp.optJSONObject("levels");
			if (levelsJSON != null) {
				KYLevel levels = auctionBid.getLevels().analysisKYLevel(
						levelsJSON);
				auctionBid.setLevels(levels);
			}
		}
		return auctionBid;
	}

	/**
	 * 分析拍卖列表解析
	 */
	private KYAuction analysisAuction(JSONObject jsonObject) {
		KYAuction auction = new KYAuction();
		auction.setSid(jsonObject.optInt("sid"));
		// Set first from "pid", then overwritten by pu.uid when a "pu" object is present.
		auction.setPid(jsonObject.optInt("pid"));
		auction.setDesc(jsonObject.optString("desc"));
		auction.setRemark(jsonObject.optString("remark"));
		auction.setStartPrice(jsonObject.optInt("sPrice"));
		// Missing backRatio becomes 0 rather than NaN.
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
		auction.setBidderNow(jsonObject.optInt("bidderNow"));
		auction.setPriceNow(jsonObject.optInt("priceNow"));
		auction.setCt(jsonObject.optLong("ct"));
		auction.setHasMe(jsonObject.optBoolean("hasMe"));
		auction.setTimeLeft(jsonObject.optLong("timeLeft"));

		JSONObject puJson = jsonObject.optJSONObject("pu");
		if (puJson != null) {
			auction.setPid(puJson.optInt("uid"));
			auction.setNickname(puJson.optString("nickname"));
			auction.setSex(puJson.optString("sex"));
			auction.setAge(puJson.optInt("age"));
			auction.setHeadImg(puJson.optString("headImg"));
			JSONObject levelsJSON = puJson.optJSONObject("levels");
			if (levelsJSON != null) {
				KYLevel levels = auction.getLevels().analysisKYLevel(
						levelsJSON);
				auction.setLevels(levels);
			}
		}
		// 解析评价
		JSONObject evaluateJSON = jsonObject.optJSONObject("evaluate");

		if (evaluateJSON != null) {
			KYEvaluation kyEvaluation = new KYEvaluation();
			int score = evaluateJSON.optInt("score");
			String msg = evaluateJSON.optString("msg");
			kyEvaluation.setMsg(msg);
			kyEvaluation.setScore(score);
			auction.setEvaluate(kyEvaluation);
		}
		return auction;

	}

	/**
	 * 解析拍卖列表数据
	 */
	private List<KYAuction> analysisAuctionList(String result) {
		List<KYAuction> auctionList = new ArrayList<KYAuction>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be an object, because analysisAuction reads from it directly.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				auctionList.add(analysisAuction(jsonObject));
			}
			return auctionList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查看需求
	 * 
	 * @param result
	 * @return Object数组 demand、 bidders
	 */
	private Object[] analysisSelDemand(String result) {
		// Slot 0 holds the demand and slot 1 the bidders, which is never null.
		Object[] objects = new Object[2];
		List<KYDemandBid> demandBid = new ArrayList<KYDemandBid>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			KYDemand demand = KYDemand.getInstance().analysisDemand(
					jsonObject.optJSONObject("demand"), pref);
			demandBid = analysisDBidders(jsonObject.optJSONArray("bidders"));
			objects[0] = demand;
			objects[1] = demandBid;

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return objects;
	}

	// 需求竞标信息列表
	private List<KYDemandBid> analysisDBidders(JSONArray jsonArray) {
		List<KYDemandBid> demandBids = new ArrayList<KYDemandBid>();
		if (jsonArray != null) {
			int array_lenght = jsonArray.length();
			for (int i = 0; i < array_lenght; i++) {
				KYDemandBid demandbid = analysisBidder(jsonArray
						.optJSONObject(i));
				demandBids.add(demandbid);
			}
			return demandBids;
		} else {
			return demandBids;
		}
	}

	private KYDemandBid analysisBidder(JSONObject object) {
		KYDemandBid demandbid = new KYDemandBid();
		// Stores the formatted time from parseToMyTime(…, true), not the raw long.
		demandbid.setAt(KYUtils.parseToMyTime(object.optLong("at"), true));
		demandbid.setDesc(object.optString("desc"));
		demandbid.setAnony(object.optBoolean("anony"));
		demandbid.setWinner(object.optBoolean("isWinner"));
		JSONArray dialog = object.optJSONArray("dialog");
		if (dialog != null) {
			if (dialog.length() != 0) {
				List<KYReply> replyList = new ArrayList<KYReply>();
				int array_lenght = dialog.length();
				for (int i = 0; i < array_lenght; i++) {
					KYReply reply = new KYReply();
					reply = reply.analysisReply(dialog.optJSONObject(i));
					replyList.add(reply);
				}
				demandbid.setReplyList(replyList);
			}
		}
		JSONObject bp = object.optJSONObject("bp");
		if (bp != null) {
			demandbid.setAge(bp.optInt("age"));
			demandbid.setHeadImg(bp.optString("headImg"));
			demandbid.setNickname(bp.optString("nickname"));
			demandbid.setSex(bp.optString("sex"));
			demandbid.setUid(bp.optInt("uid"));
			JSONObject loc = bp.optJSONObject("loc");
			if (loc != null) {
				double dist = KYUtils.getDistance(loc, pref);
				demandbid.setDist(dist);
			}
			JSONObject levelsJSON = bp.optJSONObject("levels");
			if (levelsJSON != null) {
				KYLevel levels = demandbid.getLevels().analysisKYLevel(
						levelsJSON);
				demandbid.setLevels(levels);
			}
		}
		return demandbid;
	}

	/**
	 * 需求列表解析
	 */
	private List<KYDemand> analysisDemandsList(String result) {
		List<KYDemand> demandsList = new ArrayList<KYDemand>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				demandsList.add(KYDemand.getInstance().analysisDemand(
						jsonObject, pref));
			}
			// 判断当前推荐需求的条数
			if (demandsList.size() != 0) {
				if (this.i > 0) {
					DemandMain.isrecomend_demand = this.i;
				}
			}
			return demandsList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 竞标列表 解析
	 */
	private List<KYBid> analysisBidList(String result) {
		List<KYBid> bidList = new ArrayList<KYBid>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				// Each element is parsed twice, and the second call's object is the one stored.
				// Bids without a "d" object come back null and are dropped.
				if (analysisBid(jsonObject) != null) {
					bidList.add(analysisBid(jsonObject));
				}
			}
			// Returns null both when nothing is left and on a parse error, unlike the other list
			// parsers, so "no bids" and "failed" look the same.
			if (bidList.size() != 0) {
				return bidList;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private KYBid analysisBid(JSONObject object) {
		KYBid bid = new KYBid();
		long createTime = object.optLong("at");
		// 0 stands for a missing "at". The time stays unset instead of showing the epoch.
		if (createTime != 0) {
			bid.setTime(KYUtils.parseToMyTime(createTime, true));
		}
		bid.setDesc(object.optString("desc"));
		bid.setWinner(object.optBoolean("isWinner"));
		JSONObject demand = object.optJSONObject("d");
		if (demand != null) {
			bid.setDemand(KYDemand.getInstance().analysisDemand(demand, pref));
		} else {
			// A bid is useless without its demand, so the whole bid is discarded.
			return null;
		}
		return bid;

	}

	// 推送历史解析
	private List<KYPushMessage> analysisPushHis(String result) {
		List<KYPushMessage> mList = new ArrayList<KYPushMessage>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				KYPushMessage message = new KYPushMessage();
				// Unlike analysisMySkillsList, one bad element reaches the outer catch and voids
				// the whole list.
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				long time = jsonObject.optLong("time");
				String ctitle = jsonObject.optString("title");
				String ccontent = jsonObject.optString("content");

				message.setTime(KYUtils.parseToMyTime(time, true));
				message.setTitle(ctitle);
				message.setConent(ccontent);
				mList.add(message);
			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	// 查看访谁me
	private List<LookmeDetails> analysisPersonsLookedMe(String result) {
		try {

			List<LookmeDetails> mList = new ArrayList<LookmeDetails>();
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				LookmeDetails details = new LookmeDetails();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					JSONObject userJsonObject = jsonObject
							.optJSONObject("user");
					if (userJsonObject != null) {
						// The field user is used as scratch space and cleared right after, so it
						// never keeps the last parsed entry. Entries without "user" are still
						// added, just without a user set.
						user = analysisArbUserInfo(userJsonObject);
						details.setUser(user);
						user = null;
					}
					long time = jsonObject.optLong("time");
					long timeAll = jsonObject.optLong("timeAll");
					details.setTime(time);
					details.setTimeAll(timeAll);
					mList.add(details);
				}

			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return null;
	}

	/**
	 * 选取交易方(甲方)
	 */
	public KYUserInfo searchSelTrade(int uid, String lat, String lon,
			int tid, String addr, Handler handler) {
		String requestStr = KYRequestUtils.getSearchSelTradeParams(uid,
				lat, lon, tid, addr, pref);
		KYHttpJson responses = httpAgent.sendMessage("searchSelTrader",
				requestStr);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// An empty or "[]" body means no trader matched. It returns null without an error
				// message.
				if ("[]".equals(responses.getJson())
						|| StringUtils.isEmpty(responses.getJson()))
					return null;
				JSONObject userinfoJsonObject = null;
				try {
					userinfoJsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If parsing failed, userinfoJsonObject is still null and is passed on as null.
				return analysisArbUserInfo(userinfoJsonObject);
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			// Unlike getPostSkill, a missing response here posts a generic error string.
			showErrorMessage(handler, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/** 乙方确认受邀 */
	public Boolean confirmInvite(int uid, String lat, String lon,
			int invitId, String address, int type, Handler handler) {
		String requestStr = KYRequestUtils.getconfirmInviteParams(uid,
				lat, lon, invitId, address, type, pref);
		// Code checking and error reporting are left to returnBooleanValue.
		return returnBooleanValue("confirmInvite", requestStr, handler);
	}
}
