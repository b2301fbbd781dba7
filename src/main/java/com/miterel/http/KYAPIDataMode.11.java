package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.mode.KYCoupons;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MerchantsJudge;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds parameters with KYRequestUtils and pref, sends them by server method name
 * through httpAgent, and reads the reply once sendMessage returns. Code 0 means success. Errors
 * are reported through the given Handler, and the return value is null, 0 or false.
 */
public class KYAPIDataMode {
	private Context mContext;
	private KYHttpAgent httpAgent;
	private KYPreferences pref;
	/**
	 * This is scratch space for getShopGetNearbyStar. It is cleared after each entry, but as an
	 * instance field it is shared by every call on this object.
	 */
	KYUserInfo user;
	int i = 0;
	int j = 0;
	
	/**
	 * 使優惠券失效
	 * @param uid
	 * @param shopId
	 * @param cid
	 * @param hdlr
	 * @return
	 */
	public Boolean closeCoupons(int uid, int shopId, int cid, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.closeCouponsParams(uid, shopId, cid, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("closeCoupon", param);
		//返回信息
		if (jsonResult != null) {
			// Only code 0 counts as success, and any other code shows the server's own message.
			int code = jsonResult.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			// A null result means no usable response arrived, so a generic string is shown instead
			// of a server message.
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		// Failure returns null, not false, so callers must null-check. Unboxing the result
		// straight into a boolean throws NullPointerException on any error or missing response.
		return null;
	}
	
	
	/**
	 * 删除优惠券
	 * @param uid
	 * @param shopId
	 * @param cid
	 * @param hdlr
	 * @return
	 */
	public Boolean delCoupons(int uid, int shopId, int cid, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.closeCouponsParams(uid, shopId, cid, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("delCoupon", param);
		//返回信息
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	/**
	 * 領取優惠券
	 * @param uid
	 * @param cid
	 * @param hdlr
	 * @return
	 */
	public Boolean getCoupons(int uid, int cid, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.getCouponParams(uid, cid, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("getCoupon", param);
		//返回信息
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	//	获取优惠券详情
	public KYCoupons getCouponInfo(int uid, int shopId, int cid, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.getCouponIndoParams(uid, shopId, cid, pref);
		//发送请求
		KYHttpJson jsonResult = httpAgent.sendMessage("getCouponInfo", param);
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			if (code == 0) {
				// Skipping "[]" keeps an array body away from the JSONObject constructor. Such a
				// reply returns null with no message.
				if (!"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
					try {
						KYCoupons userInfoClass = KYCoupons.getInstance().analysisFromJsonKYCoupons(new JSONObject(jsonResult.getJson()));
						return userInfoClass;
						
					} catch (JSONException e) {
			            e.printStackTrace();
			        }
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	/**
	 * 获取商户优惠券
	 * 批量取店鋪優惠券
	 * params={shopId;uid;lastTime}
	 * result.retJson=[{cid; shopId; name; des; dtFrom; dtTo; validDay; stock; url; ?status}]
	 * @param uid
	 * @param shopId
	 * @param lastTime
	 * @param hdlr
	 * @return
	 */
	public List<KYCoupons> getMerchantsCoupons(int uid, int shopId, long lastTime, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.geterchantsCouponsParams(uid, shopId, lastTime, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("getCoupons", param);
		//返回信息
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			if (code == 0) {
				// "[]" and an empty body both skip parsing and return null without a message.
				// Callers see the same null for "no coupons" as for an error, told apart only by
				// whether a message was shown.
				if (!"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
					try {
						JSONArray couponsJations = new JSONArray(jsonResult.getJson());
						if (couponsJations != null) {
							List<KYCoupons> coupons = new ArrayList<KYCoupons>();
							for (int i = 0; i < couponsJations.length(); i++) {
								// A non-object element makes this cast throw ClassCastException,
								// which the JSONException catch below does not handle, so it
								// reaches the caller.
								JSONObject couponsJation = (JSONObject)couponsJations.get(i);
								KYCoupons couponsClass = KYCoupons.getInstance().analysisFromJsonKYCoupons(couponsJation);
								if (couponsClass != null) {
									coupons.add(couponsClass);
								}
							}
							return coupons;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	/**
	 *  获取首页的优惠券
	 * 批量取店鋪優惠券
	 * params={uid; lon; lat; maxDist; skip; limit}
	 * result.retJson=[{cid; shopId; name; des; dtFrom; dtTo; validDay; stock; url; dist; shopName}]
	 * @param uid
	 * @param lon
	 * @param lat
	 * @param maxDist
	 * @param skip
	 * @param limit
	 * @param hdlr
	 * @return
	 */
	public List<KYCoupons> getShopNearbyCoupons(int uid, String lon, String lat, String maxDist, int skip, int limit, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.getShopNearbyCouponsParams(uid, lon, lat, maxDist, skip, limit, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("getCoupons", param);
		//返回信息
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			if (code == 0) {
				if (!"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
					try {
						JSONArray couponsJations = new JSONArray(jsonResult.getJson());
						if (couponsJations != null) {
							List<KYCoupons> coupons = new ArrayList<KYCoupons>();
							for (int i = 0; i < couponsJations.length(); i++) {
								JSONObject couponsJation = (JSONObject)couponsJations.get(i);
								KYCoupons couponsClass = KYCoupons.getInstance().analysisFromJsonKYCoupons(couponsJation);
								if (couponsClass != null) {
									coupons.add(couponsClass);
								}
							}
							return coupons;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	// 首页推荐的明星//商家周边明星 
		public ArrayList<KYUserInfo> getShopGetNearbyStar(int uid, String lon, String lat, String maxDist, int skip, int limit, Handler hdlr) {
			//取得請求參數
			String params = KYRequestUtils.getShopNearbyCouponsParams(uid, lon, lat, maxDist, skip, limit, pref);
			//發送請求
			KYHttpJson jsonResult = httpAgent.sendMessage("shopGetNearStars", params);
			//返回信息
			if (jsonResult != null) {
				int code = jsonResult.getCode();
				if (code == 0) {
					// Unlike the coupon methods there is no "[]" test, so an empty array gives an
					// empty list rather than null.
					if (!StringUtils.isEmpty(jsonResult.getJson())) {
						try {
							JSONArray jsonArray = new JSONArray(jsonResult.getJson());
							ArrayList<KYUserInfo> infoList = null;
							if (jsonArray != null) {
								infoList = new ArrayList<KYUserInfo>();
								for (int i = 0; i < jsonArray.length(); i++) {
									// optJSONObject returns null for non-object entries, so they
									// are skipped instead of aborting the list as the cast does
									// elsewhere.
									JSONObject jsonObject = jsonArray.optJSONObject(i);
									if (jsonObject != null) {
										user = analysisShopGetNearbyStar(jsonObject);
										if (user != null) {
											infoList.add(user);
										}
										user = null;
									}
								}
								return infoList;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showErrorMessage(hdlr, jsonResult.getMsg());
				}
			} else {
				showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
			}
			return null;
		}
		
		//商家給出的服務評價列表
		public List<MerchantsJudge> shopGoodEvaServices(int uid, int limit, long lastTime, int bLatest, Handler hdlr) {
			//取得請求參數
			String param = KYRequestUtils.shopGoodEvaServicesParams(uid, limit, lastTime, bLatest, pref);
			//發送請求
			KYHttpJson jsonResult = httpAgent.sendMessage("shopGoodEvaServices", param);
			//返回信息
			if (jsonResult != null) {
				int code = jsonResult.getCode();
				// A successful reply that is empty or "[]" also takes the else branch, so the
				// server's message is shown even though code was 0.
				if (code == 0 && !"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
					try {
						JSONArray merchantsJations = new JSONArray(jsonResult.getJson());
						if (merchantsJations != null) {
							List<MerchantsJudge> merchants = new ArrayList<MerchantsJudge>();
							for (int i = 0; i < merchantsJations.length(); i++) {
								JSONObject jsonObject = (JSONObject)merchantsJations.get(i);
								MerchantsJudge merchantsClass = MerchantsJudge.getInstance().analysisFromJsonMerchantsJudge(jsonObject);
								if (merchantsClass != null) {
									merchants.add(merchantsClass);
								}
							}
							return merchants;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showErrorMessage(hdlr, jsonResult.getMsg());
				}
			} else {
				showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
			}
			return null;
		}
		
		//商家热门商家
		public List<KYShopInfo> shopGetCityShop(int uid, int limit, int skip, String sSkIds, Handler hdlr) {
			//取得請求參數
			String param = KYRequestUtils.shopGetCityShopParams(uid, limit, skip, sSkIds, pref);
			//發送請求
			KYHttpJson jsonResult = httpAgent.sendMessage("shopGetCityShop", param);
			//返回信息
			if (jsonResult != null) {
				int code = jsonResult.getCode();
				if (code == 0) {
					if (!"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
						try {
							JSONArray merchantsJations = new JSONArray(jsonResult.getJson());
							if (merchantsJations != null) {
								List<KYShopInfo> merchants = new ArrayList<KYShopInfo>();
								for (int i = 0; i < merchantsJations.length(); i++) {
									JSONObject jsonObject = (JSONObject)merchantsJations.get(i);
									KYShopInfo merchantsClass = analysisForShopGetNewbies(jsonObject);
									// No null check is needed because analysisForShopGetNewbies
									// always returns an object.
									merchants.add(merchantsClass);
								}
								return merchants;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showErrorMessage(hdlr, jsonResult.getMsg());
				}
			} else {
				showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
			}
			return null;
		}
		
		//商家热门服务商家
		public List<KYShopService> shopGetCityEmps(int uid, int limit, int skip, String sSkIds, Handler hdlr) {
			//取得請求參數
			String param = KYRequestUtils.shopGetCityShopParams(uid, limit, skip, sSkIds, pref);
			//發送請求
			KYHttpJson jsonResult = httpAgent.sendMessage("shopGetCityEmps", param);
			//返回信息
			if (jsonResult != null) {
				int code = jsonResult.getCode();
				if (code == 0) {
					if (!"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
						try {
							JSONArray serviceJations = new JSONArray(jsonResult.getJson());
							if (serviceJations != null) {
								List<KYShopService> servicesList = new ArrayList<KYShopService>();
								for (int i = 0; i < serviceJations.length(); i++) {
									JSONObject jsonObject = (JSONObject)serviceJations.get(i);
									KYShopService service = new KYShopService().analysisFromJsonKYShopService(jsonObject);
									// Entries the parser rejects (null) are dropped, so the list
									// may be shorter than the JSON array.
									if (service != null) {
										servicesList.add(service);
									}
								}
								return servicesList;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showErrorMessage(hdlr, jsonResult.getMsg());
				}
			} else {
				showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
			}
			return null;
		}
		
		//获取商家热门的服务商家的信息
		public KYShopService shopGetServiceEmps(int uid, int sskId) {
			//取得請求參數
			String params = KYRequestUtils.shopGetServiceEmpsParams(uid, sskId, pref);
			//發送請求
			KYHttpJson jsonResult = httpAgent.sendMessage("shopGetServiceEmps", params);
			//返回数据
			if (jsonResult != null) {
				// This method takes no Handler. Every failure, including a missing response or a
				// non-zero code, returns null silently.
				int code = jsonResult.getCode();
				if (code == 0) {
					if (!StringUtils.isEmpty(jsonResult.getJson())) {
						try {
							JSONObject jsonObject = new JSONObject(jsonResult.getJson());
							if (jsonObject != null) {
								return KYShopService.getInstance().analysisFromJsonKYShopService(jsonObject);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}
		
		
	/**
	 * 获取商家年费价格
	 * @param uid
	 * @return
	 */
	public int getShopAnnualFeePlan(int uid) {
		//取得請求參數
		String params = KYRequestUtils.getShopAnnualFeePlanParams(uid, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("getShopAnnualFeePlan", params);
		//返回数据
		if (jsonResult != null) {
			// No Handler is passed, so the user is never told why the price is 0.
			int code = jsonResult.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(jsonResult.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonResult.getJson());
						if (jsonObject != null) {
							return jsonObject.optInt("price");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returns 0 on a missing response, a non-zero code, an empty body or bad JSON, and optInt
		// also gives 0 when "price" is absent. A price of 0 therefore cannot be told apart from a
		// failure, and no error message is shown here.
		return 0;
	}
	
	//获取商户的详细信息
	public KYShopInfo shopGetProfile(int uid, int shopId, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.shopGetProfileParams(uid, shopId, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("shopGetProfile", param);
		//返回信息
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			if (code == 0) {
				// The "[]" guard matters because the body is parsed as an object. An array body
				// would otherwise throw JSONException and give null.
				if (!"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonResult.getJson());
						return KYShopInfo.getInstance().analysisFromJsonKYShopInfo(jsonObject, pref);
					} catch (JSONException e) {
			            e.printStackTrace();
			        }
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	
	/**
	 * 商家收藏
	 * @param uid
	 * @param shopId
	 * @param mark
	 * @param hdlr
	 * @return
	 */
	public int shopCollection(int uid, int shopId, int mark, Handler hdlr) {
		//取得請求參數
		String params = KYRequestUtils.shopCollectionParams(uid, shopId, mark, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("shopMarkFavShop", params);
		//返回数据
		if (jsonResult != null) {
			// Here the catch takes any Exception, so a null, empty or non-object body yields 0
			// like a missing "bFav". A 0 result means either "not favourite" or a failed parse.
			int code = jsonResult.getCode();
			if (code == 0) {
				try {
					JSONObject jsonObject = new JSONObject(jsonResult.getJson());
					return jsonObject.optInt("bFav");
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return 0;
	}
	
	/**
	 * 商家获取指定服务明星的详细信息
	 * @param uid
	 * @param shopId
	 * @param sskid
	 * @param hdlr
	 * @return
	 */
	public KYShopService shopGetServiceInfo(int uid, int shopId, int sskid, Handler hdlr) {
		//取得請求參數
		String param = KYRequestUtils.shopGetServiceInfoParams(uid, shopId, sskid, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("shopGetServiceInfo", param);
		//返回信息
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			if (code == 0) {
				if (!"[]".equals(jsonResult.getJson()) && !StringUtils.isEmpty(jsonResult.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonResult.getJson());
						return KYShopService.getInstance().analysisFromJsonKYShopService(jsonObject);
					} catch (JSONException e) {
			            e.printStackTrace();
			        }
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		
		return null;
	}
	
	/**
	 * 解除服务明星绑定
	 * @param uid
	 * @param shopId
	 * @param sskId
	 * @param hdlr
	 * @return
	 */
	public boolean shopUnbindService(int uid, int shopId, int sskId, Handler hdlr) {
		// 调用接口，返回结果
	 	String params = KYRequestUtils.shopUnbindServiceParams(uid, shopId, sskId, pref);
		return returnBooleanValue("shopUnbindService", params, hdlr);
	}
	
	/**
	 * 创建团购项目
	 * @param uid
	 * @param shopId
	 * @param sskId
	 * @param gPrice
	 * @param needCnt
	 * @param expiry
	 * @param groupDesc
	 * @param images
	 * @param hdlr
	 * @return
	 */
	public boolean shopCreateGroupOn(int uid, int shopId, int sskId, int gPrice, int needCnt, int expiry, String groupDesc, List<KYImage> images, Handler hdlr) {
		// 调用接口，返回结果
	 	String params = KYRequestUtils.shopCreateGroupOnParams(uid, shopId, sskId, gPrice, needCnt, expiry, groupDesc, images, pref);
		return returnBooleanValue("shopCreateGroupOn", params, hdlr);
	}
	
	/**
	 * 批量取商家团购项目
	 * @param uid
	 * @param shopId
	 * @param limit
	 * @param lastTime
	 * @param bMine
	 * @param hdlr
	 * @return
	 */
	public List<KYShopGroup> shopGetGroupOnList(int uid, int shopId, int limit, long lastTime, boolean bMine, Handler hdlr) {
		// 调用接口，返回结果
	 	String params = KYRequestUtils.shopGetGroupOnListParams(uid, shopId, limit, lastTime, bMine, pref);
	 	//發送請求
	 	KYHttpJson jsonResult = httpAgent.sendMessage("shopGetGroupOnList", params);
	 	if (jsonResult != null) {
	 		int code = jsonResult.getCode();
	 		if (code == 0) {
	 			// There is no empty check. "[]" gives an empty list, while an empty body or a
	 			// non-object element throws JSONException and drops the whole list to null with no
	 			// message.
	 			try {
					JSONArray jsonArray = new JSONArray(jsonResult.getJson());
					List<KYShopGroup> shopGroupList = new ArrayList<KYShopGroup>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						KYShopGroup shopGroup = KYShopGroup.getInstance().analysisFromJsonKYShopGroup(jsonObject, pref);
						// The parsed entry is added without a null check, unlike the coupon lists.
						shopGroupList.add(shopGroup);
					}
					return shopGroupList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
	 		} else {
	 			showErrorMessage(hdlr, jsonResult.getMsg());
	 		}
	 	} else {
	 		showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
	 	}
	 	return null;
	}
	
	/**
	 * 批量取全部团购项目
	 * @param uid
	 * @param limit
	 * @param lastTime
	 * @param hdlr
	 * @return
	 */
	public List<KYShopGroup> shopGetGroupOnAll(int uid, int limit, long lastTime, Handler hdlr) {
		// 调用接口，返回结果
	 	String params = KYRequestUtils.shopGetGroupOnAllParams(uid, limit, lastTime, pref);
	 	//發送請求
	 	KYHttpJson jsonResult = httpAgent.sendMessage("shopGetGroupOnAll", params);
	 	if (jsonResult != null) {
	 		int code = jsonResult.getCode();
	 		if (code == 0) {
	 			// As in shopGetGroupOnList, "[]" gives an empty list, and an empty body or a bad
	 			// element gives null silently.
	 			try {
					JSONArray jsonArray = new JSONArray(jsonResult.getJson());
					List<KYShopGroup> shopGroupList = new ArrayList<KYShopGroup>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						KYShopGroup shopGroup = KYShopGroup.getInstance().analysisFromJsonKYShopGroup(jsonObject, pref);
						shopGroupList.add(shopGroup);
					}
					return shopGroupList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
	 		} else {
	 			showErrorMessage(hdlr, jsonResult.getMsg());
	 		}
	 	} else {
	 		showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
	 	}
	 	return null;
	}
	
	/**
	 * 批量取新店
	 * @param uid
	 * @param limit
	 * @param skip
	 * @param hdlr
	 * @return
	 */
	public List<KYShopInfo> shopGetNewbies(int uid, int limit, int skip, Handler hdlr) {
		// 调用接口，返回结果
	 	String params = KYRequestUtils.shopGetNewbiesParams(uid, limit, skip, pref);
	 	//發送請求
	 	KYHttpJson jsonResult = httpAgent.sendMessage("shopGetNewbies", params);
	 	if (jsonResult != null) {
	 		int code = jsonResult.getCode();
	 		if (code == 0) {
	 			// The same rules as shopGetGroupOnAll apply: "[]" gives an empty list, and any
	 			// JSONException gives null without a message.
	 			try {
					JSONArray jsonArray = new JSONArray(jsonResult.getJson());
					List<KYShopInfo> shopInfoList = new ArrayList<KYShopInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						KYShopInfo shopInfo = analysisForShopGetNewbies(jsonObject);
						shopInfoList.add(shopInfo);
					}
					return shopInfoList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
	 		} else {
	 			showErrorMessage(hdlr, jsonResult.getMsg());
	 		}
	 	} else {
	 		showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
	 	}
	 	return null;
	}
	
	private KYShopInfo analysisForShopGetNewbies(JSONObject jsonObject) {
		// This always builds a new KYShopInfo and never returns null, so callers add its result
		// without checking.
		KYShopInfo shopInfo = new KYShopInfo();
		shopInfo.setShopId(jsonObject.optInt("shopId"));
		shopInfo.setShopName(jsonObject.optString("name"));
		shopInfo.setSellCnt(jsonObject.optInt("sellCnt"));
		shopInfo.setHasGroup(jsonObject.optBoolean("hasGroup"));
		shopInfo.setHasCoupon(jsonObject.optBoolean("hasCoupon"));
		shopInfo.setDist2(jsonObject.optString("dist"));
		// A missing score reads as NaN from optDouble, fails this test and falls to optInt, so the
		// shop gets 0. Scores up to 2.5 are raised to 2.5, and higher ones are cut to whole
		// numbers by optInt. For example 2.0 becomes 2.5, 3.8 becomes 3, and an absent score
		// becomes 0.
		if (jsonObject.optDouble("score") <= 2.5) {
			shopInfo.setScore(2.5);
		} else {
			shopInfo.setScore(jsonObject.optInt("score"));
		}
		String logoStr = jsonObject.optString("logo");
		//logo只设置小图
		KYImage logo = shopInfo.getLogo();
		logo.setS(logoStr);
		shopInfo.setLogo(logo);
		return shopInfo;
	}
	
	/**
	 * 发布和下架团购
	 * @param uid
	 * @param groupId
	 * @param status
	 * @param makeLive
	 * @param expiry
	 * @param hdlr
	 * @return
	 */
	public boolean shopModGroupOnSt(int uid, int groupId, int status, long makeLive, long expiry, Handler hdlr) {
		// 调用接口，返回结果
	 	String params = KYRequestUtils.shopModGroupOnStParams(uid, groupId, status, makeLive, expiry, pref);
		return returnBooleanValue("shopModGroupOnSt", params, hdlr);
	}
	
	/**
	 * 商家，取指定团购的详细信息
	 * @param uid
	 * @param groupId
	 * @param shopId
	 * @param sskId
	 * @param hdlr
	 * @return
	 */
	public KYShopGroup shopGetGroupOnInfo(int uid, int groupId, int shopId, int sskId, Handler hdlr) {
		//调用接口，获取返回结构
		String params = KYRequestUtils.shopGetGroupOnInfoParams(uid, groupId, shopId, sskId, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("shopGetGroupOnInfo", params);
		//返回数据
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			//判断errCode的返回码
			if (code == 0) {
				String result = jsonResult.getJson();
				// Only emptiness is checked. A "[]" body fails JSONObject parsing and returns null
				// without showing an error.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						return KYShopGroup.getInstance().analysisFromJsonKYShopGroup(jsonObject, pref);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	/**
	 * 用户发起团购
	 * @param uid
	 * @param groupId
	 * @param hdlr
	 * @return
	 */
	public KYUserGroup userLaunchGroup(int uid, int groupId, Handler hdlr) {
		//调用接口，获取返回结构
		String params = KYRequestUtils.userLaunchGroupParams(uid, groupId, pref);
		//發送請求
		KYHttpJson jsonResult = httpAgent.sendMessage("userLaunchGroup", params);
		//返回数据
		if (jsonResult != null) {
			int code = jsonResult.getCode();
			//判断errCode的返回码
			if (code == 0) {
				// There is no empty check. An empty body throws JSONException here and the method
				// returns null with no message.
				try {
					JSONObject jsonObject = new JSONObject(jsonResult.getJson());
					return new KYUserGroup().analysisFromJsonKYUserGroup(jsonObject, pref);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(hdlr, jsonResult.getMsg());
			}
		} else {
			showErrorMessage(hdlr, mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	public boolean userPrepayGroupOn(int uid, int ugid, Handler hdlr) {
		String params = KYRequestUtils.userPrepayGroupOnParams(uid, ugid, pref);
		return returnBooleanValue("userPrepayGroupOn", params, hdlr);
	}
	
	
}
