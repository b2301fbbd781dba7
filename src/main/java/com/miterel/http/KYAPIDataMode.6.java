package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.miterel.R;
import com.miterel.base.FileHelper;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYBid;
import com.miterel.mode.KYChattingMessage;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the server calls. Each method builds its request from pref, sends it by name through
 * httpAgent and turns the KYHttpJson reply into model objects. Failures are reported through
 * showErrorMessage on the given Handler where a method does so, and come back as null, -1, false
 * or "" rather than as exceptions.
 */
public class KYAPIDataMode {

	/**
	 * Holds each item parsed by analysisMyAuctionList and is reset to null after every item, so it
	 * carries no value between calls.
	 */
	KYAuction auction;

	private KYHttpAgent httpAgent;
	private Context mContext;
	int i = 0;
	private KYPreferences pref;
	int j = 0;

	public Boolean updateViewLog(int uid, int Bid, Long timeAll, long time, Handler handler) {
		String param = KYRequestUtils.getupdateViewLogParams(uid, Bid, timeAll, time, pref);
		return returnBooleanValue("updateViewLog", param, handler);
	}

	/**
	 * Returns the server's "mTag", or -1 when there is no response, the code is non-zero, or the
	 * body does not parse. Only code 4444 and a missing response show a message; other non-zero
	 * codes return -1 silently. optInt gives 0 for a missing "mTag", so 0 does not mean the field
	 * was present.
	 */
	public int getMissionStatus(int uid, Handler handler) {
		int num = -1;
		String request = KYRequestUtils.getMissionStatusParams(uid, pref);
		KYHttpJson response = httpAgent.sendMessage("getMissionStatus", request);
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				try {
					JSONObject json = new JSONObject(response.getJson());
					num = json.optInt("mTag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (code == 4444) {
				showErrorMessage(handler, response.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext.getString(R.string.http_nullresponse));
		}
		return num;
	}

	public boolean updateShareMission(int uid, Handler handler) {
		String request = KYRequestUtils.getMissionStatusParams(uid, pref);
		return returnBooleanValue("updateShareMission", request, handler);
	}

	public boolean requstFinishZeroDemand(int uid, int did, int bidderId, Handler handler) {
		String params = KYRequestUtils.getFinishZeroDemandParams(uid, did, bidderId, pref);
		return returnBooleanValue("finishZeroDemand", params, handler);
	}

	public boolean requstFinishZeroDemands(int uid, int did, List<Integer> bidderId, Handler handler) {
		String param = KYRequestUtils.getFinishZeroDemandsParams(uid, did, bidderId, pref);
		return returnBooleanValue("finishZeroDemand", param, handler);
	}

	/**
	 * Parses a local JSON string and sends no request. "type" is stored as the uid. A missing
	 * field becomes 0 or "" through the opt* calls. The result is null only when the string is not
	 * a JSON object.
	 */
	public KYChattingMessage analysisNewsSummary(String json) {
		KYChattingMessage message = null;
		long lastTime = 0l;
		int type = 0;
		int num = 0;
		String name = "";
		try {
			JSONObject jsonObject = new JSONObject(json);

			message = new KYChattingMessage();
			lastTime = jsonObject.optLong("lastTime");
			type = jsonObject.optInt("type");
			num = jsonObject.optInt("num");
			name = jsonObject.optString("name");
			message.setUid(type);
			message.setHeadImg("default");
			message.setNickname(name);
			if (num > 0) {
				message.setMessageContent("您有" + num + "条推送消息");
			} else {
				message.setMessageContent("您没有新的推送消息");
			}
			message.setMessageNum(num);

			// Zero and negative times are both stored as 0, for example lastTime -5 becomes 0.
			if (lastTime > 0) {
				message.setMessageTime(lastTime);
			} else {
				message.setMessageTime(0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Returns null only when there is no response. Any reply, even a failed or unparseable one,
	 * yields a KYUserInfo whose cnfTag is left unset. getInt throws for a missing "cnfTag", and
	 * the catch still returns back.
	 */
	public KYUserInfo cnfTag(int uid) {

		KYUserInfo back = null;

		String param = KYRequestUtils.getCnfTagParams(uid, pref);

		KYHttpJson response = httpAgent.sendMessage("getProfile", param);

		if (response != null) {
			int code = response.getCode();
			back = new KYUserInfo();
			if (code == 0) {
				if (!"[]".equals(response.getJson()) && !StringUtils.isEmpty(response.getJson())) {
					int cnfTag;
					try {

						JSONObject userinfoJsonObject = new JSONObject(response.getJson());
						if (userinfoJsonObject != null) {
							cnfTag = userinfoJsonObject.getInt("cnfTag");
							back.setCnfTag(cnfTag);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return back;
	}

	/**
	 * Returns the parsed demand, or null. An empty body or the literal "null" skips parsing
	 * without a message. Only a non-zero code or a missing response shows one.
	 */
	public KYDemand postDemand(int uid, ArrayList<String> mySkills, String descriptionStr, long startTime, long stopTime,
			int periodOfValidityDay, String placeStr, double money, int prepay, int peopleNum, int dcid, Handler handler) {
		KYDemand demand = null;
		String param = KYRequestUtils.getPostDemandParams(uid, mySkills, descriptionStr, startTime, stopTime,
				periodOfValidityDay, placeStr, money, prepay, peopleNum, dcid, pref);
		KYHttpJson response = httpAgent.sendMessage("postDemand", param);
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				String json = response.getJson();
				if (!TextUtils.isEmpty(json) && !json.equals("null")) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						demand = KYDemand.getInstance().analysisDemand(jsonObject, pref);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, response.getMsg());
			}
		} else {
			showErrorMessage(handler, "发布需求失败");
		}
		return demand;
	}

	public List<KYDemand> getDemands(int uid, boolean mine, int state, int start, int limit, double lat, double lon, boolean firstLoad,
			String quiType, Handler handler) {
		// The same file path is written on success and read back on failure.
		String cacheBasePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
		String cacheDemand = cacheBasePath + KYUtils.CACHE_DEMAND;
		KYHttpJson response;
		int code;
		String request = KYRequestUtils.getDemandsParams(uid, mine, state, start, limit, lat, lon, firstLoad, quiType, pref);
		response = httpAgent.sendMessage("getDemands", request);
		List<KYDemand> demands = null;
		if (response != null) {
			code = response.getCode();
			if (code == 0) {
				String jsonStr = response.getJson();
				// The cache flag controls both the write and the read. A successful reply is
				// written to the file only while the flag is false, and the flag is set first.
				// This write happens even when the body is empty or "[]".
				if (!pref.getCacheDemand()) {
					pref.setCacheDemand(true);
					FileHelper.WriteStringToFile(response.getJson(), cacheBasePath, cacheDemand, false);

				}
				// Both an empty body and "[]" return null, so a caller gets the same value for "no
				// demands" as for a failure.
				if (!StringUtils.isEmpty(jsonStr)) {
					if (!"[]".equals(jsonStr)) {
						demands = analysisDemandsList(jsonStr);
					} else {
						demands = null;
					}
				}

			} else {
				// Fall back to the cached list when the request fails
				boolean isCache = pref.getCacheDemand();
				String temDemand = null;
				if (!isCache) {
					pref.setCacheDemand(true);
					temDemand = FileHelper.ReadStringFromFile((cacheDemand));
					if (!StringUtils.isEmpty(temDemand)) {
						if (!"[]".equals(temDemand)) {
							demands = analysisDemandsList(temDemand);
						} else {
							demands = null;
						}
					} else {
						demands = null;
					}
				} else {
					demands = null;
				}

			}
		} else {
			// A missing response takes the same cache path as a non-zero code. On both paths the
			// file is read only while the flag is still false, and reading sets it to true.
			// Neither path reports anything through handler.
			boolean isCache = pref.getCacheDemand();
			String temDemand = null;
			if (!isCache) {
				pref.setCacheDemand(true);
				temDemand = FileHelper.ReadStringFromFile((cacheDemand));
				if (!StringUtils.isEmpty(temDemand)) {
					if (!"[]".equals(temDemand)) {
						demands = analysisDemandsList(temDemand);
					} else {
						demands = null;
					}
				} else {
					demands = null;
				}
			} else {
				demands = null;
			}
		}

		return demands;
	}

	public List<KYDemand> getDemandByUid(int uid, int selUid, int limit, int skip, Handler handler) {
		List<KYDemand> demands = null;
		String request = KYRequestUtils.getDemandByUidParams(uid, selUid, limit, skip, pref);
		KYHttpJson response = httpAgent.sendMessage("getDemandByUid", request);

		if (response != null) {

			int code;
			code = response.getCode();
			if (code == 0) {
				String jsonStr = response.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					if (!"[]".equals(jsonStr)) {
						demands = analysisDemandsList(jsonStr);
					} else {
						demands = null;
					}

				} else {
					demands = null;
				}

			} else {
				showErrorMessage(handler, response.getMsg());
			}
		} else {
			showErrorMessage(handler, "获取需求列表失败");
		}

		return demands;
	}

	public Object[] getSelDemand(int uid, int did, int limit, Handler handler) {
		KYHttpJson response;
		int code;
		Object[] objects = null;
		String param = KYRequestUtils.getSelDemandParams(uid, did, limit, pref);
		response = httpAgent.sendMessage("getSelDemand", param);

		if (response != null) {
			code = response.getCode();
			if (code == 0) {
				String jsonStr = response.getJson();
				if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("null")) {
					objects = analysisSelDemand(jsonStr);
				}
			} else {
				showErrorMessage(handler, response.getMsg());
			}
		} else {
			showErrorMessage(handler, "获取需求详情失败");
		}

		return objects;
	}

	public KYDemandBid bidDemand(int uid, int did, String desc, boolean anony, Handler handler) {
		KYHttpJson response;
		int code;
		KYDemandBid kyDemandBid = null;
		String param = KYRequestUtils.getBidDemandParams(uid, did, desc, anony, pref);
		response = httpAgent.sendMessage("bidDemand", param);

		if (response != null) {
			code = response.getCode();
			if (code == 0) {
				String jsonStr = response.getJson();
				if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("null")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonStr);
						kyDemandBid = analysisBidder(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {
				showErrorMessage(handler, response.getMsg());
			}

		} else {
			showErrorMessage(handler, "获取投标者应邀需求失败");
		}

		return kyDemandBid;
	}

	public boolean editBidDemand(int uid, int did, String desc, Handler handler) {
		String param = KYRequestUtils.getEditBidDemandParams(uid, did, desc, pref);
		return returnBooleanValue("updateDBid", param, handler);

	}

	/**
	 * Collects the "msg" field of each array item. An empty body, "[]", a non-zero code and a
	 * missing response all yield the same fixed four-entry list. Only a parse failure returns
	 * null. getString throws when an item lacks "msg", and that discards the whole list.
	 */
	public ArrayList<String> getBBSEvent(int uid, Handler handler) {
		ArrayList<String> arrString = null;
		KYHttpJson response;
		String param = KYRequestUtils.getBBSEventParams(uid, pref);
		response = httpAgent.sendMessage("getBBSEvent", param);
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(response.getJson()) && !"[]".equals(response.getJson())) {
					String jsonStr = response.getJson();
					try {
						arrString = new ArrayList<String>();
						JSONArray jArray = new JSONArray(jsonStr);
						if (jArray != null) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jobject = jArray.optJSONObject(i);
								String str = new String(jobject.getString("msg"));
								arrString.add(str);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						arrString = null;
					}
				} else {
					arrString = new ArrayList<String>();
					arrString.add("***明（lv3）对****薇（lv3）发起了邀约");
					arrString.add("***斧通过身份证认证，成为Lv3等级用户");
					arrString.add("***舟（Lv3）刚刚发布新需求");
					arrString.add("*达（Lv3）充值500元");
				}

			} else {
				arrString = new ArrayList<String>();
				arrString.add("***明（lv3）对****薇（lv3）发起了邀约");
				arrString.add("***斧通过身份证认证，成为Lv3等级用户");
				arrString.add("***舟（Lv3）刚刚发布新需求");
				arrString.add("*达（Lv3）充值500元");
			}

		} else {
			arrString = new ArrayList<String>();
			arrString.add("***明（lv3）对****薇（lv3）发起了邀约");
			arrString.add("***斧通过身份证认证，成为Lv3等级用户");
			arrString.add("***舟（Lv3）刚刚发布新需求");
			arrString.add("*达（Lv3）充值500元");
		}

		return arrString;

	}

	/**
	 * The reply is ignored and nothing is reported.
	 */
	public void getUninstall(int uid) {

		String param = KYRequestUtils.getUninstallParams(uid, pref);

		httpAgent.sendMessage("unInstall", param);

	}

	public boolean prepay(int uid, int did, Handler handler) {
		String param = KYRequestUtils.getPrepayParams(uid, did, pref);
		return returnBooleanValue("prepay", param, handler);

	}

	/**
	 * Reads the "bidders" array from the body object. getJSONArray throws when the key is absent,
	 * which leaves the result null. A missing response returns null without a message.
	 */
	public List<KYDemandBid> getDBidders(int uid, int did, int skip, int limit, Handler handler) {
		List<KYDemandBid> demandBids = null;
		KYHttpJson response;
		int code;
		String param = KYRequestUtils.getDBiddersParams(uid, did, skip, limit, pref);
		response = httpAgent.sendMessage("getDBidders", param);

		if (response != null) {
			code = response.getCode();
			if (code == 0) {
				String jsonStr = response.getJson();
				if (!TextUtils.isEmpty(jsonStr)) {
					if (!jsonStr.equals("null")) {

						JSONObject jsonObject;
						JSONArray jsonArray;
						try {
							jsonObject = new JSONObject(jsonStr);
							if (jsonObject != null) {
								jsonArray = jsonObject.getJSONArray("bidders");
								demandBids = analysisDBidders(jsonArray);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			} else {
				showErrorMessage(handler, response.getMsg());
			}

		}

		return demandBids;
	}

	public boolean closeDemand(int uid, int did, Handler handler) {
		String param = KYRequestUtils.getCloseDemandParams(uid, did, pref);
		return returnBooleanValue("closeDemand", param, handler);

	}

	public boolean deleteDemand(int uid, int did, Handler handler) {
		String param = KYRequestUtils.getCloseDemandParams(uid, did, pref);
		return returnBooleanValue("remDemand", param, handler);

	}

	/**
	 * Sends the "getDBids" call. An empty or "null" body returns null without a message.
	 */
	public List<KYBid> getMyBidList(int uid, int state, int skip, int limit, Handler handler) {
		List<KYBid> myBids = null;
		KYHttpJson response;
		String param = KYRequestUtils.getMyBidListParams(uid, state, skip, limit, pref);
		response = httpAgent.sendMessage("getDBids", param);
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				String jsonStr = response.getJson();
				if (!TextUtils.isEmpty(jsonStr)) {
					if (!jsonStr.equals("null")) {
						myBids = analysisBidList(jsonStr.toString());

					}
				}
			} else {
				showErrorMessage(handler, response.getMsg());
			}

		} else {
			showErrorMessage(handler, "获取我的应邀列表失败");
		}
		return myBids;

	}

	/**
	 * Returns "" rather than null on any failure, and also when "url" is missing. The catch covers
	 * any Exception, not only JSONException.
	 */
	public String getApkUrlOnWX(int uid, Handler handler) {
		KYHttpJson response;
		String url = "";
		String param = KYRequestUtils.getApkUrlOnWXParams(uid, pref);
		response = httpAgent.sendMessage("getApkUrlOnWX", param);
		if (response != null) {
			int code = response.getCode();
			if (code == 0 && !StringUtils.isEmpty(response.getJson()) && !"[]".equals(response.getJson())) {
				JSONObject obj;
				try {
					obj = new JSONObject(response.getJson());
					url = obj.optString("url");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return url;
	}

	public boolean getReply(int uid, int did, int bidderId, String reply, Handler handler) {
		String param = KYRequestUtils.getReplyParams(uid, did, bidderId, reply, pref);
		return returnBooleanValue("reply", param, handler);

	}

	public boolean getLevelSet(int uid, boolean inviterLevel, boolean bidderLevel, Handler handler) {
		String param = KYRequestUtils.getLevelSetParams(uid, inviterLevel, bidderLevel, pref);
		return returnBooleanValue("updateProfile", param, handler);

	}

	public boolean getCancleLevelSet(int uid, boolean inviterLevel, boolean bidderLevel, Handler handler) {
		String param = KYRequestUtils.getCancleLevelSetParams(uid, inviterLevel, bidderLevel, pref);
		return returnBooleanValue("updateProfile", param, handler);

	}

	/**
	 * Returns four strings in fixed order: index 0 is content, 1 is img, 2 is thumb, 3 is url. A
	 * missing field comes back as "". Returns null on a missing response, a non-zero code or a
	 * parse error. The request is built without pref.
	 */
	public Object[] getShareContent(String which, Handler handler) {

		KYHttpJson response;
		int code;
		JSONObject json;
		Object[] objects = new Object[4];
		String content = "";
		String imgUrl = "";
		String requestUrl = "";
		String thumbUrl = "";
		String param = KYRequestUtils.getShareContentParams(which);
		response = httpAgent.sendMessage("getResource", param);
		if (response != null) {
			code = response.getCode();
			if (code == 0) {
				try {
					json = new JSONObject(response.getJson());
					content = json.optString("content");
					imgUrl = json.optString("img");
					thumbUrl = json.optString("thumb");
					requestUrl = json.optString("url");
					objects[0] = content;
					objects[1] = imgUrl;
					objects[2] = thumbUrl;
					objects[3] = requestUrl;

					return objects;

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}
		return null;
	}

	/**
	 * The reply is ignored and the method always returns null, so a caller must not unbox the
	 * result.
	 */
	public Boolean getRegStep(String phoneHwId, int step) {

		String param = KYRequestUtils.getRegStepParams(phoneHwId, step);

		httpAgent.sendMessage("regStep", param);

		return null;

	}

	/**
	 * The reply is ignored and the method always returns null.
	 */
	public Boolean getForgiveReg(String phoneHwId, int why) {

		String param = KYRequestUtils.getForgiveRegParams(phoneHwId, why);

		httpAgent.sendMessage("forgiveReg", param);

		return null;

	}

	/**
	 * Shows no messages. An empty body, "[]", a non-zero code and a missing response all return
	 * null.
	 */
	public List<KYDemand> getRecommendDemand(int uid, double lat, double lon, Handler handler) {
		List<KYDemand> demands = null;
		KYHttpJson response;
		int code;
		String param = KYRequestUtils.getRecommendDemandParams(uid, lat, lon, pref);
		response = httpAgent.sendMessage("getRecommendDemand", param);
		if (response != null) {
			code = response.getCode();
			if (code == 0) {
				String jsonStr = response.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					if (!"[]".equals(jsonStr)) {
						demands = analysisDemandsList(jsonStr);

					}
				}
			}

		}
		return demands;
	}

	/**
	 * A missing response returns null with no message. An empty body or "[]" also returns null.
	 */
	public List<KYAuction> getAuctions(int uid, boolean mine, int state, boolean isFirstLoad, int skip, int limit, double lat, double lon,
			Handler handler) {
		String jsonStr;
		List<KYAuction> auctions = null;
		KYHttpJson response;
		int code;
		String request = KYRequestUtils.getAuctionsParams(uid, mine, state, isFirstLoad, skip, limit, lat, lon, pref);

		response = httpAgent.sendMessage("getAuctions", request);
		if (response != null) {
			code = response.getCode();
			if (code == 0) {

				jsonStr = response.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					if (!"[]".equals(jsonStr)) {
						auctions = analysisAuctionList(jsonStr);

					}
				}
			} else {
				showErrorMessage(handler, response.getMsg());
			}

		}

		return auctions;
	}

	/**
	 * Sends the same "getAuctions" call as getAuctions but with different parameters and parser.
	 * An empty body or "[]" returns null through analysisMyAuctionList.
	 */
	public ArrayList<KYAuction> getMyAuctions(int uid, int state, int skip, int limit, double lat, double lon, Handler handler) {

		String jsonStr;
		ArrayList<KYAuction> auctions = null;
		KYHttpJson response;
		int code;

		String request = KYRequestUtils.getMyAuctionsParams(uid, state, skip, limit, lat, lon, pref);

		response = httpAgent.sendMessage("getAuctions", request);
		if (response != null) {
			code = response.getCode();
			if (code == 0) {

				jsonStr = response.getJson();
				auctions = analysisMyAuctionList(jsonStr);
			} else {
				showErrorMessage(handler, response.getMsg());
			}

		}

		return auctions;

	}

	public boolean getBuyNewPower(int uid, String power, int timeAll, int unit, Handler handler) {
		String param = KYRequestUtils.getBuyNewPowerParams(uid, power, timeAll, unit, pref);
		return returnBooleanValue("buyNewPower", param, handler);

	}

	/**
	 * Returns null for empty, "[]" or malformed input. Otherwise it returns a list that skips
	 * non-object entries and items for which analysisMyAuction returns null.
	 */
	private ArrayList<KYAuction> analysisMyAuctionList(String jsonStr) {
		if (!StringUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
			JSONArray jArray;
			try {
				jArray = new JSONArray(jsonStr);
				ArrayList<KYAuction> auctionList = new ArrayList<KYAuction>();
				if (jArray != null) {
					int length = jArray.length();
					JSONObject jObject;
					for (int i = 0; i < length; i++) {
						jObject = jArray.optJSONObject(i);
						if (jObject != null) {
							auction = analysisMyAuction(jObject);
							if (auction != null) {
								auctionList.add(auction);

							}
							// Clearing the field keeps the last parsed item from lingering in it
							// after the loop.
							auction = null;

						}
					}
					return auctionList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
