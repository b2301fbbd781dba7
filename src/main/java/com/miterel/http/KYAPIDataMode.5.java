package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.miterel.R;
import com.miterel.base.FileHelper;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.Donate;
import com.miterel.mode.DynamicNews;
import com.miterel.mode.KYChattingMessage;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYPushMessage;
import com.miterel.mode.KYRecord;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYTipProof;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.KYWithdrawCash;
import com.miterel.mode.LookmeDetails;
import com.miterel.mode.News;
import com.miterel.mode.ServerVersion;
import com.miterel.mode.WorkPicture;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps server actions. Each method builds the parameters with KYRequestUtils, sends them through
 * httpAgent, and maps the response code. Code 0 is success. Code 4444, and a few action-specific
 * codes, show the server's message through the handler. Other codes show a fixed text. Failures
 * return null, false or "".
 */
public class KYAPIDataMode{

	
	private Context mContext;
	private KYHttpAgent httpAgent;
	

	int i = 0;
	private KYPreferences pref;

	/**
	 * Unlike addTipUser, a null response returns false without any message.
	 */
	public Boolean addTip(int uid, int wrongdoer, List<KYTipProof> proof,
			int type, Handler handler) {
		String request = KYRequestUtils.getAddTip(uid,wrongdoer,proof,type,pref);
		KYHttpJson responses = httpAgent.sendMessage("addTip", request);
		if (null != responses) {
			int code = responses.getCode();
			// A self-report counts as success once the request has been sent, whatever code the
			// server returned, and no message is shown.
			if(uid==wrongdoer){
				return true;
			}
			// On success the server's message is also passed to showErrorMessage, so the user sees
			// the server's confirmation text.
			if (code == 0) {
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else if (code ==4444) {
				showErrorMessage(handler, responses.getMsg());
			}else {
				showErrorMessage(handler, 
					mContext.getString(R.string.tipMessage_tipFaild));
			}
		}
		return false;
	}

	/**
	 * 投诉用户
	 */
	public Boolean addTipUser(int uid, int wrongdoer, int type, Handler handler) {
		String request = KYRequestUtils.getAddTipUser(uid,wrongdoer,type,pref);
		KYHttpJson responses = httpAgent.sendMessage("addTip", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else if (code ==4444) {
				showErrorMessage(handler, responses.getMsg());
			}else {
				showErrorMessage(handler, 
					mContext.getString(R.string.tipMessage_tipFaild));
			}
		}else {
			showErrorMessage(handler, 
				mContext.getString(R.string.tipMessage_tipFaild));
		}
		return false;
	}

	/**
	 * 查询我关注的用户
	 */
	public List<KYUserInfo> getAttentusers(int uid, int skip, int limit,
			String url, Handler handler) {
		String request = KYRequestUtils.getAttentusersParams(uid,skip,limit,pref);
		KYHttpJson responses = httpAgent.sendMessage(url, request);
		if (null != responses) {
			int code = responses.getCode();

			if (code == 0) {
				// Only code 0 parses the list. Every other code shows the server's message, while
				// a null response returns null silently.
				return analysisKYUserInfoList(responses.getJson());
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 修改密码
	 */
	public Boolean getChangePassword(int uid, String oldPwd, String newPwd,
			int type, Handler handler) {
		String request = KYRequestUtils.getChangePasswordParams(uid,oldPwd,newPwd,type,pref);
		
		KYHttpJson responses = httpAgent.sendHttpsMessage(
				"changePwd", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444 || code == 15) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				showErrorMessage(handler, mContext
						.getString(R.string.fail_changepwd));
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.fail_changepwd));
		}
		return false;
	}

	/**
	 * 获取注册码
	 */
	public String getRegCode(int uid, Handler handler) {
		String request = KYRequestUtils.getRegCodeParams(uid,pref);
		KYHttpJson responses = httpAgent.sendMessage(
				"getRegCode", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				// A payload of "[]" is treated the same as an empty one.
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responses.getJson());
						String regCode = jsonObject.optString("regCode");
						return regCode;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (code == 4444 || code == 16) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				showErrorMessage(handler, "获取注册码失败");
			}
		} else {
			showErrorMessage(handler, "获取注册码失败");
		}
		// Callers get "" for every failure, including a success whose payload is empty, "[]" or
		// unparsable.
		return "";
	}

	/**
	 * 修改单位
	 */
	public Boolean getNodifyPriceUnit(int uid, int unit, int type,
			Handler handler) {
		String request = KYRequestUtils.getNodifyPriceUnitParams(uid,unit,type,pref);
		return returnBooleanValue("modifyPriceUnit", 
				request, handler);
	}

	/**
	 * 检测app版本更新
	 */
	public ServerVersion getVersionUpdate(int uid,int verCode, String appname,
			Handler handler) {
		String request = KYRequestUtils.getVersionUpdateParams(uid,verCode,appname,pref);
		KYHttpJson responses = httpAgent.sendMessage("checkApkVer", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					JSONObject jsonObject;
					int isNeedUpdate = 0;
					try {
						jsonObject = new JSONObject(responses.getJson());
						isNeedUpdate = jsonObject.optInt("isNeedUpdate");
						// A ServerVersion is built only when isNeedUpdate is 1. Null therefore
						// means either no update or a failure, and this method never shows a
						// message.
						if (isNeedUpdate == 1) {
							ServerVersion sv = new ServerVersion();
							String jsonStr = jsonObject.optString("newVerInfo");
							// newVerInfo holds a nested JSON string. If it is absent, optString
							// gives "", the parse throws, and the method returns null.
							JSONObject obj = new JSONObject(jsonStr);
							int verCode_FromServer = obj.optInt("verCode");
							String verName_FromServer = obj.optString("verName");
							String apkUrl = obj.optString("apkUrl");
							String content = obj.optString("content");
							boolean isForce = obj.optBoolean("isForce");
							sv.setContent(content);
							sv.setVerCode(verCode_FromServer);
							sv.setVerName(verName_FromServer);
							sv.setApkUrl(apkUrl);
							sv.setIsForce(isForce);
							return sv;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取消息
	 */
	public DynamicNews getNews(int uid, Handler handler) {
		String request = KYRequestUtils.getNewsParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getNews",request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responses.getJson());
						DynamicNews dNews = new DynamicNews();
						int unsent = jsonObject.optInt("updatedNewsNums");
						dNews.setUnsent(unsent);
						JSONArray arr = jsonObject.optJSONArray("newsArr");
						if (null != arr && !"[]".equals(arr)) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.optJSONObject(i);
								if (null != obj) {
									News news = new News();
									news = news.analysisNews(obj);
									dNews.getNews().add(news);
								}
							}
							return dNews;
						}
						// dNews is returned even when newsArr is absent, and then carries only the
						// unsent count.
						return dNews;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * 添加意见反馈
	 */
	public Boolean getAddFeedback(int uid, String nickname, String opinion,
			String chatLog, Handler handler) {
		String request = KYRequestUtils.getAddFeedbackParams(uid,nickname,opinion,chatLog,pref);
		KYHttpJson responses = httpAgent.sendMessage("addFeedback", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if(code==4444){
				showErrorMessage(handler, responses.getMsg());
			} else {
				showErrorMessage(handler, "意见反馈失败");
			}
		} else {
			showErrorMessage(handler, "意见反馈失败");
		}
		return false;
	}

	/**
	 * 手机找回密码发送
	 */
	public Boolean checkResetPwd(String phone, String phoneHwId, Handler handler) {
		// The parameters are built without pref, unlike the calls that run for a known uid.
		String request = KYRequestUtils.getcheckResetPwdParams(phone,phoneHwId);
		return returnBooleanValue("checkResetPwd", request, handler);
	}

	/**
	 * 重设密码
	 */
	public KYUserInfo reSetPwd(String phone, String newPwd, int verify,
			Handler handler) {
		String request = KYRequestUtils.getreSetPwdParams(phone,newPwd,verify);
		KYHttpJson responses = httpAgent.sendHttpsMessage("resetPwd",
				request);
		// The cache path is built before the response is checked. The file is only written when
		// the code is 0.
		String userinfoFilePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
		String cacheUserinfo = userinfoFilePath + KYUtils.CACHE_LOGIN_USERINFO;

		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				String json = responses.getJson();
				// The raw payload is cached before it is checked for emptiness, so an empty or
				// "[]" payload is still written to the file.
				FileHelper.WriteStringToFile(json, userinfoFilePath, cacheUserinfo,false);
				String MC = responses.getMc();
				// The session fields exp and mt come from the Mc part, not the main payload. A
				// parse failure here is logged, and the reset still goes on to parse the user
				// info.
				if(!StringUtils.isEmpty(MC) && !"[]".equals(MC)){
					try {
						JSONObject object = new JSONObject(MC);
						String exp = object.optString("exp");
						String mt = object.optString("mt");
						pref.setExp(exp);
						pref.setMt(mt);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (!StringUtils.isEmpty(json) && !"[]".equals(json)) {

					try {
						JSONObject obj = new JSONObject(json);
						int uid = obj.getInt("uid");
						// The push alias is the uid with a "u" prefix, e.g. uid 42 gives "u42". If
						// uid is missing, getInt throws, only the alias step is skipped, and the
						// login info is still returned.
						JPushInterface.setAlias(mContext, 
								"u"+uid, 
								new TagAliasCallback(){
							@Override
							public void gotResult(int arg0, String arg1,Set<String> arg2) {
								Log.d("JPUSH", "alias set already, your jpush alias is:"+arg1);
							}
	        			});
					} catch (JSONException e) {
						e.printStackTrace();
					}		
					// Returns null with no message when the code is 0 but the payload is empty or
					// "[]".
					return analysisLoginUserInfo(json);
				}
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				showErrorMessage(handler, "找回密码失败，请重试");
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 获取捐赠
	 */
	public Donate getDonate(int uid, Handler handler) {
		String request = KYRequestUtils.getDonateParams(uid,pref);
		KYHttpJson responses = httpAgent.sendMessage("getDonate",
				request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				// The Donate object is only returned after the payload parses. An empty payload or
				// a parse error gives null with no message.
				Donate d = new Donate();
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					JSONObject json;
					try {
						json = new JSONObject(responses.getJson());
						int num = json.optInt("amount");
						int uNum = json.optInt("num");
						d.setAmount(num);
						d.setNum(uNum);
						return d;
					} catch (Exception e) {
						e.printStackTrace();
					}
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

	public List<KYUserInfo> searchUser(int uid, String lat, String lon,
			int skip, int limit, ArrayList<String> skills, String sex,
			int priceMin, int priceMax, int lvf, int reputationMin, int reputationMax,
			int auth, String spaceTime, boolean firstPg, int which,
			Handler handler) {
		
		
		String request = KYRequestUtils.getSearchUserParams(uid, lat, lon,
				skip, limit, skills, sex, priceMin, priceMax, lvf, reputationMin,
				reputationMax, auth, spaceTime, firstPg, pref);
		
		// Only which values 1 and 2 pick an action; any other value sends the request with an
		// empty action name.
		String action = "";
		if (which == 1) {
			action = "searchUsers2";
		} else if (which == 2) {
			action = "searchNewUsers";
		}
		// searchUser shows no message on any failure and returns null.
		KYHttpJson responses = httpAgent.sendMessage(action, request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisNeightborUserList(responses.getJson());
			}
		}
		return null;
	}

	/**
	 * 查看其他人的列表
	 */
	public List<KYUserInfo> searchOther(int uid, String lat, String lon,
			int skip, int limit, String skill, boolean firstPg,
			boolean isSearch, String sex, int lvf, String spaceTime,
			int priceMin, int priceMax, int auth, int reputationMin, int reputationMax,
			Handler handler) {
		String request = KYRequestUtils.getSearchOtherParams(uid, lat, lon, skip,
				limit, skill, firstPg, isSearch, sex, lvf,
				spaceTime, priceMin, priceMax, auth, reputationMin, reputationMax, pref);

		// Always uses the searchUsers2 action, the same one searchUser uses for which 1.
		KYHttpJson responses = httpAgent.sendMessage("searchUsers2", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisSearchOtherUserList(responses.getJson());
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/*
	 * 获取个人金库
	 */
	public KYUserInfo getPersonVault(int uid, Handler handler) {
		String params = KYRequestUtils.getGetPersonVaultParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getCashbox",
				params);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisGetPersonVault(responses.getJson());
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/*
	 * 获取店铺金库
	 */
	public KYShopInfo getShopCashbox(int uid, int shopId, Handler handler) {
		String params = KYRequestUtils.getShopCashboxParams(uid, shopId, pref);

		// This is the same action as getPersonVault. Only the parameters, which carry shopId,
		// differ, and the reply is parsed as a shop.
		KYHttpJson responses = httpAgent.sendMessage("getCashbox",
				params);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisGetShopCashbox(responses.getJson());
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/*
	 * 提现首页获取提现信息
	 */
	public KYWithdrawCash getWithdrawalInfo(int uid, int shopId, Handler handler) {
		String request = KYRequestUtils.getWithdrawalInfoParams(uid,shopId,pref);

		// Withdrawal and password actions go through sendHttpsMessage. Other actions use
		// sendMessage.
		KYHttpJson responses = httpAgent.sendHttpsMessage(
				"getWithdrawalInfo", request);
		if (null != responses) {
			int code = responses.getCode();

			if (code == 0) {
				// With code 0 and an empty payload or a parse error, null is returned and no
				// message is shown.
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					try {

						JSONObject object = new JSONObject(
								responses.getJson());
						KYWithdrawCash withDraw = new KYWithdrawCash();
						withDraw = withDraw.analysisKYWithdrawCash(object);
						return withDraw;
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

	/*
	 * 提现
	 */
	public boolean getWithDraw(int uid, int amount, int bindId, int tp,
			String payee, String account, int shopId, Handler handler) {
		String request = KYRequestUtils.getWithDrawParams(uid,amount,bindId,tp,payee,account,shopId,pref);

		KYHttpJson responses = httpAgent.sendHttpsMessage("withdraw",
				request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
				return false;
			} else {
				// An empty server message falls back to the fixed withdrawal text. The method
				// returns false on every path except code 0.
				if(responses.getMsg().length()!=0){
					showErrorMessage(handler, responses.getMsg());
				}else{
					showErrorMessage(handler, "提现信息提交失败！");
				}
				return false;
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
			return false;
		}

	}

	/*
	 * 保存提现信息
	 */
	public KYWithdrawCash getWithDrawBind(int uid, String payee,
			String account, int tp, int bindId, String bank,
			KYImage kyImage, int shopId, Handler handler) {
		String request = KYRequestUtils.getWithDrawBindParams(uid,payee,account,tp,bindId,bank,kyImage,shopId,pref);

		KYHttpJson responses = httpAgent.sendHttpsMessage(
				"saveWithdrawalInfo", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				// With code 0 and an empty or unparsable payload, null is returned with no
				// message.
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					try {
						JSONObject object = new JSONObject(
								responses.getJson());
						KYWithdrawCash withDraw = new KYWithdrawCash();
						withDraw = withDraw.analysisKYWithdrawCash(object);
						return withDraw;
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

	/*
	 * 提现记录
	 */
	public List<KYRecord> getWithdrawList(int uid, long eDate, int limit,
			int shopId, Handler handler) {
		// Shares the parameter builder with getChargeList. The two lists differ only in the action
		// name.
		String request = KYRequestUtils.getChargeListParams(uid,eDate,limit,shopId,pref);

		KYHttpJson responses = httpAgent.sendMessage("getWithdrawList",
				request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisRecord(responses.getJson());
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				// An empty server message falls back to the fixed withdrawal-record text.
				if(responses.getMsg().length()!=0){
					showErrorMessage(handler, responses.getMsg());
				}else{
					showErrorMessage(handler, "提现记录获取失败！");
				}
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}
	/*
	 * 充值记录
	 */
	public List<KYRecord> getChargeList(int uid, long eDate, int limit,
			int shopId, Handler handler) {
		String request = KYRequestUtils.getChargeListParams(uid,eDate,limit,shopId,pref);

		KYHttpJson responses = httpAgent.sendMessage("getChargeList",
				request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisRecord(responses.getJson());
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				// An empty server message falls back to the fixed charge-record text.
				if(responses.getMsg().length()!=0){
					showErrorMessage(handler, responses.getMsg());
				}else{
					showErrorMessage(handler, "充值记录获取失败！");
				}
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}
	
	

	public Boolean requestAuth(int uid, List<WorkPicture> imgs, String to,
			Handler handler) {
		String params = KYRequestUtils.getRequestAuthParams(uid,imgs,to,pref);

		KYHttpJson responses = httpAgent.sendMessage("requestAuth",
				params);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				// On success the server's message is shown before returning true.
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			} else {
				showErrorMessage(handler, "认证失败，请稍后重新认证");
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return false;
	}

	public Boolean requestTheFirstOpen(String deviceId, String phone, String lon,
			String lat) {
		String params = KYRequestUtils.getRequestTheFirstOpen(deviceId,phone,lon,lat,pref);
		// The response is ignored, and the method always returns false.
		httpAgent.sendMessage("addActAppRec", params);
		return false;
	}

	public KYChattingMessage requestNewsSummary(int uid, Handler handler) {
		String params = KYRequestUtils.getRequestNewsSummary(uid,pref);

		KYHttpJson responses = httpAgent.sendMessage("getNewsSummary",
				params);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				// With code 0 and an empty or "[]" payload, null is returned with no message.
				// Codes other than 0 and 4444 are also silent.
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					return analysisNewsSummary(responses.getJson());
				}
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}


	public List<KYPushMessage> requestPushHis(int uid,
			Handler handler) {
		// Uses the same parameters as the news summary. Only the action differs.
		String params = KYRequestUtils.getRequestNewsSummary(uid,pref);

		KYHttpJson responses = httpAgent.sendMessage("getPushHis",
				params);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				// Codes other than 0 and 4444 return null without a message.
				return analysisPushHis(responses.getJson());
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	public List<LookmeDetails> requestPersonsLookedMe(int uid, long lastTime,
			Handler handler) {
		String params = KYRequestUtils.getPersonsLookedMe(uid,lastTime,pref);
		KYHttpJson responses = httpAgent.sendMessage("getPersonsLookedMe",
				params);
		if (null != responses) {
			int code = responses.getCode();

			if (code == 0) {
				// An empty or "[]" payload returns null silently, just like codes other than 0 and
				// 4444.
				if (!StringUtils.isEmpty(responses.getJson())
						&& !"[]".equals(responses.getJson())) {
					return analysisPersonsLookedMe(responses.getJson());
				}
			} else if (code == 4444) {
				showErrorMessage(handler, responses.getMsg());
			}
		} else {
			showErrorMessage(handler, mContext
					.getString(R.string.http_nullresponse));
		}
		return null;
	}

	public Boolean requestExit(Handler handler) {
		String params = KYRequestUtils.getRequestExit(pref);
		return returnBooleanValue("exit", params, handler);
	}

	

	
}
