package com.miterel.http;

import android.content.Context;
import android.os.Handler;

import com.miterel.R;
import com.miterel.base.FileHelper;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCoupons;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYMoneyRecord;
import com.miterel.mode.KYSearchTip;
import com.miterel.mode.KYShopClientModule;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MerchantsJudge;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the client's server calls. Each method builds its parameters with KYRequestUtils, sends
 * them through httpAgent under an action name, and waits for the response. Only a response with
 * code 0 has its JSON body parsed. Where a Handler is used, it receives either the server's
 * message or the no-response string.
 */
public class KYAPIDataMode {

	private KYPreferences pref;
	private KYHttpAgent httpAgent;
	int i = 0;
	private Context mContext;

	/**
	 * 关键字查询
	 * 
	 * @param uid
	 * @param q
	 * @param handler
	 */
	public List<KYSearchTip> getSu(int uid, String q, Handler handler) {
		// Returns null if there is no response, a non-zero code, an empty body or unparsable JSON.
		// The Handler is never told. A body of "[]" yields an empty list.
		String request = KYRequestUtils.getSuParams(pref, uid, q);
		KYHttpJson responses = httpAgent.sendMessage("su", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// 请求成功处理分割服务端返回的信息
				String content = responses.getJson();
				boolean empty = StringUtils.isEmpty(content);
				try {
					if (!empty) {
						JSONArray jsonArray = new JSONArray(content);
						List<KYSearchTip> k = new ArrayList<KYSearchTip>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// optJSONObject gives null for an element that is not an object, and
							// that null is passed on to the parser.
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							KYSearchTip kySearchTip = new KYSearchTip().analysisKYSearchTip(jsonObject);
							k.add(kySearchTip);
						}
						return k;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取首页定制信息
	 * 
	 * @param uid
	 * @param ui
	 * @param lat
	 * @param lon
	 * @param isCache
	 */
	@SuppressWarnings("unchecked")
	public List<KYHpModule> getHpModule(int uid, String ui, String lat, String lon, boolean isCache) {
		// Same parsing as getHpModuleNew but without any cache. Every failure path returns null
		// without a message.
		String request = KYRequestUtils.getClientModuleParams(pref, uid, ui, lat, lon);
		KYHttpJson responses = httpAgent.sendMessage("getClientModule", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// 请求成功处理分割服务端返回的信息
				String content = responses.getJson();
				boolean empty = StringUtils.isEmpty(content);
				try {
					if (!empty) {
						JSONArray jsonArray = new JSONArray(content);
						List<KYHpModule> k = new ArrayList<KYHpModule>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							KYHpModule kyHpModule = new KYHpModule()
									.analysisKYHpModule(jsonObject, pref);
							k.add(kyHpModule);
						}
						return k;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	/**
	 * 获取首页定制信息; the response is cached on success and read back from
	 * the cache file when the request fails
	 */
	public List<KYHpModule> getHpModuleNew(int uid, String ui, String lat, String lon, boolean isCache) {
		
		// On success with a non-empty body, the raw JSON is cached when isCache is set. On a
		// non-zero code or no response, the list is rebuilt from that cache file. Reading the
		// cache does not depend on isCache.
		String request = KYRequestUtils.getClientModuleParams(pref, uid, ui, lat, lon);
		KYHttpJson responses = httpAgent.sendMessage("getClientModuleNew", request);
		
	// getShopGetClientModule caches in the same directory, under a different file name.
	String path =KYUtils.getAppFilesDir(mContext)+ "/kyuserInfoFiles1.0/";
		
		String cacheName=path + KYUtils.cache_getclientmodulenew;

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// 请求成功处理分割服务端返回的信息
				String content = responses.getJson();
				boolean empty = StringUtils.isEmpty(content);
				if (!empty) {
				// The cache is written before parsing. A non-empty body that is not a JSON array
				// therefore replaces a good cache, and this call returns null.
				if (isCache) {
					FileHelper.WriteStringToFile(responses.getJson(), path,
							cacheName, false);
				}
				try {
					JSONArray jsonArray = new JSONArray(content);
					List<KYHpModule> k = new ArrayList<KYHpModule>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						KYHpModule kyHpModule = new KYHpModule()
								.analysisKYHpModule(jsonObject, pref);
						k.add(kyHpModule);
					}
					return k;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}else {
				// Only a non-zero code falls back to the cache. Code 0 with an empty body returns
				// null and does not read the cache.
				String content = FileHelper.ReadStringFromFile(cacheName);
				boolean empty = StringUtils.isEmpty(content);
				if (!empty) {
				try {
					JSONArray jsonArray = new JSONArray(content);
					List<KYHpModule> k = new ArrayList<KYHpModule>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						KYHpModule kyHpModule = new KYHpModule()
								.analysisKYHpModule(jsonObject, pref);
						k.add(kyHpModule);
					}
					return k;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
		}else {
			// No response also falls back to the cache. If no cache file was ever written, the
			// content is empty and null is returned.
			String content = FileHelper.ReadStringFromFile(cacheName);
			boolean empty = StringUtils.isEmpty(content);
			if (!empty) {
			try {
				JSONArray jsonArray = new JSONArray(content);
				List<KYHpModule> k = new ArrayList<KYHpModule>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					KYHpModule kyHpModule = new KYHpModule()
							.analysisKYHpModule(jsonObject, pref);
					k.add(kyHpModule);
				}
				return k;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}
		return null;

	}

	/**
	 * 商户移动客户端首页定制信息
	 * 
	 * @param uid
	 * @param ui
	 * @param city
	 * @return
	 */
	public List<KYShopClientModule> getShopGetClientModule(int uid,
			String ui,
			String city) {
		// Same cache-and-fallback flow as getHpModuleNew, but with no isCache flag. Every
		// non-empty success body is written to the cache.
		String request = KYRequestUtils.getShopGetClientModuleParams(uid, ui,
				city,pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetClientModule",
				request);
		String path =KYUtils.getAppFilesDir(mContext)+ "/kyuserInfoFiles1.0/";
		
		String cacheName=path + KYUtils.cache_getshopclientmodule ;

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String content = responses.getJson();
				boolean empty = StringUtils.isEmpty(content);
				if (!empty) {

					// Written before parsing, so malformed JSON overwrites the previous cache and
					// this call returns null.
					FileHelper.WriteStringToFile(responses.getJson(), path,
							cacheName, false);
					
				try {
					JSONArray jsonArray = new JSONArray(content);
					List<KYShopClientModule> k = new ArrayList<KYShopClientModule>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						KYShopClientModule h = KYShopClientModule.getInstance()
								.analysisKYHpModule(jsonObject);
						k.add(h);
					}
					return k;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}else {
				String content = FileHelper.ReadStringFromFile(cacheName);
				boolean empty = StringUtils.isEmpty(content);
				if (!empty) {
				try {
					JSONArray jsonArray = new JSONArray(content);
					List<KYShopClientModule> k = new ArrayList<KYShopClientModule>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						KYShopClientModule h = KYShopClientModule.getInstance()
								.analysisKYHpModule(jsonObject);
						k.add(h);
					}
					return k;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
		}else {
			String content = FileHelper.ReadStringFromFile(cacheName);
			boolean empty = StringUtils.isEmpty(content);
			if (!empty) {
			try {
				JSONArray jsonArray = new JSONArray(content);
				List<KYShopClientModule> k = new ArrayList<KYShopClientModule>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					KYShopClientModule h = KYShopClientModule.getInstance()
							.analysisKYHpModule(jsonObject);
					k.add(h);
				}
				return k;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}
		return null;
	}

	/**
	 * 商户信息注册/编辑
	 * 
	 * @param uid
	 * @param kyShopInfo
	 * @param h
	 * @return the shop id, or -1 on failure
	 */
	public int saveShopInfo(int uid, KYShopInfo kyShopInfo, Handler h) {
		// Returns the shopId from the response, 0 for an empty or unparsable success body, and -1
		// after posting an error message. Callers can tell a server or network failure (-1) from a
		// success without an id (0).
		String request = KYRequestUtils.getSaveShopInfoParams(pref, uid,
				kyShopInfo);
		KYHttpJson responses = httpAgent.sendMessage("saveShopInfo", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String content = responses.getJson();
				boolean empty = StringUtils.isEmpty(content);
				if (!empty) {
					try {
						int shopId = 0;
						JSONObject jsonObject = new JSONObject(content);
						// optInt gives 0 when "shopId" is absent, and that 0 is still stored in
						// pref.
						shopId = jsonObject.optInt("shopId");
						pref.setShopId(shopId);
						return shopId;
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure reports 0, not -1, and posts no message.
						return 0;
					}
				}
				return 0;
			} else {
				showErrorMessage(h, responses.getMsg());
				return -1;
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
			return -1;
		}
	}

	/**
	 * 提交或更新营业执照
	 * 
	 * @param uid
	 * @param shopId
	 * @param licenseId
	 * @param kyImage
	 * @param h
	 * @return
	 */
	public boolean submitLicense(int uid, int shopId, String licenseId,
			KYImage kyImage, Handler h) {
		String request = KYRequestUtils.getSubmitLicenseParams(pref, uid,
				shopId, licenseId, kyImage);
		return returnBooleanValue("requestShopAuth", request, h);
	}

	/**
	 * 商户员工入驻
	 * 
	 * @param shopId
	 * @param h
	 */
	public boolean shopJoinMember(int uid, KYUserInfo userInfo, int shopId,
			String job, int smsId, int validNum, String loginPwd, Handler h) {
		String request = KYRequestUtils.getShopJoinMemberParams(pref, uid,
				userInfo, shopId, job, smsId, loginPwd, validNum);
		return returnBooleanValue("shopJoinMember", request, h);
	}

	/**
	 * 商户 员工状态修改
	 * 
	 * @param userInfo
	 * @param job
	 * @param h
	 */
	public boolean shopModifyMember(int uid, KYUserInfo userInfo, String job,
			Handler h) {
		String request = KYRequestUtils.shopModifyMemberParams(pref, uid,
				userInfo, job);
		return returnBooleanValue("shopModifyMember", request, h);
	}

	/**
	 * 获取员工列表
	 * 
	 * @param uid
	 * @param shopId
	 * @param h
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<KYUserInfo> shopGetMemberList(int uid, int shopId, Handler h) {
		String request = KYRequestUtils.getShopGetMemberListParams(pref, uid,
				shopId);
		KYHttpJson responses = httpAgent.sendMessage("shopGetMemberList",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// Only null is excluded here. An empty string still reaches the parser. Code 0
				// with a null body returns null without a message.
				if (result != null) {
					return analysisShopMemberList(result);
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 员工服务选择
	 * 
	 * @param uid
	 * @param shopId
	 * @param sskid
	 * @param eeids
	 *            员工编号数组
	 * @param iChg
	 * @param h
	 */
	public boolean shopServiceChangeMember(int uid, int shopId, int sskid,
			Integer[] eeids, int iChg, Handler h) {
		String request = KYRequestUtils.shopServiceChangeMemberParams(pref,
				uid, shopId, sskid, eeids, iChg);
		return returnBooleanValue("shopServiceChangeMember", request, h);
	}

	/**
	 * 商户主账号解除成员
	 * 
	 * @param uid
	 *            主账号
	 * @param selUid
	 *            成员账号
	 * @param shopId
	 *            商户编号
	 * @param h
	 */
	public Boolean shopUnbindMumber(int uid, int selUid, int shopId, Handler h) {
		String request = KYRequestUtils.getShopUnbindMumberParams(pref, uid,
				selUid, shopId);
		return returnBooleanValue("shopUnbindMumber", request, h);
	}

	/**
	 * 获取顾客收藏列表
	 * 
	 * @param uid
	 * @param shopId
	 * @param countPer
	 *            每页的条数
	 * @param pullTime
	 *            分页时间
	 * @param h
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<KYUserInfo> shopGetFavList(int uid, int shopId, int countPer,
			long pullTime, Handler h) {
		String request = KYRequestUtils.getShopGetFavListParams(pref, uid,
				shopId, countPer, pullTime);
		KYHttpJson responses = httpAgent.sendMessage("shopGetFavList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (result != null) {
					return analysisShopGetFavList(result);
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 商户最近到访记录列表
	 * 
	 * @param uid
	 * @param shopId
	 * @param countPer
	 * @param skip
	 * @param h
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<KYUserInfo> shopGetRecentInvitList(int uid, int shopId,
			int countPer, int skip, Handler h) {
		// The result is parsed by the same routine as shopGetFavList, so any change to that
		// routine changes this list too.
		String request = KYRequestUtils.shopGetRecentInvitListParams(pref, uid,
				shopId, countPer, skip);
		KYHttpJson responses = httpAgent.sendMessage("shopGetRecentInvitList",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (result != null) {
					return analysisShopGetFavList(result);
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 获取顾客收藏商户列表
	 * 
	 * @param uid
	 * @param lastTime
	 * @param h
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<KYShopInfo> getMyFavShops(int uid, long lastTime, Handler h) {
		String request = KYRequestUtils.getMyFavShopsParams(pref, uid, lastTime);
		KYHttpJson responses = httpAgent.sendMessage("getMyFavShops", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (result != null) {
					return analysisMyFavShops(result);
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 商户账户变更查询
	 * 
	 * @param uid
	 * @param shopId
	 * @param dir
	 *            流量方向
	 * @param lastTime
	 *            上次翻页时间
	 * @param h
	 */
	@SuppressWarnings("unchecked")
	public List<KYMoneyRecord> getShopAcctChange(int uid, int shopId, int dir,
			long lastTime, Handler h) {
		String request = KYRequestUtils.getShopAcctChangeParams(pref, uid,
				shopId, dir, lastTime);
		KYHttpJson responses = httpAgent
				.sendMessage("getShopAcctChange", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (result != null) {
					return analysisKYMoneyRecords(result);
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 获取商户信息
	 * 
	 * @param uid
	 * @param h
	 */
	public KYShopInfo getShopInfo(int uid, Handler h) {
		String request = KYRequestUtils.getShopInfoParams(pref, uid);
		KYHttpJson responses = httpAgent.sendMessage("getShopInfo", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {

				try {
					// "[]" is checked first because new JSONObject throws on array text. An empty
					// or "[]" body returns null without a message.
					if (!"[]".equals(responses.getJson())
							&& !StringUtils.isEmpty(responses.getJson())) {
						JSONObject kyShopInfoObj = new JSONObject(
								responses.getJson());
						return new KYShopInfo().analysisFromJsonKYShopInfo(
								kyShopInfoObj, pref);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	public boolean chkCudBShop(int uid, Handler h) {
		String request = KYRequestUtils.chkCudBShopParams(pref, uid);
		KYHttpJson responses = httpAgent.sendMessage("chkCudBShop", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {

				try {
					if (!"[]".equals(responses.getJson())
							&& !StringUtils.isEmpty(responses.getJson())) {
						JSONObject chkCudBShopObj = new JSONObject(
								responses.getJson());
						// optBoolean defaults to false when "cudBShop" is missing. Every failure
						// path also returns false, so false alone does not mean the check ran.
						return  chkCudBShopObj.optBoolean("cudBShop", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return false;
	}

	/**
	 * Returns {unread count, head image, list of evaluations}.
	 */
	public Object[] shopGetServiceJudge(int uid, int shopId, long pullTime,
			int aid, Handler h) {
		String request = KYRequestUtils.shopGetServiceJudgeParams(uid, shopId,
				pullTime, aid, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetEvaluates",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson())
						&& !StringUtils.isEmpty(responses.getJson())) {
					// Defaults are index 0 = unread count 0, index 1 = head image "", index 2 =
					// empty list. A body missing "unreadInfo" or "evals" still returns these.
					Object[] obj = new Object[3];
					List<MerchantsJudge> merchantsJudgeList = new ArrayList<MerchantsJudge>();
					obj[0] = 0;
					obj[1] = "";
					obj[2] = merchantsJudgeList;
					try {
						JSONObject merchantsObj = new JSONObject(
								responses.getJson());
						if (merchantsObj != null) {
							JSONObject unreadinfoObj = merchantsObj
									.optJSONObject("unreadInfo");
							if (unreadinfoObj != null) {
								// optInt and optString fall back to 0 and "" when a key is absent.
								obj[0] = unreadinfoObj.optInt("unreadCnt");
								obj[1] = unreadinfoObj.optString("headImg");
							}
							JSONArray merchantsJudgeJsonArray = merchantsObj
									.optJSONArray("evals");
							if (merchantsJudgeJsonArray != null) {
								for (int i = 0; i < merchantsJudgeJsonArray
										.length(); i++) {
									// Each element is cast to JSONObject, so every entry in
									// "evals" must be an object. A non-object entry throws
									// ClassCastException, which the JSONException handler does not
									// catch.
									JSONObject merchantsJudgeObj2 = (JSONObject) merchantsJudgeJsonArray
											.get(i);
									MerchantsJudge merchantsJudge = MerchantsJudge
											.getInstance()
											.analysisFromJsonMerchantsJudge(
													merchantsJudgeObj2);
									// Entries for which the parser returns null are dropped, so
									// the list can be shorter than the array.
									if (merchantsJudge != null) {
										merchantsJudgeList.add(merchantsJudge);
									}
								}
								obj[2] = merchantsJudgeList;
								return obj;
							} else {
								// When "evals" is missing, the defaults are returned with an empty
								// list.
								return obj;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * Returns evaluations from "getAllMyEvas". Null covers failure, an empty body and "[]", so an
	 * empty result cannot be told from an error.
	 */
	public List<MerchantsJudge> shopAllMyEvas(int uid, long pullTime, Handler h) {
		String request = KYRequestUtils
				.shopAllMyEvasParams(uid, pullTime, pref);
		KYHttpJson responses = httpAgent.sendMessage("getAllMyEvas", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson())
						&& !StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONArray merchantsJudgeJsonArray = new JSONArray(
								responses.getJson());
						if (merchantsJudgeJsonArray != null) {
							List<MerchantsJudge> merchantsJudgeList = new ArrayList<MerchantsJudge>();
							for (int i = 0; i < merchantsJudgeJsonArray
									.length(); i++) {
								// Elements must be JSON objects, because of the cast.
								JSONObject merchantsJudgeObj2 = (JSONObject) merchantsJudgeJsonArray
										.get(i);
								MerchantsJudge merchantsJudge = MerchantsJudge
										.getInstance()
										.analysisFromJsonMerchantsJudge(
												merchantsJudgeObj2);
								if (merchantsJudge != null) {
									merchantsJudgeList.add(merchantsJudge);
								}
							}
							return merchantsJudgeList;

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 获取商户未评价的顾客信息列表
	 * 
	 * @param uid
	 * @param shopId
	 * @param pullTime
	 * @param h
	 * @return
	 */
	public List<MerchantsJudge> shopGetUnreadEvals(int uid, int shopId,
			long pullTime, Handler h) {
		// Same rules as shopAllMyEvas: "[]" or an empty body returns null, not an empty list.
		String request = KYRequestUtils.shopGetUnreadEvalsParams(uid, shopId,
				pullTime, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetUnreadEvals",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson())
						&& !StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONArray merchantsJudgeJsonArray = new JSONArray(
								responses.getJson());
						if (merchantsJudgeJsonArray != null) {
							List<MerchantsJudge> merchantsJudgeList = new ArrayList<MerchantsJudge>();
							for (int i = 0; i < merchantsJudgeJsonArray
									.length(); i++) {
								JSONObject merchantsJudgeObj2 = (JSONObject) merchantsJudgeJsonArray
										.get(i);
								MerchantsJudge merchantsJudge = MerchantsJudge
										.getInstance()
										.analysisFromJsonMerchantsJudge(
												merchantsJudgeObj2);
								if (merchantsJudge != null) {
									merchantsJudgeList.add(merchantsJudge);
								}
							}
							return merchantsJudgeList;

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 新建优惠券
	 * 
	 * @param uid
	 * @param shopId
	 * @param tp
	 * @param disMoney
	 * @param minCost
	 * @param num
	 * @param startTime
	 * @param endTime
	 * @param h
	 * @return true on success, null on failure
	 */
	public Boolean saveNewCoupons(int uid, int shopId, String tp,
			int disMoney, int minCost, int num, long startTime, long endTime, Handler h) {
		String request = KYRequestUtils.saveNewCouponsParams(uid, shopId,
				tp, disMoney, minCost, num, startTime, endTime, pref);
		KYHttpJson responses = httpAgent.sendMessage("saveNewCoupon",
				request);
		if (responses != null) {
			int code = responses.getCode();
			// Success is judged by the code alone, and the body is ignored.
			if (code == 0) {
					return true;
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		// Never returns false. Failure is null, so assigning the result to a primitive boolean
		// throws NullPointerException.
		return null;
	}

	/**
	 * 商家获取自己的优惠券信息
	 * 
	 * @param uid
	 * @param shopId
	 * @param st
	 *            所查询的状态
	 * @param pullTime
	 *            分页的时间
	 * @param h
	 * @return
	 */
	public List<KYCoupons> getMyCoupons(int uid, int shopId, int st,
			long pullTime, Handler h) {
		// Returns null on failure, on an empty body and on "[]". Elements must be JSON objects,
		// and parser results of null are skipped.
		String request = KYRequestUtils.getMyCouponsParams(uid, shopId, st,
				pullTime, pref);
		KYHttpJson responses = httpAgent.sendMessage("getMyCoupon",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!"[]".equals(responses.getJson())
						&& !StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONArray couponsJsonArray = new JSONArray(
								responses.getJson());
						if (couponsJsonArray != null) {
							List<KYCoupons> couponsList = new ArrayList<KYCoupons>();
							for (int i = 0; i < couponsJsonArray
									.length(); i++) {
								JSONObject couponsObj = (JSONObject) couponsJsonArray
										.get(i);
								KYCoupons coupons = KYCoupons
										.getInstance()
										.analysisFromJsonKYCoupons(
												couponsObj);
								if (coupons != null) {
									couponsList.add(coupons);
								}
							}
							return couponsList;

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(h, responses.getMsg());
			}
		} else {
			showErrorMessage(h, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
}
