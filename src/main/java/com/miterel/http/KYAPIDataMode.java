package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.miterel.R;
import com.miterel.base.FileHelper;
import com.miterel.base.KYApplication;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.CheckPhone;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYAuctionBid;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.WorkPicture;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.miterel.mode.KYAuditing;
import com.miterel.mode.KYAuthSt;
import com.miterel.mode.KYEvals;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYProps;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYSignature;
import com.miterel.mode.LevelSet;
import com.miterel.mode.Video;
import java.util.Iterator;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYReviewer;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYInviteTip;
import com.miterel.mode.KYOneCouple;
import android.util.Log;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import com.miterel.mode.Donate;
import com.miterel.mode.DynamicNews;
import com.miterel.mode.KYChattingMessage;
import com.miterel.mode.KYPushMessage;
import com.miterel.mode.KYRecord;
import com.miterel.mode.KYTipProof;
import com.miterel.mode.KYWithdrawCash;
import com.miterel.mode.LookmeDetails;
import com.miterel.mode.News;
import com.miterel.mode.ServerVersion;
import java.util.Set;
import com.miterel.mode.KYBid;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.mode.KYAuctionChooseTitle;
import com.miterel.mode.KYAuctionComment;
import com.miterel.mode.KYChatAuction;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYGetComment;
import com.miterel.mode.KYReply;
import com.miterel.mode.KYElection;
import com.miterel.mode.KYElectionFinRank;
import com.miterel.mode.KYElectionTime;
import com.miterel.mode.KYElectionWork;
import com.miterel.mode.KYElectionWorkComment;
import com.miterel.mode.MineElection;
import com.miterel.mode.KYCreditsInc;
import com.miterel.mode.KYEvaluation;
import com.miterel.ui.from.menu.DemandMain;
import com.miterel.mode.KYCoupons;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYMoneyRecord;
import com.miterel.mode.KYSearchTip;
import com.miterel.mode.KYShopClientModule;
import com.miterel.mode.MerchantsJudge;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import android.os.Bundle;
import android.os.Message;
import com.miterel.mode.KYCommentTag;
import com.miterel.mode.KYDisCount;
import com.miterel.mode.KYInvitComment;
import com.miterel.mode.KYSkillFav;
import com.miterel.mode.KYSkillRank;
import java.lang.reflect.Method;
import com.miterel.mode.KYMoneyGift;
import com.miterel.mode.KYSaleSkillClass1;
import com.miterel.mode.KYShakeContent;
import com.miterel.mode.ThdAcct;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import com.miterel.mode.InvitePrice;
import com.miterel.mode.KYApply;
import com.miterel.mode.KYEvt;
import com.miterel.ui.from.menu.SearchOther;
import java.lang.ref.SoftReference;
import com.miterel.mode.GroupUserConsumption;
import com.miterel.mode.KYInviteDemand;
import com.miterel.mode.KYMoney;
import com.miterel.mode.KYNotification;
import com.miterel.mode.KYOneBuy;
import com.miterel.mode.KYUserBargain;
import com.miterel.mode.KYUserWish;
import com.miterel.mode.KYUserRC;
import com.miterel.mode.KYWish;
import com.miterel.mode.KYWishSM;
import com.miterel.mode.YiYuanDemand;
import com.miterel.mode.KYBarGainType;
import com.miterel.mode.KYCheckMyFn;
import com.miterel.mode.KYWishRecord;
import java.util.HashSet;

/**
 * App网络请求数据解析
 * Turns server responses into model objects. The string parsers return null for null, empty or
 * "[]" content and when the JSON does not parse.
 * Each method wraps one server action. It builds the request with KYRequestUtils and pref, sends
 * it through httpAgent and maps the code. 0 is success, and failures are posted through
 * showErrorMessage and returned as false or null.
 * Client-side wrappers for the server endpoints. Code 0 means success. On any failure a method
 * returns null or false, and most also send a message to the given handler.
 * Wraps server actions. Each method builds the parameters with KYRequestUtils, sends them through
 * httpAgent, and maps the response code. Code 0 is success. Code 4444, and a few action-specific
 * codes, show the server's message through the handler. Other codes show a fixed text. Failures
 * return null, false or "".
 * Wraps the server calls. Each method builds its request from pref, sends it by name through
 * httpAgent and turns the KYHttpJson reply into model objects. Failures are reported through
 * showErrorMessage on the given Handler where a method does so, and come back as null, -1, false
 * or "" rather than as exceptions.
 * Each public method sends one named server action. Its parameters are built by KYRequestUtils
 * from pref. Code 0 means success. A non-zero code usually posts the server's message through the
 * handler and returns null, false or 0.
 * Client-side wrappers for the server commands. Each method builds its request with KYRequestUtils
 * and the stored preferences, sends it under a command name and parses the JSON body. A non-zero
 * code passes the server message to the given handler. A missing response, an empty body and a
 * parse error all end in the same null or false return, so callers cannot tell them apart.
 * Turns server JSON replies into model objects and wraps a few requests. Parsers return null when
 * the reply is not valid JSON, so callers must check for null before use.
 * Wraps the client's server calls. Each method builds its parameters with KYRequestUtils, sends
 * them through httpAgent under an action name, and waits for the response. Only a response with
 * code 0 has its JSON body parsed. Where a Handler is used, it receives either the server's
 * message or the no-response string.
 * Each method builds parameters with KYRequestUtils and pref, sends them by server method name
 * through httpAgent, and reads the reply once sendMessage returns. Code 0 means success. Errors
 * are reported through the given Handler, and the return value is null, 0 or false.
 * Each call builds its request with KYRequestUtils and the stored preferences, then sends it under
 * an action name. A response code of 0 means success. Any other code passes the server's message
 * to the caller's handler, and the method returns null.
 * Turns server JSON into KYInvitation and KYUserInfo objects. Every parser returns null instead of
 * throwing. The user field and the recommended-user counters are state shared by every call on the
 * same instance.
 * Wraps the server API calls and parses their JSON responses into model objects.
 * Turns server replies into model objects. Every request method returns null, false or "" when the
 * call does not succeed, and shows an error through the handler only where it calls
 * showErrorMessage.
 */
public class KYAPIDataMode {
	/**
	 * Holds each item parsed by analysisMyAuctionList and is reset to null after every item, so it
	 * carries no value between calls.
	 */
    KYAuction auction;
	/**
	 * The parse helpers pass results through these two fields. analysisMyAuction leaves its result
	 * in auction, and analysisBidMyAuction then reads it. One instance should therefore parse one
	 * response at a time.
	 */
    KYAuctionBid auctionBid;
	/**
	 * Scratch holder used while parsing each user entry in analysisListKYUserInfo.
	 * This is scratch space for getShopGetNearbyStar. It is cleared after each entry, but as an
	 * instance field it is shared by every call on this object.
	 * Scratch slot that each single-user parser overwrites and returns. Callers copy the result
	 * out and set this back to null before the next entry, so its value between calls means
	 * nothing.
	 * Holds the user most recently built by either parse method. Each call replaces it, so a
	 * caller that keeps a reference must not expect it to stay tied to later parses.
	 */
    KYUserInfo user;
    /**
     * Local text shown when the stored forbidden-login flag is 17 and the server gave no message
     * of its own.
     */
    private String error17Tip = "您的帐号涉及违规信息，已被封锁";
	/**
	 * Copied into the static DemandMain.isrecomend_demand by analysisDemandsList, but only when it
	 * is above zero and the parsed list is non-empty.
	 */
    int i = 0;
	/**
	 * Only grows, and nothing here resets it. Parsing two neighbour lists that each have 3
	 * recommended users leaves this at 6.
	 */
	int j = 0; // 邻居列表中被推荐的用户数
	int k = 0; // 模特列表中被推荐的用户数
	int m = 0; // 搜索其他列表中被推荐的用户数
    private KYHttpAgent httpAgent;
    private KYPreferences pref;
    private KYApplication kyApplication;
    private Context mContext;

    public KYAPIDataMode(Context context) {
        httpAgent = new KYHttpAgent(context);
        pref = KYPreferences.getInstance(context);
        // The application context must be a KYApplication, or this cast throws ClassCastException
        // and no instance is created.
        kyApplication = (KYApplication) context.getApplicationContext();
        mContext = context;
    }

    // 获取当前登录用户信息 --- 本地登录
    public KYUserInfo loginKuaiyue(String user, String password, Handler handler) {
        String request = KYRequestUtils.getRequestLoginKuaiyueParams(user, password, pref);
        KYHttpJson responses = httpAgent.sendHttpsMessage("login", request);
        String cachePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
        String userPath = cachePath + KYUtils.CACHE_LOGIN_USERINFO;
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                // The raw login JSON is written to the cache file before it is parsed. The
                // non-zero-code and null-response branches below read this same file back as an
                // offline fallback.
                FileHelper.WriteStringToFile(responses.getJson(), cachePath, userPath, false);
                String responseJson = responses.getJson();
                
                String mc = responses.getMc();
                // A missing or "[]" mc block is skipped. A malformed one is printed and ignored,
                // so the login still succeeds without updating exp and mt.
                if (!StringUtils.isEmpty(mc) && !"[]".equals(mc)) {
                    try {
                        JSONObject jsonObj = new JSONObject(mc);
                        String exp = jsonObj.optString("exp");
                        String mt = jsonObj.optString("mt");
                        pref.setExp(exp);
                        pref.setMt(mt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                	// The push setup runs on the raw JSON before the user is parsed. A body of
                	// "[]" or an empty body skips both steps and falls through to return null.
                	getJpush(responseJson);// 获取推送对象
                    return analysisLoginUserInfo(responseJson);
                }

            } else if (code == 17) {
                showErrorMessage(handler, responses.getMsg());
            } else {
                // For other failure codes, the cached user is only reused when auto-login is on
                // and the stored forbidden flag is not 17. Otherwise the caller gets null and a
                // message.
                if (pref.getAntoLogin()) {
                    // 自动登录
                    if (pref.getForbidenLogin() == 17) {
                        showErrorMessage(handler, error17Tip);
                    } else {
                        String responseJson = FileHelper.ReadStringFromFile(userPath);
                        if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                            return analysisLoginUserInfo(responseJson);
                        }
                    }
                } else {
                    showErrorMessage(handler, responses.getMsg());
                }
            }
        } else {
            // With no response at all, the cache is read first but only used under auto-login.
            // Without auto-login, a fixed failure message is shown instead of a server message.
            String responseJson = FileHelper.ReadStringFromFile(userPath);
            if (pref.getAntoLogin()) {
                if (pref.getForbidenLogin() == 17) {
                    showErrorMessage(handler, error17Tip);
                } else if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                    return analysisLoginUserInfo(responseJson);
                }
            } else {
                showErrorMessage(handler, "登录失败");
            }
        }
        return null;
    }

    /**
     * 第三方登录
     * @param authCode 授权code
     * @param pf 第三方标识
     */
    public KYUserInfo threeLogin(String authCode,String phone,String loginPwd, String pf,Handler handler) {
        String request = KYRequestUtils.getRequestThreeLoginKuaiyueParams(authCode,phone,loginPwd,pf, pref);
        KYHttpJson responses = httpAgent.sendHttpsMessage("thdLogin2", request);
        String cachePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
        String userPath = cachePath + KYUtils.CACHE_LOGIN_USERINFO;
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                FileHelper.WriteStringToFile(responses.getJson(), cachePath, userPath, false);
                String responseJson = responses.getJson();
                
                String mc = responses.getMc();
                if (!StringUtils.isEmpty(mc) && !"[]".equals(mc)) {
                    try {
                        JSONObject jsonObj = new JSONObject(mc);
                        String exp = jsonObj.optString("exp");
                        String mt = jsonObj.optString("mt");
                        pref.setExp(exp);
                        pref.setMt(mt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                    getJpush(responseJson);// 获取推送对象
                    return analysisLoginUserInfo(responseJson);
                }

            } else {
            	showErrorMessage(handler, responses.getMsg());
            }
        } else {
        	showErrorMessage(handler, "登陆失败");
        }
        return null;
    }
    
    /**
     * 第三方自动登录
     * @param openid 第三方id
     * @param pf 第三方标识
     */
    public KYUserInfo threeAutoLogin(String openid,String pf,int uid2,Handler handler) {
        String request = KYRequestUtils.getRequestThreeAutoLoginKuaiyueParams(openid, pf,uid2, pref);
        KYHttpJson responses = httpAgent.sendHttpsMessage("login", request);
        String cachePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
        String userPath = cachePath + KYUtils.CACHE_LOGIN_USERINFO;
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                FileHelper.WriteStringToFile(responses.getJson(), cachePath, userPath, false);
                String responseJson = responses.getJson();
                
                String mc = responses.getMc();
                if (!StringUtils.isEmpty(mc) && !"[]".equals(mc)) {
                    try {
                        JSONObject jsonObj = new JSONObject(mc);
                        String exp = jsonObj.optString("exp");
                        String mt = jsonObj.optString("mt");
                        pref.setExp(exp);
                        pref.setMt(mt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                    // This path parses the user without calling getJpush.
                    return analysisLoginUserInfo(responseJson);
                }

            } else if (code == 17) {
                // Unlike loginKuaiyue, the cache fallback below does not depend on the auto-login
                // preference. Only the stored forbidden flag 17 blocks it.
                showErrorMessage(handler, responses.getMsg());
            } else {
                if (pref.getForbidenLogin() == 17) {
                    showErrorMessage(handler, error17Tip);
                } else {
                    String responseJson = FileHelper.ReadStringFromFile(userPath);
                    if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                        return analysisLoginUserInfo(responseJson);
                    }
                }
            }
        } else {
            if (pref.getForbidenLogin() == 17) {
                showErrorMessage(handler, error17Tip);
            } else {
                String responseJson = FileHelper.ReadStringFromFile(userPath);
                if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                    return analysisLoginUserInfo(responseJson);
                }
            }
        }
        return null;
    }

    /**
     * 绑定第三方账号
     * @param phone 手机号
     * @param loginPwd 登录密码
     * @param openid 第三方标识
     * @param pf 用户供应商
     */
    public KYUserInfo bindOtherAcct(String phone, String loginPwd,String openid,
    		String pf,boolean bind,int uid,int smsId,int validateNum,
    		String loginPwdSha1,String unionid,Handler handler) {
        String request = KYRequestUtils.getRequestOtherAcctParams(phone, loginPwd, openid, pf, bind,uid,smsId,validateNum,loginPwdSha1, unionid,pref);
        KYHttpJson responses = httpAgent.sendHttpsMessage("bindOtherAcct", request);
        String cachePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
        String userPath = cachePath + KYUtils.CACHE_LOGIN_USERINFO;
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                FileHelper.WriteStringToFile(responses.getJson(), cachePath, userPath, false);
                String responseJson = responses.getJson();
                
                String mc = responses.getMc();
                if (!StringUtils.isEmpty(mc) && !"[]".equals(mc)) {
                    try {
                        JSONObject jsonObj = new JSONObject(mc);
                        String exp = jsonObj.optString("exp");
                        String mt = jsonObj.optString("mt");
                        pref.setExp(exp);
                        pref.setMt(mt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtils.isEmpty(responseJson) && !"[]".equals(responseJson)) {
                    getJpush(responseJson);// 获取推送对象
                    return analysisLoginUserInfo(responseJson);
                }

            } else {
            	showErrorMessage(handler, responses.getMsg());
            }
        } else {
        	showErrorMessage(handler, "登陆失败");
        }
        return null;
    }
    
    /**
     * 注册快约
     */
    public Boolean registerKuaiyue(String phone, String loginPwd,int price,String nickname,
            String sex,String birthday,ArrayList<String> skills,String leisure,String address,
            String regCode,String phoneHwId, Handler handler){
    	
        String request = KYRequestUtils.getRequestRegisterKuaiyueParams(phone, loginPwd,price,nickname, sex,birthday,
        		skills, leisure, address, regCode,phoneHwId, pref);
        KYHttpJson responses = httpAgent.sendHttpsMessage("register", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                return true;
            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        } else {
            showErrorMessage(handler, this.mContext.getString(R.string.http_nullresponse));
        }
        return false;
    }
    /**
     * 注册快约3
     */
    public Boolean registerKuaiyue3(String phone, String loginPwd,String nickname,
            String sex,String birthday,WorkPicture workPicture,String deviceId,String regCode,
            int validateNum, Handler handler){
    	
        String request = KYRequestUtils.getRequestRegisterKuaiyueParams3(phone,loginPwd, nickname,
        		  sex,birthday,workPicture,deviceId,regCode,validateNum,pref);
        KYHttpJson responses = httpAgent.sendHttpsMessage("register", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                return true;
            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        } else {
            showErrorMessage(handler, this.mContext.getString(R.string.http_nullresponse));
        }
        return false;
    }
    
    /**
     * 注册快约
     */
    public Boolean registerKuaiyue2(String phone, String loginPwd,String regCode,
    		String lat, String lon,String phoneHwId, Handler handler){
    	
        String request = KYRequestUtils.getRequestRegisterKuaiyueParams2(phone,loginPwd,regCode,lat,lon ,phoneHwId, pref);
        KYHttpJson responses = httpAgent.sendHttpsMessage("register", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
            	String mc = responses.getMc();
            	if (!StringUtils.isEmpty(mc) && !"[]".equals(mc)) {
            		try {
            			JSONObject jsonObj = new JSONObject(mc);
            			String exp = jsonObj.optString("exp");
            			String mt = jsonObj.optString("mt");
            			pref.setExp(exp);
            			pref.setMt(mt);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	}
            	String result = responses.getJson();
            	// A code-0 reply counts as success only if the body parses. The uid is stored by
            	// analysisRegisterUserInfo.
            	return analysisRegisterUserInfo(result);
            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        } else {
            showErrorMessage(handler, this.mContext.getString(R.string.http_nullresponse));
        }
        return false;
    }
  

    /**
     * Stores the uid from a registration reply and returns true once the body parses as a JSON
     * object. A missing uid still stores 0 and returns true. An empty or "[]" body returns false.
     */
    private Boolean analysisRegisterUserInfo(String result) {
    	Boolean isSuccess = false;
		if (!StringUtils.isEmpty(result) && !"[]".equals(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj != null) {
					int uid = obj.optInt("uid");
					pref.setUserUid(uid);
					isSuccess =  true;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}


	// 搜索邻居
    public List<KYUserInfo> searchNeightborUser(int uid, String lat, String lon, int precision,
            int skip, int limit, boolean isAdd, Handler handler) {
        String request = KYRequestUtils.getSearchNeightborUserParams(uid, lat, lon, precision, skip,
                limit, pref);
        String cachePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
        String neighboruserPath = cachePath + KYUtils.CACHE_NEIGHBOR_USERINFO;
        KYHttpJson responses = httpAgent.sendMessage("searchNeighbors2", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                // Only the first successful response is cached, while the flag is unset. Later
                // successes are parsed but leave the cache file unchanged.
                if (!pref.getCacheNeighbor()) {
                    pref.setCacheNeighbor(true);
                    FileHelper.WriteStringToFile(responses.getJson(), cachePath, neighboruserPath,
                            false);
                }
                return analysisNeightborUserList(responses.getJson());
            } else {
                // The cached neighbours are served only once, while the network flag is unset.
                // After that, failures return null with no message to the handler.
                if (!pref.getNetworkGetNeighborUser()) {
                    pref.setNetworkGetNeighborUser(true);
                    String responseJson = FileHelper.ReadStringFromFile(neighboruserPath);
                    return analysisNeightborUserList(responseJson);
                }

            }
        } else {
            if (!pref.getNetworkGetNeighborUser()) {
                pref.setNetworkGetNeighborUser(true);
                String responseJson = FileHelper.ReadStringFromFile(neighboruserPath);
                return analysisNeightborUserList(responseJson);
            }
        }
        return null;
    }

    // 注册客户端时检查手机号是否注册过
    public CheckPhone checkPhone(String phone, String fo, Handler handler) {
        String request = KYRequestUtils.getCheckPhoneParams(phone, fo, pref);
        KYHttpJson responses = httpAgent.sendMessage("checkPhone", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responses.getJson());
                    CheckPhone phone2 = new CheckPhone();
                    phone2.setIsNeedRegCode(jsonObj.optInt("isNeedRegCode"));
                    phone2.setSendSmsBy(jsonObj.optString("sendSmsBy"));
                    // phoneSt is read strictly. If it is missing, the JSONException below returns
                    // null without showing any message.
                    phone2.setPhoneSt(jsonObj.getInt("phoneSt"));
                    phone2.setRegToShop(jsonObj.optInt("regToShop"));

                    JSONArray binded = jsonObj.optJSONArray("binded");
                    if (binded != null && !"[]".equals(binded)) {
                        for (int i = 0; i < binded.length(); i++) {
                            String type = binded.getString(i);
                            // The only binding recognised is the entry "wx". Other entries in the
                            // array are ignored.
                            if (type.equals("wx")) {
                                phone2.setBindWX(true);
                            }
                        }
                    }
                    // This success message is sent to the handler before the result is returned,
                    // even though it is built from a phone check.
                    showErrorMessage(handler, "验证码已发出，请耐心等待接收");
                    return phone2;
                } catch (JSONException e) {
					e.printStackTrace();
				}
            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        } else {
            showErrorMessage(handler, this.mContext.getString(R.string.http_nullresponse));
        }
        return null;
    }
    
    /** 1代表手机号可以用；2代表不能用；其它失败* **/
    public int checkPhone2(String phone, String fo, Handler handler) {
        String request = KYRequestUtils.getCheckPhoneParams(phone, fo, pref);
        KYHttpJson responses = httpAgent.sendMessage("checkPhone", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                return 1;
            } else if (code == 16) {
                return 2;
            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        } else {
            showErrorMessage(handler, this.mContext.getString(R.string.http_nullresponse));
        }
        return 0;
    }

    // 获取短信验证码
    public int sendSms(String phone, Handler handler) {
        String request = KYRequestUtils.getSendSmsParams(phone, pref);
        KYHttpJson responses = httpAgent.sendMessage("sendSms", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responses.getJson());
                    // Returns the server's smsId. A missing smsId, a parse failure, an error code
                    // or a null response all return 0, so callers cannot tell 0 from failure.
                    return jsonObj.optInt("smsId");
                } catch (JSONException e) {
					e.printStackTrace();
				}
            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        } else {
            showErrorMessage(handler, this.mContext.getString(R.string.http_nullresponse));
        }
        return 0;
    }

    // 校验验证码是否正确
    public Boolean validatePhone(String phone, int validateNum, int smsId,String regCode,int busType, Handler handler) {
        String request = KYRequestUtils.getValidatePhoneParams(phone, validateNum, smsId,regCode,busType, pref);
        // The request and response handling are delegated to returnBooleanValue under the
        // validatePhone action.
        return returnBooleanValue("validatePhone", request, handler);
    }

    // 高级检验验证码是否正确
    public KYUserInfo shopCheckPhone(int uid, String phone, int smsId, int validNum, Handler handler) {
        String request = KYRequestUtils.getShopCheckPhoneParams(uid, phone, smsId, validNum, pref);
        KYHttpJson responses = httpAgent.sendMessage("shopCheckPhone", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                KYUserInfo userInfo = new KYUserInfo();
                String result = responses.getJson();
                // An empty body returns a blank KYUserInfo with uid 0, not null. Callers must
                // check the uid as well as null.
                if (!StringUtils.isEmpty(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        userInfo.setUid(jsonObj.optInt("uid"));
                        userInfo.setHeadImg(jsonObj.optString("headImg"));
                        userInfo.setNickname(jsonObj.optString("nickname"));
                        userInfo.setSex(jsonObj.optString("sex"));
                        userInfo.setPhone(jsonObj.optString("phone"));
                        userInfo.setBirthday(jsonObj.optString("birthday"));
                    } catch (JSONException e) {
						e.printStackTrace();
					}
                    // A non-empty body must give a non-zero uid and a non-empty headImg, nickname
                    // and sex, or the result is null. A parse failure partway through normally
                    // fails this check too.
                    if (userInfo.getUid() != 0 && !TextUtils.isEmpty(userInfo.getHeadImg())
                            && !TextUtils.isEmpty(userInfo.getNickname())
                            && !TextUtils.isEmpty(userInfo.getSex())) {
						return userInfo;
					}else {
						userInfo = null;
						return userInfo;
					}
                } else {
                    return userInfo;
                }
            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        } else {
            showErrorMessage(handler, this.mContext.getString(R.string.http_nullresponse));
        }
        return null;
    }

    /** 更新用户地址 */
    public Boolean updateLocation(int uid, String lat, String lon, String province, String city, String district) {

        String request = KYRequestUtils.getUpdateLocationParams(uid, lat, lon, province, city, district, pref);
        KYHttpJson responses = httpAgent.sendMessage("updateLocation", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                String result = responses.getJson();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // lon and lat are written to preferences only when present, as the string form
                    // of a double. For example, 116.4 is stored as "116.4".
                    if (jsonObject.has("lon")) {
                        pref.setLongitude(jsonObject.optDouble("lon") + "");
                    }
                    if (jsonObject.has("lat")) {
                        pref.setLatitude(jsonObject.optDouble("lat") + "");
                    }
                } catch (JSONException e) {
					e.printStackTrace();
				}
                // Returns true for any code-0 reply, even if the body failed to parse. A null
                // response or an error code returns false without notifying anyone.
                return true;
            }
        }
        return false;
    }

    // 获取其它用户详细信息
    public KYUserInfo getProFile(int selUid, int uid, Handler handler) {
        String request = KYRequestUtils.getGetProFileParams(selUid, uid, pref);
        KYHttpJson responses = httpAgent.sendMessage("getProfile", request);
        if (responses != null) {
            int code = responses.getCode();
            if (code == 0) {
                // The parsed profile passes through the field user and is cleared before
                // returning, so the instance keeps no reference to the last profile.
                user = analysisGetOtherProFile(responses.getJson());// 解析获取其它用户详细信息接口返回的数据
                KYUserInfo u = user;
                user = null;
                return u;

            } else {
                showErrorMessage(handler, responses.getMsg());
            }
        }
        return null;
    }

    /* -----------------获取他人的个人资料---------------- */
    private KYUserInfo analysisGetOtherProFile(String content) {
        // A body of exactly "[]" means no data. It is turned away before parsing because the
        // JSONObject constructor throws on array text. Null or empty content also returns null.
        if (!"[]".equals(content) && !StringUtils.isEmpty(content)) {
            try {
                JSONObject responseData = new JSONObject(content);
                JSONObject obj = null;
                if (responseData != null) {
                    // This builds into the shared user field rather than a local. Overlapping
                    // calls on one instance therefore write the same object.
                    user = new KYUserInfo();

                    obj = responseData.optJSONObject("ownShopInfo");
                    if (obj != null) {
                        KYShopInfo shopInfo = new KYShopInfo();
                        shopInfo.setShopId(obj.optInt("shopId"));
                        shopInfo.setShopName(obj.optString("name"));
                        shopInfo.setPaid(obj.optInt("paid"));
                        KYImage image = new KYImage();
                        image.setS(obj.optString("logo"));
                        shopInfo.setLogo(image);
                        user.setShopInfo(shopInfo);
                    }

                    obj = responseData.optJSONObject("signature");
                    // The signature object already held by the new KYUserInfo is filled in place.
                    // When the section is absent it stays as created.
                    KYSignature kySignature = user.getSignature();
                    if (obj != null) {
                        String context = obj.optString("content");
                        String creTime = obj.optString("creTime");
                        kySignature.setContent(context);
                        kySignature.setCreTime(creTime);
                        user.setSignature(kySignature);
                    }

                    obj = responseData.optJSONObject("levels");
                    if (obj != null) {
                        // analysisKYLevel is called on the existing levels instance, and its
                        // return value replaces the levels object.
                        KYLevel kyLevel = user.getLevels().analysisKYLevel(obj);
                        user.setLevels(kyLevel);
                    }

                    JSONArray array = responseData.optJSONArray("images");
                    if (array != null && !"[]".equals(array)) {
                        // Images are appended to the list the user object already holds, not to a
                        // fresh list.
                        List<KYImage> kyImages = user.getImages();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            kyImages.add(new KYImage().analysisKYImage(jsonObject));
                        }
                        user.setImages(kyImages);
                    }
                    array = responseData.optJSONArray("saleSkill");
                    if (array != null && !"[]".equals(array)) {
                        // One KYSellingSkill instance serves as the parser for every element. Each
                        // call's return value is what goes into the list.
                        KYSellingSkill skill = new KYSellingSkill();
                        List<KYSellingSkill> list = new ArrayList<KYSellingSkill>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            list.add(skill.analysisKYSellingSkill(json));
                        }
                        user.setSellingSkills(list);

                    }

                    array = responseData.optJSONArray("props");
                    if (array != null && !"[]".equals(array)) {
                        // One KYProps instance parses every element, and each call's return value
                        // is added.
                        KYProps props = new KYProps();
                        List<KYProps> list = new ArrayList<KYProps>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            list.add(props.analysisKYPropse(json));
                        }
                        user.setPropsList(list);
                    }

                    // This section is not null-checked, so with no "evals" key analysisKYEval
                    // receives null.
                    obj = responseData.optJSONObject("evals");
                    KYEvals evals = new KYEvals();
                    evals = evals.analysisKYEval(obj);
                    user.setEvals(evals);

                    // 这个是取的用户和自己的距离
                    obj = responseData.optJSONObject("loc");
                    if (obj != null) {
                        // Distance is measured from the location kept in preferences to this
                        // user's "loc" object.
                        double distance = KYUtils.getDistance(obj, pref);
                        user.setDist(distance);
                    }

                    obj = responseData.optJSONObject("power");
                    if (obj != null) {
                        LevelSet levelSet = user.getPower();
                        levelSet.setInviterLevel(obj.optInt("inviterLevel"));
                        levelSet.setBidderLevel(obj.optInt("bidderLevel"));
                        user.setPower(levelSet);
                    }

                    obj = responseData.optJSONObject("video");
                    if (obj != null) {
                        Video video = user.getVideo();
                        video.setI(obj.optString("I"));
                        video.setV(obj.optString("V"));
                        video.setSt(obj.optInt("st"));
                        user.setVideo(video);
                    }

                    // From here on, a missing string key reads as "", a missing int as 0 and a
                    // missing boolean as false. No field is left unset.
                    String headImg = responseData.optString("headImg");
                    String headImgL = responseData.optString("headImgL");
                    String leisure = responseData.optString("leisure");
                    String nickname = responseData.optString("nickname");
                    String sex = responseData.optString("sex");
                    int uid = responseData.optInt("uid");
                    int age = responseData.optInt("age");
                    String lifeWorth = responseData.optString("lifeWorth");
                    String interest = responseData.optString("interest");
                    String vocation = responseData.optString("vocation");
                    String company = responseData.optString("company");
                    String school = responseData.optString("school");
                    String usualPlace = responseData.optString("usualPlace");
                    int height = responseData.optInt("height");
                    int weight = responseData.optInt("weight");
                    String income = responseData.optString("income");
                    int isAttentTa = responseData.optInt("isAttentTa");
                    boolean inBlackList = responseData.optBoolean("inBlackList");
                    int skillSum = responseData.optInt("skillSum");
                    String lastSkill = responseData.optString("lastSkill");
                    String lastDemand = responseData.optString("lastDemand");
                    String usersResume = responseData.optString("intro");
                    String hxName = responseData.optString("hxName");
                    String phone = responseData.optString("phone");
                    long lastVisitTime = responseData.optLong("lastVisitTime");
                    String dealCnt = responseData.optString("dealCnt");
                    boolean haveInvited = responseData.optBoolean("haveInvited");
                    boolean canRecvPic = responseData.optBoolean("canRecvPic");
                    boolean shutup = responseData.optBoolean("shutup");
                    // Parsing this profile also writes the shut-up flag to local preferences. A
                    // missing "shutup" key stores false.
                    pref.setShutUp(shutup);
                    user.setCanRecvPic(canRecvPic);
                    user.setHaveInvited(haveInvited);
                    user.setLastVisitTime(lastVisitTime);
                    user.setDealCnt(dealCnt);
                    user.setHeadImg(headImg);
                    user.setHeadImgL(headImgL);
                    user.setLeisure(leisure);
                    user.setSex(sex);
                    user.setUid(uid);
                    user.setNickname(nickname);
                    user.setAge(age);
                    user.setLifeWorth(lifeWorth);
                    user.setInterest(interest);
                    user.setVocation(vocation);
                    user.setCompany(company);
                    user.setSchool(school);
                    user.setUsualPlace(usualPlace);
                    user.setHeight(height);
                    user.setWeight(weight);
                    user.setIncome(income);
                    user.setIsAttentTa(isAttentTa);
                    user.setInBlackList(inBlackList);
                    user.setSkillSum(skillSum);
                    user.setLastSkill(lastSkill);
                    user.setLastDemand(lastDemand);
                    user.setUsersResume(usersResume);
                    user.setHxName(hxName);
                    user.setPhone(phone);
                    return user;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /* /-----------------获取我的钱包----------------- */
    private KYUserInfo analysisGetPersonVault(String content) {
        if (!"[]".equals(content) && !StringUtils.isEmpty(content)) {
            try {
                JSONObject responseData = new JSONObject(content);
                if (responseData != null) {
                    KYUserInfo kyUserInfo = new KYUserInfo();
                    // Only keys present in the response are copied, so an absent key leaves the
                    // KYUserInfo default untouched instead of writing 0. A present but non-numeric
                    // amount reads as 0.
                    Iterator<String> iterator = responseData.keys();
                    while (iterator.hasNext()) {
                        String keySet = iterator.next();
                        if (keySet.equals("cash")) {
                            double cash = responseData.optDouble("cash", 0);
                            kyUserInfo.setCash(cash);
                        } else if (keySet.equals("donate")) {
                            double donate = responseData.optDouble("donate", 0);
                            kyUserInfo.setDonate(donate);
                        } else if (keySet.equals("profit")) {
                            double profit = responseData.optDouble("profit", 0);
                            kyUserInfo.setProfit(profit);
                        } else if (keySet.equals("recharge")) {
                            double recharge = responseData.optDouble("recharge", 0);
                            kyUserInfo.setRecharge(recharge);
                        } else if (keySet.equals("wealth")) {
                            double wealth = responseData.optDouble("wealth", 0);
                            kyUserInfo.setWealth(wealth);
                        } else if (keySet.equals("withdrawal")) {
                            double withdrawal = responseData.optDouble("withdrawal", 0);
                            kyUserInfo.setWithdrawal(withdrawal);
                        } else if (keySet.equals("KYB")) {
                            // optInt gives 0 when "KYB" is not numeric.
                            int KYB = responseData.optInt("KYB");
                            kyUserInfo.setKYB(KYB);
                        } else if (keySet.equals("props")) {
                            int props = responseData.optInt("props");
                            kyUserInfo.setProps(props);
                        } else if (keySet.equals("allowWithdral")) {
                            boolean allowWithdral = responseData.optBoolean("allowWithdral");
                            kyUserInfo.setAllowWithdral(allowWithdral);
                        }
                    }
                    return kyUserInfo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /* -----------------附近的达人----------------- */
    private KYUserInfo analysisShopGetNearbyStar(JSONObject responseData) {
        if (responseData != null) {
            try {
                user = new KYUserInfo();
                String headImg = responseData.optString("headImg");
                String busType  = responseData.optString("busType");
                String nickname  = responseData.optString("nickname");
                String job  = responseData.optString("job");
                // optDouble without a default gives NaN when "dist" is missing or not numeric. The
                // same holds for "score" below. The wallet parsers pass 0 as the default instead.
                double dist   =  responseData.optDouble("dist");
                String sex  = responseData.optString("sex");
                int uid  = responseData.optInt("uid");
                int age  = responseData.optInt("age");
                int sellCnt = responseData.optInt("sellCnt");
                double score = responseData.optDouble("score");
                int fansNum = responseData.optInt("fansNum");

                user.setHeadImg(headImg);
                user.setBusType(busType);
                user.setNickname(nickname);
                user.setJob(job);
                user.setDist(dist);
                user.setSex(sex);
                user.setUid(uid);
                user.setAge(age);
                user.setSellCnt(sellCnt);
                user.setSocre(score);
                user.setFansNum(fansNum);
                return user;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /* -----------------商家钱包首页----------------- */
    private KYShopInfo analysisGetShopCashbox(String content) {
        if (!"[]".equals(content) && !StringUtils.isEmpty(content)) {
            try {
                JSONObject responseData = new JSONObject(content);
                KYShopInfo info = new KYShopInfo();
                double cash = responseData.optDouble("cash", 0);
                double profit = responseData.optDouble("profit", 0);
                double outcome = responseData.optDouble("outcome", 0);
                double withdrawal = responseData.optDouble("withdrawal", 0);
                double recharge = responseData.optDouble("recharge", 0);
                double incomeToday = responseData.optDouble("incomeToday", 0);
                int ordersToday = responseData.optInt("ordersToday");
                boolean allowWithdral = responseData.optBoolean("allowWithdral");

                info.setCash(cash);
                info.setProfit(profit);
                info.setOutcome(outcome);
                info.setWithdrawal(withdrawal);
                info.setRecharge(recharge);
                info.setIncomeToday(incomeToday);
                info.setOrdersToday(ordersToday);
                info.setAllowWithdral(allowWithdral);
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetches a profile through "getProfile" and returns null when no result came back. A non-zero
     * code also returns null, after the server message is shown through the handler.
     */
    public KYUserInfo getPersonFile(int selUid, int uid, Handler handler) {
        String request = KYRequestUtils.getGetProFileParams(selUid, uid, pref);
        KYHttpJson result = this.httpAgent.sendMessage("getProfile", request);
        if (result == null) {
            return null;
        }
        int code = result.getCode();
        // Code 0 marks success, and only then is the JSON body parsed.
        if (code == 0) {
            return analysisGetPersonFile(result.getJson());
        } else {
            showErrorMessage(handler, result.getMsg());
        }
        return null;
    }

    /* -----------------获取用户的个人资料---------------- */
    private KYUserInfo analysisGetPersonFile(String content) {
        if (!"[]".equals(content) && !StringUtils.isEmpty(content)) {
            try {
                JSONObject responseData = new JSONObject(content);
                JSONObject obj = null;
                if (responseData != null) {
                    KYUserInfo info = new KYUserInfo();

                    obj = responseData.optJSONObject("ownShopInfo");
                    if (obj != null) {
                        KYShopInfo shopInfo = new KYShopInfo();
                        shopInfo.setShopId(obj.optInt("shopId"));
                        shopInfo.setShopName(obj.optString("name"));
                        shopInfo.setPaid(obj.optInt("paid"));
                        KYImage image = new KYImage();
                        image.setS(obj.optString("logo"));
                        shopInfo.setLogo(image);
                        info.setShopInfo(shopInfo);
                    }

                    obj = responseData.optJSONObject("price");
                    if (obj != null) {
                        // analysisKYPrice runs on the price object info already holds, and its
                        // result replaces it.
                        KYPrice kyPrice = info.getPrice();
                        kyPrice = kyPrice.analysisKYPrice(obj);
                        info.setPrice(kyPrice);
                    }

                    obj = responseData.optJSONObject("signature");
                    // The signature already held by info is filled in place, and it stays as
                    // created when "signature" is absent.
                    KYSignature kySignature = info.getSignature();
                    if (obj != null) {
                        String context = obj.optString("content");
                        String creTime = obj.optString("creTime");
                        kySignature.setContent(context);
                        kySignature.setCreTime(creTime);
                        info.setSignature(kySignature);
                    }

                    obj = responseData.optJSONObject("levels");
                    if (obj != null) {
                        // The levels object info already holds parses the section, and its result
                        // is stored back.
                        KYLevel kyLevel = info.getLevels();
                        kyLevel = kyLevel.analysisKYLevel(obj);
                        if (kyLevel != null) {
                            // Auth and rep are copied into preferences as a side effect of
                            // parsing. Rep is stored as text.
                            pref.setAuth(kyLevel.getAuth());
                            pref.setRep(String.valueOf(kyLevel.getRep()));
                        }
                        info.setLevels(kyLevel);
                    }

                    JSONArray array = responseData.optJSONArray("skills");
                    if (array != null && !"[]".equals(array)) {
                        List<String> inteInfos = info.getSkills();
                        for (int i = 0; i < array.length(); i++) {
                            // Unlike the opt calls around it, getString can throw JSONException.
                            // That abandons the whole parse, and the method returns null rather
                            // than a partial profile.
                            String a = array.getString(i);
                            inteInfos.add(a);
                        }
                        info.setSkills(inteInfos);
                    }

                    // Images are appended to the list info already holds.
                    List<KYImage> kyImages = info.getImages();
                    array = responseData.optJSONArray("images");
                    if (array != null && !"[]".equals(array)) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            kyImages.add(new KYImage().analysisKYImage(jsonObject));
                        }
                        info.setImages(kyImages);
                    }
                    array = responseData.optJSONArray("saleSkill");
                    if (array != null && !"[]".equals(array)) {
                        KYSellingSkill skill = new KYSellingSkill();
                        List<KYSellingSkill> list = new ArrayList<KYSellingSkill>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            list.add(skill.analysisKYSellingSkill(json));
                        }
                        info.setSellingSkills(list);

                    }

                    array = responseData.optJSONArray("props");
                    if (array != null && !"[]".equals(array)) {
                        KYProps props = new KYProps();
                        List<KYProps> list = new ArrayList<KYProps>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            list.add(props.analysisKYPropse(json));
                        }
                        info.setPropsList(list);
                    }

                    // As above, a missing "evals" key passes null to analysisKYEval.
                    obj = responseData.optJSONObject("evals");
                    KYEvals evals = new KYEvals();
                    evals = evals.analysisKYEval(obj);
                    info.setEvals(evals);

                    obj = responseData.optJSONObject("authSt");
                    if (obj != null && !"[]".equals(obj)) {
                        KYAuthSt authSt = new KYAuthSt();
                        authSt = authSt.analysisKYAuthSt(obj);
                        info.setAuthSt(authSt);
                    }

                    // Only m1 is copied, into the KYAuditing that info already holds.
                    obj = responseData.optJSONObject("lm");
                    if (obj != null) {
                        KYAuditing lm = info.getLm();
                        String m1 = obj.optString("m1");
                        lm.setM1(m1);
                        info.setLm(lm);
                    }

                    obj = responseData.optJSONObject("idcard");
                    if (obj != null) {
                        // IDCARDTAG, and below it INVITElEVEL and BIDLEVEL, are static and are
                        // written only when their section is present. A response without "idcard"
                        // or "power" leaves the values from an earlier parse in place.
                        KYUtils.IDCARDTAG = obj.optInt("status");
                    }

                    obj = responseData.optJSONObject("power");
                    if (obj != null) {
                        KYUtils.INVITElEVEL = obj.optInt("inviterLevel");
                        KYUtils.BIDLEVEL = obj.optInt("bidderLevel");
                    }

                    obj = responseData.optJSONObject("video");
                    if (obj != null) {
                        Video video = info.getVideo();
                        video.setI(obj.optString("I"));
                        video.setV(obj.optString("V"));
                        video.setSt(obj.optInt("st"));
                        info.setVideo(video);
                    }

                    String headImg = responseData.optString("headImg");
                    String leisure = responseData.optString("leisure");
                    String nickname = responseData.optString("nickname");
                    String sex = responseData.optString("sex");
                    int uid = responseData.optInt("uid");
                    int age = responseData.optInt("age");
                    String lifeWorth = responseData.optString("lifeWorth");
                    String interest = responseData.optString("interest");
                    String vocation = responseData.optString("vocation");
                    String company = responseData.optString("company");
                    String school = responseData.optString("school");
                    String usualPlace = responseData.optString("usualPlace");
                    int height = responseData.optInt("height");
                    int weight = responseData.optInt("weight");
                    String income = responseData.optString("income");
                    // The explicit default makes a missing "pii" read as 0 rather than NaN.
                    double pii = responseData.optDouble("pii", 0);
                    int cnfTag = responseData.optInt("cnfTag");
                    String birthday = responseData.optString("birthday");
                    int skillSum = responseData.optInt("skillSum");
                    String lastSkill = responseData.optString("lastSkill");
                    String usersResume = responseData.optString("intro");
                    int phoneVisible = responseData.optInt("phoneVisible");
                    String dealCnt = responseData.optString("dealCnt");
                    int bMI = responseData.optInt("bMI");

                    info.setHeadImg(headImg);
                    info.setLeisure(leisure);
                    info.setSex(sex);
                    info.setUid(uid);
                    info.setNickname(nickname);
                    info.setAge(age);
                    info.setLifeWorth(lifeWorth);
                    info.setInterest(interest);
                    info.setVocation(vocation);
                    info.setCompany(company);
                    info.setSchool(school);
                    info.setUsualPlace(usualPlace);
                    info.setHeight(height);
                    info.setWeight(weight);
                    info.setIncome(income);
                    info.setPii(pii);
                    info.setCnfTag(cnfTag);
                    info.setBirthday(birthday);
                    info.setSkillSum(skillSum);
                    info.setLastSkill(lastSkill);
                    info.setUsersResume(usersResume);
                    info.setPhoneVisible(phoneVisible);
                    info.setDealCnt(dealCnt);
                    info.setbMI(bMI);

                    // HEADIMGTAG is always overwritten, unlike the guarded statics above, and a
                    // missing "cnfTag" sets it to 0. The nick and head image in preferences
                    // likewise become empty strings when those keys are absent.
                    KYUtils.HEADIMGTAG = cnfTag;
                    pref.setNick(nickname);
                    pref.setHeadimg(headImg);
                    return info;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //----------------------------个人资料-----------------------
    public KYUserInfo getPersonSQL(String hxName, int uid, Handler handler) {
        String request = KYRequestUtils.getChatGetProFileParams(hxName, uid, pref);
        KYHttpJson result = this.httpAgent.sendMessage("getProfile", request);
        if (result == null) {
            return null;
        }
        int code = result.getCode();
        KYUserInfo m = null;
        if (code == 0) {
            m = analysisGetPersonSQL(result.getJson());
            // The parser built its result in the shared user field. The field is cleared here, and
            // the returned reference m still holds the object.
            user = null;
        }
        return m;
    }

    //---------------------个人资料------------------

    private KYUserInfo analysisGetPersonSQL(String content) {
        if (!"[]".equals(content) && !StringUtils.isEmpty(content)) {
            try {
                JSONObject responseData = new JSONObject(content);
                JSONObject obj = null;
                if (responseData != null) {
                    user = new KYUserInfo();
                    obj = responseData.optJSONObject("levels");
                    if (obj != null) {
                        KYLevel kyLevel = user.getLevels();
                        kyLevel = kyLevel.analysisKYLevel(obj);
                        user.setLevels(kyLevel);
                    }
                    obj = responseData.optJSONObject("ownShopInfo");
                    if (obj != null) {
                        // Only the shop id is taken here. Name, paid flag and logo stay at their
                        // defaults.
                        KYShopInfo shopInfo = new KYShopInfo();
                        shopInfo.setShopId(obj.optInt("shopId"));
                        user.setShopInfo(shopInfo);
                    }
                    String headImg = responseData.optString("headImg");
                    String nickname = responseData.optString("nickname");
                    int uid = responseData.optInt("uid");
                    String hxName = responseData.optString("hxName");
                    int bTutor = responseData.optInt("bTutor");
                    int iTutorSentCnt = responseData.optInt("iTutorSentCnt");
                    int iTutorRecCnt = responseData.optInt("iTutorRecCnt");
                    boolean inBlackList = responseData.optBoolean("inBlackList");
                    user.setInBlackList(inBlackList);
                    user.setBTutor(bTutor);
                    user.setITutorRecCnt(iTutorRecCnt);
                    user.setITutorSentCnt(iTutorSentCnt);
                    user.setHeadImg(headImg);
                    user.setUid(uid);
                    user.setNickname(nickname);
                    user.setHxName(hxName);
                    return user;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

	// 编辑个人信息
	public boolean updateProFile(final String nickname, String birthday,
			String leisure, int height, int weight, String interest,
			String vocation, String company, String school, String income,
			String usualPlace, int uid, final Handler handler) {

		String request = KYRequestUtils.getUpdateProFileParams(nickname,
				birthday, leisure, height, weight, interest, vocation, company,
				school, income, usualPlace, uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("updateProfile", request);

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "修改失败");
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return false;
	}

	// 编辑个人手机号信息
	public boolean updateProFile_phone(int uid, int phoneVisible,
			final Handler handler) {

		String request = KYRequestUtils.getUpdateProPhoneFileParams(uid,
				phoneVisible, pref);
		// This uses the same "updateProfile" action as updateProFile, and only the request fields
		// differ.
		KYHttpJson responses = httpAgent.sendMessage("updateProfile", request);

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "修改失败");
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return false;
	}

	/**
	 * 完善用户第一次登录的信息
	 * 
	 * @param uid
	 * @param nickname
	 * @param sex
	 * @param headimg
	 * @param skills
	 * @param price
	 * @param handler
	 * @return
	 */
	public KYUserInfo updateProFile2(int uid, String nickname, String sex,
			String birthday, String headimg, ArrayList<String> skills,
			String leisure, int price, int type, final Handler handler) {
		String request = KYRequestUtils.getUpdateProFileParams2(uid, nickname,
				sex, birthday, headimg, skills, leisure, price, type,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("updateProfile", request);

		if (responses != null) {
			int code = responses.getCode();
			// A code of 0 with an empty or "[]" body still returns null and posts nothing, so the
			// caller cannot tell it apart from a failure.
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())
						&& (!"[]".equals(responses.getJson()))) {
					return analysisLoginUserInfo(responses.getJson());
				}
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "修改失败");
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 获取搜索到的用户列表
	 * 
	 * @param uid
	 * @param lat
	 * @param lon
	 * @param precision
	 * @param sex
	 * @return
	 */
	public List<KYUserInfo> selectUsers(int uid, String lat, String lon,
			int precision, int skip, int limit, String sex, String leisure,
			String onlineTime, boolean isAdd, final Handler handler) {
		String request = KYRequestUtils.getSelectUsersParams(uid, lat, lon,
				precision, skip, limit, sex, leisure, onlineTime, pref);
		KYHttpJson responses = httpAgent.sendMessage("searchNeighbors2", request);
		// A null response returns null with no message. Any non-zero code shows the server text,
		// unlike the 4444 split used elsewhere.
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())
						&& (!"[]".equals(responses.getJson()))) {
					return analysisNeightborUserList(responses.getJson());
				}
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 搜索推荐用户
	 * 
	 * @param uid
	 * @param latitude
	 * @param longitude
	 * @param precision
	 * @param handler
	 * @return
	 */
	public List<KYUserInfo> searchRecommandableUser(int uid, String latitude,
			String longitude, int precision, final Handler handler) {
		String request = KYRequestUtils.getSearchRecommandableUserParams(uid,
				latitude, longitude, precision, pref);
		// The cache path is the app files dir plus this fixed folder and
		// KYUtils.CACHE_RECOMMEND_USERINFO. The write and both reads must use this same path, or
		// the fallbacks will read a different file.
		String mFileDir = KYUtils.getAppFilesDir(mContext)
				+ "/kyuserInfoFiles1.0/";
		String mUserRecommendFilePath = mFileDir
				+ KYUtils.CACHE_RECOMMEND_USERINFO;
		KYHttpJson responses = httpAgent.sendMessage("searchRecommendedUser2",
				request);

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// The file is written only while the cache flag is false, so only the first
				// successful response is ever stored. Later successes are parsed but never refresh
				// the file. Clearing the flag is what forces a rewrite.
				if (!pref.getCacheRecommend()) {
					pref.setCacheRecommend(true);
					FileHelper.WriteStringToFile(responses.getJson(), mFileDir,
							mUserRecommendFilePath, false);
				}
				return analysisRecommandableUserList(responses.getJson());
			} else {
				String result = FileHelper
						.ReadStringFromFile(mUserRecommendFilePath);
				return analysisRecommandableUserList(result);
			}
		} else {
			// With no response at all, the cache is read only when the network-recommend flag is
			// false. Otherwise this returns null and no error is reported.
			if (!pref.getNetworkGetRecommendUser()) {
				String result = FileHelper
						.ReadStringFromFile(mUserRecommendFilePath);
				return analysisRecommandableUserList(result);
			}
		}
		return null;
	}

	/**
	 * 将用户添加到黑名单
	 * 
	 * @param uid
	 * @param blockuid
	 * @return
	 */
	public Boolean addBlockUser(int uid, int blockuid, final Handler handler) {
		String request = KYRequestUtils.getAddBlackListParams(uid, blockuid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("addBlockUser", request);
		// Every path returns true, including a non-zero code and a null response. The outcome
		// reaches the user only through the handler message, so callers cannot branch on the
		// result.
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				this.showErrorMessage(handler, "对方已进入你的黑名单中");
				return true;
			} else {
				this.showErrorMessage(handler, responses.getMsg());
				return true;
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return true;
	}

	/**
	 * 将用户移出黑名单
	 * 
	 * @param uid
	 * @param blockuid
	 * @return
	 */
	public Boolean removeBlockUser(int uid, int blockuid, final Handler handler) {
		String request = KYRequestUtils.getRemoveBlockUserParams(uid, blockuid,
				pref);
		// The response is discarded and true is returned whatever the server answers. No message
		// is posted to the handler.
		httpAgent.sendMessage("removeBlockUser", request);
		return true;
	}

	/**
	 * 将用户添加到关注列表
	 * 
	 * @param uid
	 * @param attentuid
	 * @return
	 */
	public Boolean addAttentUser(int uid, int attentuid, final Handler handler) {
		String request = KYRequestUtils.getAddAttentUserParams(uid, attentuid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("addAttentUser", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444 || code == 16) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler,
						mContext.getString(R.string.fail_attention));
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 将用户移出关注列表
	 * 
	 * @param uid
	 * @param attentuid
	 * @return
	 */
	public Boolean removeAttentUser(int uid, int attentuid,
			final Handler handler) {
		String request = KYRequestUtils.getRemoveAttentUserParams(uid,
				attentuid, pref);
		KYHttpJson responses = httpAgent.sendMessage("removeAttentUser",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler,
						mContext.getString(R.string.fail_cancelattention));
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 上传头像
	 */
	public String[] uploadHead(byte[] head_img, final Handler handler) {
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", head_img,
				new String[0], new String[0], "headImage.jpg");

		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				// Index 0 holds the small image ("S") and index 1 the large one ("L"). Callers
				// depend on this order. A missing key gives "", not null.
				String[] smallANDlargeImg = new String[2];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					smallANDlargeImg[0] = smallImg;
					smallANDlargeImg[1] = largeImg;

					return smallANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				this.showErrorMessage(handler, response.getMsg());
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 修改头像
	 */
	public Boolean updateHeadImg(int uid, WorkPicture workPicture,
			final Handler handler) {
		String request = KYRequestUtils.getUpdateHeadParams(uid, workPicture,
				pref);
		return returnBooleanValue("updateProfile", request, handler);
	}

	/**
	 * 上传个人作品(带有返回路径的)
	 * 
	 * @param img
	 *            图片流
	 * @param handler
	 * @return 图片路径
	 */
	public String[] uploadPicture(byte[] img, boolean isPhoto,
			final Handler handler) {
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", img,
				new String[0], new String[0], "headImage.jpg");
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				String[] smallANDlargeImg = new String[2];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					smallANDlargeImg[0] = smallImg;
					smallANDlargeImg[1] = largeImg;

					return smallANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				this.showErrorMessage(handler, response.getMsg());
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 上传个人作品(带有返回路径的)
	 * 
	 * @param img
	 *            图片流
	 * @param handler
	 * @return 图片路径
	 */
	public String[] uploadPicture2(String needKeeep, int needEdit,
			int needsmall, byte[] img, final Handler handler) {
		// The value and name arrays are paired by index, so needKeeep goes with respKeep,
		// needsmall with needSmall and needEdit with needEdit. The values are listed in a
		// different order than the method parameters. Reorder both arrays together or the fields
		// get swapped.
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", img,
				new String[] { needKeeep, String.valueOf(needsmall),
						String.valueOf(needEdit) }, new String[] {
						"respKeep", "needSmall", "needEdit" }, "headImage.jpg");
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				// The result has three entries: [0] from "S", [1] from "L", [2] the "respKeep"
				// field sent back by the server. optString yields "" for a missing key, so the
				// entries are never null.
				String[] photoBeans = new String[3];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					String respKeep = jsonObj.optString("respKeep");
					photoBeans[0] = smallImg;
					photoBeans[1] = largeImg;
					photoBeans[2] = respKeep;
					return photoBeans;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (code == 4444) {
				this.showErrorMessage(handler, response.getMsg());
			}
		}
		return null;
	}

	/**
	 * 上传个人文件(带有返回路径的)
	 * 
	 * @param img
	 *            文件流
	 * @param handler
	 * @return 图片路径
	 */
	public String[] uploadFile(byte[] img, final Handler handler) {
		// Both flags are sent as "0", and the upload is named with an .html extension. No path of
		// this method posts to the handler, so callers get only null on failure.
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", img,
				new String[] { "0", "0" }, new String[] { "needSmall",
						"needEdit" }, "headImage.html");
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				String[] smallANDlargeImg = new String[2];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					smallANDlargeImg[0] = smallImg;
					smallANDlargeImg[1] = largeImg;

					return smallANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}

	/**
	 * 上传个人视频
	 * 
	 * @param video
	 *            视频流
	 * @param handler
	 * @return 视频路径 0视频参考图 1视频路径
	 */
	public String[] uploadVideo(byte[] video, final Handler handler) {

		// The uid comes from pref, not from a parameter, so the upload is tied to whoever is
		// stored as the current user.
		KYHttpJson response = httpAgent.uploadImgMessage("upVideo", video,
				new String[] { String.valueOf(pref.getUserUid()) },
				new String[] { "uid" }, "headImage.mp4");
		if (response != null) {

			int code = response.getCode();
			if (code == 0) {
				// [0] is the preview image from "I" and [1] the video path from "V", matching the
				// @return note.
				String[] videoImgANDlargeImg = new String[2];
				String json = response.getJson();
				String videoImg = "";
				String videoStr = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					videoImg = jsonObj.optString("I");
					videoStr = jsonObj.optString("V");
					videoImgANDlargeImg[0] = videoImg;
					videoImgANDlargeImg[1] = videoStr;
					return videoImgANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				this.showErrorMessage(handler, response.getMsg());
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.voide_fail));
		}
		return null;
	}

	/**
	 * 发布作品
	 */
	public Boolean addImage(int uid, String sImage, String lImage, String title,
			String brief, String doneAt, final Handler handler) {
		String request = KYRequestUtils.getAddImageParams(uid, sImage, lImage,
				title, brief, doneAt, pref);
		KYHttpJson responses = httpAgent.sendMessage("addImage", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "上传照片失败，请重新上传");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 删除作品
	 * 
	 * @param uid
	 * @param sImage
	 * @param handler
	 * @return
	 */
	public Boolean getDeleteImage(int uid, String sImage, final Handler handler) {
		String request = KYRequestUtils.getDeleteImageParams(uid, sImage, pref);
		KYHttpJson responses = httpAgent.sendMessage("delImage", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "删除照片失败，请重新删除");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 删除作品
	 * 
	 * @param imgspath
	 * @param handler
	 * @return
	 */
	public Boolean getDeleteFileImage(String[] imgspath, final Handler handler) {
		// This deletes the uploaded files by path through delImgMessage. getDeleteImage removes
		// the work record through "delImage".
		KYHttpJson responses = httpAgent.delImgMessage("delImg", imgspath);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "删除照片失败，请重新删除");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 删除视频请求
	 */
	public Boolean getDeleteVideo(String path, int deleteuid,
			Handler handler) {
		String request = KYRequestUtils.getDeleteVideoParams(path, deleteuid,
				pref);
		return returnBooleanValue("delVideo", request, handler);
	}

	/**
	 * 删除技能制定作品
	 * 
	 * @param uid
	 * @param skid
	 * @param sImage
	 * @param handler
	 * @return
	 */
	public Boolean getDeleteSkillWork(int uid, int skid, String sImage,
			final Handler handler) {
		String request = KYRequestUtils.getDeleteSkillWorkParams(uid, skid,
				sImage, pref);
		// This reuses the "delImage" action. The skid in the request scopes the deletion to one
		// skill.
		KYHttpJson responses = httpAgent.sendMessage("delImage", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "删除图片失败，请重新删除");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 查看仲裁列表
	 * 
	 * @param uid
	 * @param type
	 * @return
	 */
	public List<KYInvitation> arbitrateMiddle(int uid, int type, int skip,
			int limit, int onlyMe, final Handler handler) {
		String request = KYRequestUtils.getArbitrateMiddleParams(uid, type,
				skip, limit, onlyMe, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * All four arbitration queries send "getArbs". Only the request builder differs, and a null
	 * response returns null silently.
	 */
	public List<KYInvitation> arbitrateEnd(int uid, int type, int skip,
			int limit, int onlyMe, final Handler handler) {
		String request = KYRequestUtils.getArbitrateEndParams(uid, type, skip,
				limit, onlyMe, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public List<KYInvitation> arbitrateMy(int uid, int type, int skip,
			int limit, int onlyMe, final Handler handler) {
		String request = KYRequestUtils.getArbitrateMyParams(uid, type, skip,
				limit, onlyMe, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public List<KYInvitation> arbitrateList(int uid, int skip, int limit,
			final Handler handler) {
		String request = KYRequestUtils.getArbitrateListParams(uid, skip,
				limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 提交仲裁
	 */
	public KYArbitration submitArt(int uid, int iid, String remark,
			final Handler handler) {
		String request = KYRequestUtils.getSummitArtParams(uid, iid, remark,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("submitArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// Both an empty array and a literal "null" body count as no arbitration and return
				// null without a message.
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return new KYArbitration()
						.analysisFromJsonKYArbitration(jsonObject);
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "申请仲裁失败，请稍候重试");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return null;
	}

	/**
	 * 查看既定仲裁
	 * 
	 * @param uid
	 * @param iid
	 * @param handler
	 * @return
	 */
	public KYInvitation otherArbitrateExplain(int uid, int iid,
			final Handler handler) {
		String request = KYRequestUtils.getOtherArbitrateParams(uid, iid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSelArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return analysisFromJsonArbKYInvatiton(jsonObject);
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 查看发起方的仲裁说明
	 * 
	 * @param uid
	 * @param iid
	 * @param handler
	 * @return
	 */
	public KYInvitation myArbitrateExpalin(int uid, int iid,
			final Handler handler) {

		String request = KYRequestUtils.getMyArbitrateParams(uid, iid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSelArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return analysisFromJsonArbKYInvatiton(jsonObject);
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 查看仲裁结果(中间仲裁或结束仲裁)
	 * 
	 * @param uid
	 * @param iid
	 * @param handler
	 * @return
	 */
	public KYInvitation arbitrateResult(int uid, int iid, final Handler handler) {
		String request = KYRequestUtils.getArbitrateParams(uid, iid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSelArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return analysisFromJsonArbKYInvatiton(jsonObject);
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 新增评论
	 */
	public Boolean addArbitrateReviews(int uid, int aid, String remark,
			final Handler handler) {
		String request = KYRequestUtils.addArbitrateReviewerParams(uid, aid,
				remark, pref);
		KYHttpJson responses = httpAgent.sendMessage("addArbReview", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444 || code == 17) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "发表评论失败");
			}
		} else {
			this.showErrorMessage(handler, "发表评论失败");
		}
		return false;
	}

	/**
	 * 查看评论
	 */
	public List<KYReviewer> getArbitrateReviews(int uid, int aid,
			final Handler handler) {
		String request = KYRequestUtils.getArbitrateReviewerParams(uid, aid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbReviewers", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// An empty list comes back as null, not as an empty list, so callers must
				// null-check even on success.
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				return analysisListKYReviewer(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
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
	public KYOneCouple getOneCoupon(int uid, int skid, double amount, Handler handler) {
		String request = KYRequestUtils.getOneCouponParams(uid, skid, amount, pref);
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
	public boolean changeInvit(int uid, int invitId, long time, int timeAll, String address, String[] todo,
			String msg, Handler handler) {
		String request = KYRequestUtils.getChangeInvitParams(uid, invitId, time, timeAll, address, todo, msg, pref);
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
			String sortBy, Handler handler) {
		// The same file path is written on success and read back on failure.
		String cacheBasePath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
		String cacheDemand = cacheBasePath + KYUtils.CACHE_DEMAND;
		KYHttpJson response;
		int code;
		String request = KYRequestUtils.getDemandsParams(uid, mine, state, start, limit, lat, lon, firstLoad, sortBy, pref);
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
			int sPrice, int execType, String site, double backRatio, int reservedMin, Handler handler) {

		String pAuction = KYRequestUtils.getPostAuctionParams(rid, title, desc, remark, execTime, execTimeAll, sPrice,
				execType, site, backRatio, reservedMin, pref);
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

	public Object[] getSelAuction(int uid, int sid, int limit, Handler handler) {

		String param = KYRequestUtils.getSelAuctionParams(uid, sid, limit, pref);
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

	public boolean bidAuction(int rid, int sid, boolean anony, String remark, int price, int diff, Handler handler) {

		String param = KYRequestUtils.getBidAuctionParams(rid, sid, anony, remark, price, diff, pref);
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

	public Object[] getSelSkill(int uid, int skid, String src,Handler handler) {

		String param = KYRequestUtils.getSelSkillParams(uid, skid, src,pref);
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

	public boolean reportSkill(int uid, int skid, int type, Handler handler) {
		String params = KYRequestUtils.getReportSkillParams(uid, skid, type, pref);
		return returnBooleanValue("reportSkill", params, handler);
	}

	public boolean reportSkillComment(int uid, long scmid, int reason, Handler handler) {
		String params = KYRequestUtils.getReportSkillCmtParams(uid, scmid, reason, pref);
		return returnBooleanValue("reportSkillCmt", params, handler);
	}

	public boolean replySklComment(int uid, Long commentId, String msg,
			Handler handler) {
		
		String param = KYRequestUtils.getReplySklCommentParams(uid, commentId, msg, pref);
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




	public Object[] getAtMeOfSkill(int uid,int skid, boolean isHis, long et, int cnt ,Handler handler) {
		String param = KYRequestUtils.getAtMeOfSkillParams(uid, skid, isHis, et, cnt,pref);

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

	/**
	 * Returns {List of comments, Integer unread count} or null. Both are read from one object, and
	 * optInt yields 0 when "unReadCnt" is absent.
	 */
	public Object[] getAtLzOfSkill(int uid, int sid, boolean isHis, long eTime,
			int limit, Handler handler) {
		String request = KYRequestUtils.getAtMeOfSkillParams(uid, sid, isHis,
				eTime, limit, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getPosterCmtOfSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// Only the exact bodies "[]", "{}" and "null" count as empty. Any other body must
				// parse as an object, or the method returns null.
				if (!"[]".equals(responses.getJson())
						&& !responses.getJson().equals("{}")
						&& !"null".equals(responses.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.optJSONArray("cmts");
						List<KYGetComment> list = analysisNewSkillGetComments(jsonArray);
						int unReadCnt = jsonObject.optInt("unReadCnt");
						return new Object[] { list, unReadCnt };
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
	 * Same shape and parsing as getAtLzOfSkill; only the command name differs.
	 */
	public Object[] getAtCfOfSkill(int uid, int sid, boolean isHis, long eTime,
			int limit, Handler handler) {
		String request = KYRequestUtils.getAtMeOfSkillParams(uid, sid, isHis,
				eTime, limit, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getCSReplyOfSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!"[]".equals(responses.getJson())
						&& !responses.getJson().equals("{}")
						&& !"null".equals(responses.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.optJSONArray("cmts");
						List<KYGetComment> list = analysisNewSkillGetComments(jsonArray);
						int unReadCnt = jsonObject.optInt("unReadCnt");
						return new Object[] { list, unReadCnt };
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

	public ArrayList<KYElection> getElectionList(int uid, int tp, int stage,
			int signOrderType, int skip, int limit, Handler handler) {
		String request = KYRequestUtils.getElectionListParams(uid, tp, stage,
				signOrderType, skip, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getElectionList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String content = responses.getJson();
				// The body must be a JSON array here. The literal "[]" returns null rather than an
				// empty list.
				if (!StringUtils.isEmpty(content) && !content.equals("[]")
						&& !"[]".equals(content)) {
					try {
						JSONArray jsonArray = new JSONArray(content);
						return analysisElectionList(jsonArray);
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
	 * Returns {KYElectionWork, List of comments}. Both come from the same object, with the
	 * comments taken from its "cmts" array.
	 */
	public Object[] getElectionWork(int uid, long wid, Handler handler) {
		String request = KYRequestUtils.getElectionWorkParams(uid, wid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getElectionWork", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					Object[] os = new Object[2];
					KYElectionWork electionWork = new KYElectionWork();
			        List<KYElectionWorkComment> comments= new ArrayList<KYElectionWorkComment>();     
					try {
						JSONObject jsonObject = new JSONObject(result);
						electionWork = electionWork
								.analysisKYElectionWork(jsonObject);
						// Left null when "cmts" is absent, since analysisElectionWorkComments
						// returns null for a null array.
						comments = analysisElectionWorkComments(jsonObject
								.optJSONArray("cmts"));
						os[0] = electionWork;
						os[1] = comments;
						return os;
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
	 * Shares the "getElectionWorks" command with getElectionWorks2. This one keeps only the "el"
	 * object and drops the unread count.
	 */
	public KYElection getElectionWorks(int uid, int pid, int stage,
			Handler handler) {
		String request = KYRequestUtils.getElectionWorksParams(uid, pid, stage,
				pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionWorks", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					return analysisSearchKYElection(responses.getJson());
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the body is not an object or has no "el" entry.
	 */
	public KYElection analysisSearchKYElection(String content) {
		try {
			JSONObject electionObj = new JSONObject(content);
			if (electionObj != null) {
				JSONObject result = electionObj.optJSONObject("el");
				if (result != null) {
					return new KYElection()
							.analysisKYElection(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public MineElection getElectionWorks2(int uid, int pid, int stage,
			Handler handler) {
		String request = KYRequestUtils.getElectionWorksParams(uid, pid, stage,
				pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionWorks", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					return analysisKYElection(responses.getJson());
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Unlike analysisSearchKYElection, this still returns a MineElection when "el" is missing,
	 * carrying only the unread count.
	 */
	public MineElection analysisKYElection(String content) {
		try {
			JSONObject electionObj = new JSONObject(content);
			if (electionObj != null) {
				MineElection election = new MineElection();
				JSONObject result = electionObj.optJSONObject("el");
				if (result != null) {
					KYElection kyElection = new KYElection()
							.analysisKYElection(result);
					election.setElection(kyElection);
				}
				// This key is "unreadCnt" with a lower-case r, while the comment endpoints read
				// "unReadCnt". optInt gives 0 if the key is not there.
				int unreadCnt = electionObj.optInt("unreadCnt");
				election.setUnreadCnt(unreadCnt);
				return election;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<KYElectionWorkComment> getElectionWorkComment(int uid,
			long wid, long eTime, int limit, Handler handler) {
		String request = KYRequestUtils.getElectionWorkCommentParams(uid, wid,
				eTime, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getWorkComment", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						return analysisElectionWorkComments(jsonArray);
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
	 * Returns {List of comments, Integer unread count}. The list is null when "cmts" is absent.
	 */
	public Object[] getAtMeOfElection(int uid, long wid, boolean isHis,
			long eTime, int limit, Handler handler) {
		String request = KYRequestUtils.getElectionWorkCommentAtMeParams(uid,
				wid, isHis, eTime, limit, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getAtMeOfElection", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!"[]".equals(responses.getJson())
						&& !responses.getJson().equals("{}")
						&& !"null".equals(responses.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.optJSONArray("cmts");
						List<KYElectionWorkComment> list = analysisElectionWorkComments(jsonArray);
						int unReadCnt = jsonObject.optInt("unReadCnt");
						return new Object[] { list, unReadCnt };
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
	 * Returns Boolean, not boolean: true on success and null, never false, on any failure. Callers
	 * must check for null before unboxing.
	 */
	public Boolean postComment4Election(int uid, long wid, int at, long to,
			String content, Handler handler) {
		String request = KYRequestUtils.postComment4ElectionParams(uid, wid,
				at, to, content, pref);
		KYHttpJson responses = httpAgent.sendMessage("postComment4Election",
				request);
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
	 * Same contract as postComment4Election: true or null.
	 */
	public Boolean reportElectionCmt(int uid, long to, int type, Handler handler) {
		String request = KYRequestUtils.getReportElectionCmtParams(uid, to,
				type, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("reportElectionCmt", request);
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
	 * Same contract as postComment4Election: true or null.
	 */
	public Boolean voteElection(int uid, long wid, int eid, Handler handler) {
		String request = KYRequestUtils.getVoteElectionParams(uid, wid, eid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("voteElection", request);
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
	 * Builds its request with the vote parameters; only the command name "sharedElection" differs
	 * from voteElection.
	 */
	public Boolean shareElection(int uid, long wid, int eid, Handler handler) {
		String request = KYRequestUtils.getVoteElectionParams(uid, wid, eid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("sharedElection", request);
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
	 * Sent over HTTPS. Returns true whenever the code is 0, even if the "mc" payload is empty or
	 * fails to parse. In that case the stored values are left as they were.
	 */
	public boolean refleshMc(String phone, String loginPwdSha1, String openid,
			String pf, int uid, boolean bindPhone) {
		String request = KYRequestUtils.refleshMcParams(phone, loginPwdSha1,
				openid, pf, uid, bindPhone, pref);
		KYHttpJson responses = httpAgent.sendHttpsMessage("refreshMC", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String mc = responses.getMc();
				if (!StringUtils.isEmpty(mc) && !"[]".equals(mc)) {
					try {
						JSONObject responseData = new JSONObject(mc);
						// optString returns an empty string for a missing key. An "mc" object
						// without "exp" or "mt" therefore overwrites the stored value with an
						// empty string.
						String exp = responseData.optString("exp");
						String mt = responseData.optString("mt");
						pref.setExp(exp);
						pref.setMt(mt);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		}
		return false;
	}

	public boolean postNewsfeed(int uid, int tp, List<WorkPicture> works,
			String des, Handler handler) {
		String request = KYRequestUtils.getPostNewsfeedParams(uid, tp, works,
				des, pref);
		KYHttpJson responses = httpAgent.sendMessage("postNewsfeed", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// The server message goes to the handler on success as well as on failure, so the
				// handler receives a message either way.
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return false;
	}

	public boolean delSelSkill(int uid, int sid, Handler handler) {
		String request = KYRequestUtils.getDelNewsfeedParams(uid, sid, pref);
		KYHttpJson responses = httpAgent.sendMessage("delSelSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// As in postNewsfeed, the server message is shown on success too.
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return false;
	}

	/**
	 * Takes no handler, so a failure is reported only as false and no message is shown.
	 */
	public boolean getSendGify(int pid, int uid, int to, long time, int num,boolean needBack) {
		String request = KYRequestUtils.getSendGiftParams(pid, uid, to, time, num, needBack, pref);
		KYHttpJson responses = httpAgent.sendMessage("sendGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Takes no handler, so a failure is reported only as false and no message is shown.
	 */
	public boolean getEnsureGify(int uid, int opUid, String myRole, String value, String type) {
		String request = KYRequestUtils.getEnsureGiftParams(uid, opUid, myRole, value, type, pref);
		KYHttpJson responses = httpAgent.sendMessage("ensureGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean getJoinElection(int uid, int tp, List<WorkPicture> works,
			String des, Handler handler) {
		String request = KYRequestUtils.getJsonElectionParams(uid, tp, works,
				des, pref);
		KYHttpJson responses = httpAgent.sendMessage("joinElection", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// As in postNewsfeed, the server message is shown on success too.
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return false;
	}

	/**
	 * Sent as the "saveElection" command.
	 */
	public boolean getModElection(int uid, String dec,
			List<WorkPicture> works, Handler handler) {
		String request = KYRequestUtils.getModElectionParams(uid, dec, works,
				pref);

		return returnBooleanValue("saveElection", request, handler);
	}

	/**
	 * Returns four slots in fixed order: 0 "fstRank", 1 "sndRank", 2 "thdRank", 3 "lastRank". A
	 * slot stays null when its key is missing, and the array is returned even if all four slots
	 * are null.
	 */
	public Object[] getElectionFinRank(int uid, int tp, Handler handler) {
		String request = KYRequestUtils.getElectionFinRankParams(uid, tp, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionFinRank", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					Object[] os = new Object[4];
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray1 = jsonObject
								.optJSONArray("fstRank");
						JSONArray jsonArray2 = jsonObject
								.optJSONArray("sndRank");
						JSONArray jsonArray3 = jsonObject
								.optJSONArray("thdRank");
						JSONArray jsonArray4 = jsonObject
								.optJSONArray("lastRank");
						if (jsonArray1 != null) {
							List<KYElectionFinRank> ranks1 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray1.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray1
												.optJSONObject(i));
								ranks1.add(rank);
							}
							os[0] = ranks1;
						}
						if (jsonArray2 != null) {
							List<KYElectionFinRank> ranks2 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray2.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray2
												.optJSONObject(i));
								ranks2.add(rank);
							}
							os[1] = ranks2;
						}
						if (jsonArray3 != null) {
							List<KYElectionFinRank> ranks3 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray3.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray3
												.optJSONObject(i));
								ranks3.add(rank);
							}
							os[2] = ranks3;
						}
						if (jsonArray4 != null) {
							List<KYElectionFinRank> ranks4 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray4.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray4
												.optJSONObject(i));
								ranks4.add(rank);
							}
							os[3] = ranks4;
						}
						return os;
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
	 * Builds one KYElectionTime per array element, in server order. An empty array gives an empty
	 * list, not null.
	 */
	public List<KYElectionTime> getElectionTime(int uid, int tp, Handler handler) {
		String request = KYRequestUtils.getElectionTimeParams(uid, tp, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionTime", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null) {
							List<KYElectionTime> list = new ArrayList<KYElectionTime>();
							int lenght = jsonArray.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionTime electionTime = new KYElectionTime()
										.analysisKYElectionTime(jsonArray
												.optJSONObject(i));
								list.add(electionTime);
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

	/**
	 * A user is kept only if it has at least one image, or if its first selling skill has at least
	 * one work; later skills are not checked. Filtering happens after the server applies skip and
	 * limit. For example, with limit 20 and five users filtered out, 15 come back even when more
	 * pages exist.
	 */
	public List<KYUserInfo> getMatchSkills(int uid, String lat, String lon,
			int skip, int limit, String tag, String sex, String spaceTime,
			int lvf, int priceMin, int priceMax, int auth, int reputationMin,
			int reputationMax, Handler handler) {
		String request = KYRequestUtils.getMatchSkillsParams(uid, lat, lon,
				skip, limit, tag, sex, spaceTime, lvf, priceMin, priceMax,
				auth, reputationMin, reputationMax, pref);
		KYHttpJson responses = httpAgent.sendMessage("searchUserSkills",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null) {
							List<KYUserInfo> list = new ArrayList<KYUserInfo>();
							int lenght = jsonArray.length();
							for (int i = 0; i < lenght; i++) {
								KYUserInfo userInfo = analysisFromJsonNewModelUserList(jsonArray
										.optJSONObject(i));
								if (userInfo != null && ((userInfo.getImages() != null && userInfo
										.getImages().size() > 0)
										|| (userInfo.getSellingSkills() != null
												&& userInfo.getSellingSkills()
														.size() > 0
												&& userInfo.getSellingSkills()
														.get(0).getWorks() != null && userInfo
												.getSellingSkills().get(0)
												.getWorks().size() > 0))) {
									list.add(userInfo);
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

	/**
	 * Null users are dropped, and an empty result returns null rather than an empty list.
	 */
	public List<KYUserInfo> getSearchMatchSkills(int uid, String lat,
			String lon, int skip, int limit, String keyWord, Handler handler) {
		String request = KYRequestUtils.getSearchMatchSkillsParams(uid, lat,
				lon, skip, limit, keyWord, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("searchMatchSkills", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null) {
							List<KYUserInfo> list = new ArrayList<KYUserInfo>();
							int lenght = jsonArray.length();
							for (int i = 0; i < lenght; i++) {
								KYUserInfo userInfo = analysisFromJsonNewModelUserList(jsonArray
										.optJSONObject(i));
								if (userInfo != null) {
									list.add(userInfo);
								}
							}
							if(list != null && list.size()> 0){
								return list;
							}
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
	
	/**
	 * 获取技能信息
	 */
	public JSONObject getSkillInfo( int uid ,String keyWord,Handler handler){
		String request = KYRequestUtils.getSkillInfoParams(uid, keyWord, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSkillInfo", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						return new JSONObject(result);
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
	 * Builds one comment per array element, in order. Returns null only for a null array, so an
	 * empty array gives an empty list.
	 */
	private List<KYElectionWorkComment> analysisElectionWorkComments(
			JSONArray jsonArray) {
		if (jsonArray != null) {
			List<KYElectionWorkComment> list = new ArrayList<KYElectionWorkComment>();
			int lenght = jsonArray.length();
			for (int i = 0; i < lenght; i++) {
				KYElectionWorkComment comment = new KYElectionWorkComment()
						.analysisKYElectionWorkComment(jsonArray.optJSONObject(
								i));
				list.add(comment);
			}
			return list;
		}
		return null;
	}

	/**
	 * Builds one election per array element, in order. Returns null only for a null array.
	 */
	private ArrayList<KYElection> analysisElectionList(JSONArray jsonArray) {
		if (jsonArray != null) {
			ArrayList<KYElection> list = new ArrayList<KYElection>();
			int lenght = jsonArray.length();
			for (int i = 0; i < lenght; i++) {
				KYElection election = new KYElection()
						.analysisKYElection(jsonArray.optJSONObject(i));
				list.add(election);
			}
			return list;
		}
		return null;
	}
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
					creditsIncB.setCha(creditsIncBJSON.optInt("cha"));
					creditsIncB.setLove(creditsIncBJSON.optInt("love"));
					creditsIncB.setDonate(creditsIncBJSON
							.optDouble("donate", 0));
					auction.setCreditsIncB(creditsIncB);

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
			int sskid, Handler h) {
		String request = KYRequestUtils.shopGetServiceJudgeParams(uid, shopId,
				pullTime, sskid, pref);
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
						KYCoupons couponsClass = KYCoupons.getInstance().analysisFromJsonKYCoupons(new JSONObject(jsonResult.getJson()));
						return couponsClass;
						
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
		public List<KYUserInfo> shopGetCityEmps(int uid, int limit, int skip, String sSkIds, Handler hdlr) {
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
								List<KYUserInfo> servicesList = new ArrayList<KYUserInfo>();
								for (int i = 0; i < serviceJations.length(); i++) {
									JSONObject jsonObject = (JSONObject)serviceJations.get(i);
									KYUserInfo service = analysisShopGetNearbyStar(jsonObject);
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

	public List<KYDisCount> serviceDisCountList(int uid, int shopId,int pageSize,long utm, Handler handler) {
		String request = KYRequestUtils.serviceDisCountListParams(uid, shopId,pageSize,utm,pref);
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
									.getInstance().analysisKYInvitComment(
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
	
	// 查询分类、技能、评语
	public List<KYSaleSkillClass1> getCatalog(int uid, int pid, Handler handler) {
		// 1、根据uid、pid拼接请求参数
		String request = KYRequestUtils.getCatalogParams(uid, pid, pref);
		// 2、根据请求参数请求网络
		KYHttpJson responses = httpAgent.sendMessage("getCatalog", request);
		// 3、解析响应数据
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson(); // 服务端响应的json数据
				if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						List<KYSaleSkillClass1> list = new ArrayList<KYSaleSkillClass1>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							KYSaleSkillClass1 kySellingSkill = new KYSaleSkillClass1()
									.analysisKySaleSkillClass1(jsonObject);
							list.add(kySellingSkill);
						}
						return list;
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

	// 查询个人标签
	public List<String> getUserTags(int uid, String role, int selUid) {
		String request = KYRequestUtils.getUserTagsParams(uid, role, selUid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("getUserTags", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!StringUtils.isEmpty(result)) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						List<String> list = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							String bq = jsonObject.optString("tag");
							list.add(bq);
						}
						return list;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	// 优惠券
	public KYMoneyGift getMoneyGift(int uid, String fo) {
		String request = KYRequestUtils.getMoneyGiftParams(uid, fo, pref);
		KYHttpJson responses = httpAgent.sendMessage("checkMoneyGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!"[]".equals(result) && !StringUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						KYMoneyGift gift = new KYMoneyGift();
						if (json != null) {
							boolean show = json.optBoolean("show");
							pref.setCheckGift(true);
							gift.setShow(show);
							if (show) {
								gift.setTitle(json.optString("title"));
								gift.setUrl(json.optString("url"));
								gift.setImg(json.optString("img"));
								return gift;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	// 打开优惠券
	public Boolean openMoneyGift(int uid, String fo) {
		String request = KYRequestUtils.getOpenMoneyGiftParams(uid, fo, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("openMoneyGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean getBeginRecMsg(int uid) {
		String request = KYRequestUtils.getBeginRecMsgParams(uid, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("beginRecMsg", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}
	
	// 分享完成
	public Boolean finishedSharing(int uid, String what, int id) {
		String request = KYRequestUtils.getFinishedSharingParams(uid, what, 
				id, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("finishedSharing", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}

	// 发送点击控件
	public Boolean click(int uid, String act) {
		String request = KYRequestUtils.getClickParams(uid, act, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("click", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}
	
	// 摇一摇
	public KYShakeContent getShakeContent(int uid, Handler handler) {
		String request = KYRequestUtils.getShakeContentParams(uid, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getShakeContent", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						return new KYShakeContent().analysisKYShakeContent(jsonObject);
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
	
	// 推送设置
	public Object[] getSmsSetting(int uid, Handler handler) {
		String request = KYRequestUtils.getShakeContentParams(uid, pref);
		Object[] arrs = null;
		KYHttpJson responses = httpAgent
				.sendMessage("getSmsSetting", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						arrs = new Object[]{
								jsonObject.optInt("bQuiet"),
								jsonObject.optInt("sTime"),
								jsonObject.optInt("eTime")
						};
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return arrs;
	}
	

	// 设置推送反扰
	public boolean setSmsSetting(int uid,int bQuiet,int sTime,int eTime, Handler handler) {
		// 1、根据uid、bQuiet、sTime、eTime拼接请求参数
		String request = KYRequestUtils.getSetSmsSettingParams(uid, bQuiet, sTime, eTime, pref);
		return this.returnBooleanValue("updateProfile", request, handler);
	}

	// 请求敏感词
	public int getResourceMinganci(int uid) {
		String request = KYRequestUtils.getResourceMinganciParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getResource",request);
		String url;
		int ver;
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				try {
					JSONObject jsonObject = new JSONObject(result);
					url = jsonObject.optString("url");
					ver = jsonObject.optInt("ver");
					if(ver>pref.getMinganciVer()){
						this.downloadFile(url, ver);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
		
	}
	
	public String downloadFile(String urlStr,int ver) {
	    StringBuffer sb = new StringBuffer();
	    BufferedReader buffer =null;

	    try {
	      URL url = new URL(urlStr);
	      HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	      buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
	      String line;
	      while ((line = buffer.readLine()) != null) {
	        sb.append(line);
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      try {
	        buffer.close();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    String txt=sb.toString();      
	    if(!txt.equals("")){
	    	//写入敏感词
	    	pref.setMinganciVer(ver);
	    	String directoryPath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
			String cacheLoginUserinfo = directoryPath + "ci";
			FileHelper.WriteStringToFile(txt, directoryPath, cacheLoginUserinfo,false);
	    }
	    return txt;
	}
	
	
	// 分析邀请页面评论信息
	private List<KYInvitComment> analysitInvitComments(String content) {
		List<KYInvitComment> list = new ArrayList<KYInvitComment>();
		try {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				KYInvitComment comment = new KYInvitComment()
						.analysisKYInvitComment(jsonObject);
				list.add(comment);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 跟后台要的所有技能标签细节
	private List<KYSkillFav> analysitSkillFavs(String content) {
		List<KYSkillFav> list = new ArrayList<KYSkillFav>();
		try {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				KYSkillFav skillFav = KYSkillFav.getInstance()
						.analysisKYSkillFav(jsonObject);
				list.add(skillFav);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 提现记录
	private List<KYRecord> analysisRecord(String content) {
		List<KYRecord> list = new ArrayList<KYRecord>();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONArray jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {
					KYRecord kyRecord = new KYRecord();
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					kyRecord.setAmount(jsonObject.optDouble("amount", 0));
					kyRecord.setDate(jsonObject.optLong("date"));
					kyRecord.setFee(jsonObject.optDouble("fee", 0));
					kyRecord.setStatus(jsonObject.optInt("status"));
					list.add(kyRecord);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	// 解析用户登录详情信息
	private KYUserInfo analysisLoginUserInfo(String content) {
		JSONArray jsonArray;
		JSONObject responseData;
		if (StringUtils.isEmpty(content) || "[]".equals(content)) {
			return null;
		} else {
			try {
				responseData = new JSONObject(content);				
				KYUserInfo kyUserInfo = new KYUserInfo();
				if (responseData != null) {
					JSONObject priceJson = responseData.optJSONObject("price");
					KYPrice kyPrice = kyUserInfo.getPrice();
					if (priceJson != null) {
						int unit = priceJson.optInt("unit");// 价格
						int type = priceJson.optInt("type");
						kyPrice.setType(type);
						kyPrice.setUnit(unit);
						kyUserInfo.setPrice(kyPrice);
						if(unit>0){
							pref.setIsHavePrice(true);
						}else{
							pref.setIsHavePrice(false);
						}
					}

					// 解析@个性签名信息
					JSONObject signatureJson = responseData.optJSONObject("signature");
					KYSignature kySignature = kyUserInfo.getSignature();
					if (signatureJson != null) {
						String context = signatureJson.optString("content");// 个性签名内容
						String creTime = signatureJson.optString("creTime");// 个性签名创建时间
						kySignature.setContent(context);
						kySignature.setCreTime(creTime);
						kyUserInfo.setSignature(kySignature);
					}
					// 解析@用户已认证的身份
					JSONObject levelsJson = responseData.optJSONObject("levels");
					if (levelsJson != null) {
						KYLevel kyLevel = kyUserInfo.getLevels()
								.analysisKYLevel(levelsJson);
						if(kyLevel!= null){
							pref.setAuth(kyLevel.getAuth());
							pref.setRep(String.valueOf(kyLevel.getRep()));
						}
						kyUserInfo.setLevels(kyLevel);
					}
					
					// 解析@用户擅长（城市和技能标签）
					jsonArray = responseData.optJSONArray("skills");
					if (jsonArray != null && !"[]".equals(jsonArray)) {
						List<String> skills = kyUserInfo.getSkills();
						for (int i = 0; i < jsonArray.length(); i++) {
							String skill = jsonArray.getString(i);
							skills.add(skill);
						}
						kyUserInfo.setSkills(skills);
					}
					
					// 解析@用户的相册
					List<KYImage> kyImages = kyUserInfo.getImages();
					jsonArray = responseData.optJSONArray("images");// 用户的相册
					if (jsonArray != null && !"[]".equals(jsonArray)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							kyImages.add(new KYImage()
									.analysisKYImage(jsonObject));
						}
						kyUserInfo.setImages(kyImages);
					}
					// 解析@不允许他们看到我的人的UID
					jsonArray = responseData.optJSONArray("blockMe");
					if (jsonArray != null && !"[]".equals(jsonArray)) {
						ArrayList<Integer> blockmes = kyUserInfo.getBlockMe();
						for (int i = 0; i < jsonArray.length(); i++) {
							Integer blockme = jsonArray.getInt(i);
							KYUtils.blockmeMap.put(blockme, blockme);
							blockmes.add(blockme);
						}
						kyUserInfo.setBlockMe(blockmes);
					}		
					
					// 微信第三方账号
					JSONObject thdAcctJsonObject = responseData.optJSONObject("thdAcct");
					if(thdAcctJsonObject !=null){
						ThdAcct thdAcct  = kyUserInfo.getThdAcct();
						String wx = thdAcctJsonObject.optString("wx");
						thdAcct.setWx(wx);
						pref.setOpenid(wx);
						pref.setPf("wx");
					}
					
					// 用户店铺信息
					JSONObject ownShopInfo = responseData.optJSONObject("ownShopInfo");
					if(ownShopInfo != null) {
						pref.setShopId(ownShopInfo.optInt("shopId"));
						pref.setInfoPercent(ownShopInfo.optInt("infoPercent"));
						pref.setShopTp(ownShopInfo.optString("tp"));
					} else {
						pref.setShopId(0);
						pref.setInfoPercent(0);
						pref.setShopTp("");
					}
					
					// 用户审核信息
					JSONObject lmJson= responseData.optJSONObject("lm");	
					if(lmJson!=null){
						KYAuditing auditing = kyUserInfo.getLm();
						String m1 = lmJson.optString("m1");
						auditing.setM1(m1);
						kyUserInfo.setLm(auditing);
					}
					
					// 用户视频信息
					JSONObject videoObject = responseData.optJSONObject("video");
					if (videoObject != null) {
						Video video = kyUserInfo.getVideo();
						video.setI(videoObject.optString("I"));
						video.setV(videoObject.optString("V"));
						video.setSt(videoObject.optInt("st"));
						kyUserInfo.setVideo(video);
					}

					String headImg = responseData.optString("headImg"); // 头像地址
					String leisure = responseData.optString("leisure");
					String nickname = responseData.optString("nickname"); // 昵称
					String sex = responseData.optString("sex"); // 性别
					int uid = responseData.optInt("uid");
					int age = responseData.optInt("age"); // 年龄
					String lifeWorth = responseData.optString("lifeWorth"); // 座右铭
					String interest = responseData.optString("interest");
					String vocation = responseData.optString("vocation");
					String company = responseData.optString("company");
					String school = responseData.optString("school");
					String usualPlace = responseData.optString("usualPlace");
					int height = responseData.optInt("height");
					int weight = responseData.optInt("weight");
					String income = responseData.optString("income");
					double pii = responseData.optDouble("pii", 0);
					int cnfTag = responseData.optInt("cnfTag");// 头像验证标签
					String birthday = responseData.optString("birthday");
					int mTag = responseData.optInt("mTag");
					String pf = responseData.optString("pf");
					String phone = responseData.optString("phone");
					boolean needBindConfirm = responseData.optBoolean("needBindConfirm");
					String id = responseData.optString("hxName");
					String loginPwdSha1 = responseData.optString("loginPwdSha1");
					KYUtils.domain = responseData.optString("server");
					KYUtils.mTag = mTag;
					pref.setSex(sex);
					pref.setUserUid(uid);
					pref.setHeadimg(headImg);
					pref.setIsHaveHeadimg(!TextUtils.isEmpty(headImg));
					pref.setNick(nickname);
					pref.setPhone(phone);
					pref.setHXid(id);
					KYUtils.HEADIMGTAG =cnfTag;
					if(cnfTag==0){
						KYUtils.firstLoading = true;
					}
					kyUserInfo.setHeadImg(headImg);
					kyUserInfo.setLeisure(leisure);
					kyUserInfo.setSex(sex);
					kyUserInfo.setUid(uid);
					kyUserInfo.setNickname(nickname);
					kyUserInfo.setAge(age);
					kyUserInfo.setLifeWorth(lifeWorth);
					kyUserInfo.setBirthday(birthday);
					kyUserInfo.setInterest(interest);
					kyUserInfo.setVocation(vocation);
					kyUserInfo.setCompany(company);
					kyUserInfo.setSchool(school);
					kyUserInfo.setUsualPlace(usualPlace);
					kyUserInfo.setHeight(height);
					kyUserInfo.setWeight(weight);
					kyUserInfo.setIncome(income);
					kyUserInfo.setPii(pii);
					kyUserInfo.setCnfTag(cnfTag);
					kyUserInfo.setPf(pf);
					kyUserInfo.setPhone(phone);
					kyUserInfo.setNeedBindConfirm(needBindConfirm);
					kyUserInfo.setHxName(id);
					kyUserInfo.setLoginPwdSha1(loginPwdSha1);
					//保存当前对象
					kyApplication.setCurrentKYUserInfo(kyUserInfo);
					return kyUserInfo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 解析说明列表
	private List<KYExplain> analysisListKYExplain(String content) {
		JSONArray responseData;
		if (!"[]".equals(content)) {
			if (!StringUtils.isEmpty(content)) {
				try {
					responseData = new JSONArray(content);
					List<KYExplain> list = new ArrayList<KYExplain>();
					if (responseData != null) {
						int arraySize = responseData.length();
						for (int j = 0; j < arraySize; j++) {
							JSONObject kyExplainsJson = responseData
									.optJSONObject(j);
							if (kyExplainsJson != null) {
								KYExplain kyExplain = new KYExplain()
										.analysisKYExplain(kyExplainsJson);
								list.add(kyExplain);
							}
						}
						return list;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// 网络请求得到数据集合解析到到对应的集合
	private List<KYReviewer> analysisListKYReviewer(String content) {
		JSONArray responseData;
		if (!"[]".equals(content)) {
			if (!StringUtils.isEmpty(content)) {
				try {
					responseData = new JSONArray(content);
					List<KYReviewer> list = new ArrayList<KYReviewer>();
					if (responseData != null) {
						int arraySize = responseData.length();
						for (int j = 0; j < arraySize; j++) {
							JSONObject kyReviewersJson = responseData
									.optJSONObject(j);
							if (kyReviewersJson != null) {
								KYReviewer kyReviewer = new KYReviewer()
										.analysisFromJsonKYReviewer(kyReviewersJson);
								list.add(kyReviewer);
							}
						}
						return list;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	  * @Title: analysisArbUserInfo 
	  * @Description: 解析仲裁中解析KYUserInfo的数据 
	  * @param @param responseData 
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisArbUserInfo(JSONObject responseData){
		// Uses the strict getters, so a missing headImg, nickname or uid throws. This returns null
		// for the whole user rather than a partly filled one.
		if(responseData != null){
			try {
			user = new KYUserInfo();
			String headImg = responseData.getString("headImg");
			String nickname = responseData.getString("nickname");
			int uid = responseData.getInt("uid");
			user.setHeadImg(headImg);
			user.setNickname(nickname);
			user.setUid(uid);
			return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisFromJsonKYInvatitonToInvite 
	  * @Description: 解析邀请KYInvitation的数据 
	  * @param @param responseData
	  * @param @return
	  * @return KYInvitation    返回类型 
	 */
	public KYInvitation analysisFromJsonKYInvatitonToInvite(JSONObject responseData,boolean iscomment){
		try {
			if(responseData != null){
				KYInvitation kyInvitation = new KYInvitation();
				String role = responseData.optString("role");
				kyInvitation.setRole(role);
				// optString returns "" for a missing role, so these equals checks cannot throw. A
				// role other than A, B or C attaches no user, and parsing goes on.
				if(kyInvitation.getRole().equals("A")){
					JSONObject inviteeJson= responseData.optJSONObject("invitee");
					// Role A must carry an invitee; without it the whole invitation is dropped,
					// not returned half-filled.
					if(inviteeJson == null){
						return null;
					}
					user = analysisFromJsonInviteUserInfo(inviteeJson);
					kyInvitation.setInvitee(user);
					user = null;
				}
				else if(kyInvitation.getRole().equals("B")){
					JSONObject inviterJson= responseData.optJSONObject("inviter");
					// Roles B and C must carry an inviter; without it the whole invitation is
					// dropped.
					if(inviterJson == null){
						return null;
					}
					user = analysisFromJsonInviteUserInfo(inviterJson);
					kyInvitation.setInviter(user);
					user = null;
				}
				else if(kyInvitation.getRole().equals("C")){
					JSONObject inviterJson= responseData.optJSONObject("inviter");
					if(inviterJson == null){
						return null;
					}
					user = analysisFromJsonInviteUserInfo(inviterJson);
					kyInvitation.setInviter(user);
					user = null;
					kyInvitation.setInviteeName(responseData.optString("inviteeName"));
				}
				JSONObject evtJson  = responseData.optJSONObject("evt");
				if(evtJson!= null){
					KYEvt kyEvt = new KYEvt().analysisFromJsonKYEvt(evtJson);
					kyInvitation.setEvt(kyEvt);
				}
				// The invitation keeps its own price unless a price object is present; the
				// InvitePrice made here is used only in that case.
				JSONObject priceJson  = responseData.optJSONObject("price");
				InvitePrice invitePrice = new InvitePrice();
				if(priceJson != null){
					int unit = priceJson.optInt("unit");
					int type = priceJson.optInt("type");
					invitePrice.setType(type);
					invitePrice.setUnit(unit);
					kyInvitation.setPrice(invitePrice);
				}
				JSONObject applicationJson  = responseData.optJSONObject("application");
				if(applicationJson!= null){
					KYApply kyApply = new KYApply().analysisKYApply(applicationJson);
					kyInvitation.setApplication(kyApply);
				}
				JSONObject evaluationAJson  = responseData.optJSONObject("evaluationA");
				KYEvaluation kyEvaluationA  = new KYEvaluation();
				if(evaluationAJson != null)
				{
					int score = evaluationAJson.optInt("score");
					String msg = evaluationAJson.optString("msg");
					kyEvaluationA.setScore(score);
					kyEvaluationA.setMsg(msg);
					kyInvitation.setEvaluationA(kyEvaluationA);
					// The have-flag is set only alongside a parsed evaluation, so a false flag
					// means the evaluationA key was missing or not an object.
					kyInvitation.setHaveEvaluationA(true);
				}
				JSONObject evaluationBJson  = responseData.optJSONObject("evaluationB");
				KYEvaluation kyEvaluationB  = new KYEvaluation();
				if(evaluationBJson != null)
				{
					int score = evaluationBJson.optInt("score");
					String msg = evaluationBJson.optString("msg");
					kyEvaluationB.setScore(score);
					kyEvaluationB.setMsg(msg);
					kyInvitation.setEvaluationB(kyEvaluationB);
					kyInvitation.setHaveEvaluationB(true);
				}
				JSONObject creditsIncAJson  = responseData.optJSONObject("creditsIncA");
				KYCreditsInc  creditsIncA = new KYCreditsInc();
				if(creditsIncAJson != null)
				{
					int cha = creditsIncAJson.optInt("cha");
					// A missing or non-numeric donate becomes 0.0 rather than failing the parse.
					double donate = creditsIncAJson.optDouble("donate", 0);
					creditsIncA.setCha(cha);
					creditsIncA.setDonate(donate);
					kyInvitation.setCreditsIncA(creditsIncA);
				}
				JSONObject creditsIncBJson  = responseData.optJSONObject("creditsIncB");
				KYCreditsInc  creditsIncB = new KYCreditsInc();
				if(creditsIncBJson != null)
				{
					int cha = creditsIncBJson.optInt("cha");
					double donate = creditsIncBJson.optDouble("donate", 0);
					creditsIncB.setCha(cha);
					creditsIncB.setDonate(donate);
					kyInvitation.setCreditsIncB(creditsIncB);
				}
				int invitId = responseData.optInt("invitId");
				int status = responseData.optInt("status");
				boolean bFin = responseData.optBoolean("bFin");
				int src = responseData.optInt("src");
				String cancel = responseData.optString("cancel");
				long creTime = responseData.optLong("creTime");
				int execType = responseData.optInt("execType");
				int rcmd = responseData.optInt("rcmd");
				int demandId = responseData.optInt("demandId");
				// Applied only after every nested object has been parsed. In comment mode, a
				// role-A invitation with status 21 is left out, and the caller gets null for it.
				if(iscomment){
					if(status == KYInvitation.STATUS21&&role.equals("A")){
						return null;
					}
				}
				kyInvitation.setDemandId(demandId);
				kyInvitation.setInvitId(invitId);
				kyInvitation.setStatus(status);
				kyInvitation.setCancel(cancel);
				kyInvitation.setSrc(src);
				kyInvitation.setCreateTime(creTime);
				kyInvitation.setExecType(execType);
				kyInvitation.setBFin(bFin);
				kyInvitation.setRcmd(rcmd);
				return kyInvitation;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisFromJsonInviteUserInfo 
	  * @Description: 接请解析用户信息的数据KYUserInfo 
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonInviteUserInfo(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				JSONObject priceJson = responseData.optJSONObject("price");
				if(priceJson != null){
					// The price is parsed through the price object the new user already holds, and
					// the result replaces it.
					KYPrice kyPrice = user.getPrice().analysisKYPrice(priceJson);
					user.setPrice(kyPrice);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
					if(!"[]".equals(skillsJson)){
						// Skills are appended to whatever list the new user already holds and then
						// stored back. The order follows the JSON array.
						List<String> skills = user.getSkills();

						for (int i = 0; i < skillsJson.length(); i++) {
							String skill = skillsJson.getString(i);
							skills.add(skill);
						}
						user.setSkills(skills);
					}
				}
				JSONObject jsonLoc = responseData.optJSONObject("loc");
				if (jsonLoc != null) {
					// Distance is worked out on the device from the loc object and the
					// preferences. The neighbour and model parsers read a precomputed dist value
					// from the JSON instead.
					double dist = KYUtils.getDistance(jsonLoc, pref);
					user.setDist(dist);
				}
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = user.getLevels().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
					String headImg = responseData.optString("headImg");
					String nickname = responseData.optString("nickname");
					String sex = responseData.optString("sex");
					int uid = responseData.optInt("uid");
					int age = responseData.optInt("age");
					String hxName = responseData.optString("hxName");
					String phone = responseData.optString("phone");
					user.setHeadImg(headImg);
					user.setSex(sex);
					user.setUid(uid);
					user.setNickname(nickname);
					user.setAge(age);
					user.setHxName(hxName);
					user.setPhone(phone);
					return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	
	}
	/**
	 * 
	  * @Title: analysisFromJsonArbKYInvatiton 
	  * @Description: 解析仲裁的数据 
	  * @param @param responseData
	  * @param @return
	  * @return KYInvitation    返回类型 
	 */
	public KYInvitation analysisFromJsonArbKYInvatiton(JSONObject responseData){
		if(responseData != null){
			try {
				KYInvitation invitation = new KYInvitation();
				JSONObject inviterJson= responseData.optJSONObject("inviter");
				// An arbitration entry is kept only if inviter, invitee and arbitration are all
				// objects. If any one is missing, null is returned. A user that fails strict
				// parsing is only left unset.
				if(inviterJson != null){
				user = analysisArbUserInfo(inviterJson);
				 if (user != null) {
					 invitation.setInviter(user);
				}
				 user = null;
				JSONObject inviteeJson= responseData.optJSONObject("invitee");
				if(inviteeJson != null){
					user = analysisArbUserInfo(inviteeJson);
					 if (user != null) {
						 invitation.setInvitee(user);
					}
					 user = null;
				} else {
					return null;
				}
				JSONObject evtJson  = responseData.optJSONObject("evt");
				if(evtJson!= null){
					KYEvt kyEvt = new KYEvt().analysisFromJsonKYEvt(evtJson);
					invitation.setEvt(kyEvt);
				}
				JSONObject arbitrationJson  = responseData.optJSONObject("arbitration");
				if(arbitrationJson!= null){
					KYArbitration kyArbitration = new KYArbitration().analysisFromJsonKYArbitration(arbitrationJson);
					invitation.setArbitration(kyArbitration);
					// isMine is read only when an arbitration is present, because the result is
					// returned only on that path.
					boolean isMine = responseData.optBoolean("isMine");
					invitation.setIsMine(isMine);
					return invitation;
				}
				
			} else {
				return null;
			}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 解析仲裁列表，列表为空时返回null
	 */
	public List<KYInvitation> analysisListArbKYInvatiton(String content){
		// Returns null for "[]", for empty text, for malformed JSON, and when no entry survives
		// parsing, so callers never get an empty list. The check is on the exact text, so "[ ]"
		// still goes to the parser and, with no entries, also ends as null.
		if(!"[]".equals(content)){
			if(StringUtils.isEmpty(content)){
				return null;
			}
			try {
				JSONArray responseData = new JSONArray(content);
				List<KYInvitation> list = new ArrayList<KYInvitation>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject inviterJson= responseData.optJSONObject(j);
						if(inviterJson != null){
							KYInvitation kyInvitation = analysisFromJsonArbKYInvatiton(inviterJson);
							if(kyInvitation != null){
								list.add(kyInvitation);
							}
						}
					}
					if(list.size()>0){
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	  * @Title: analysisKYUserInfoList 
	  * @Description: 解析一个关于用户的一个列表 
	  * @param @param content
	  * @param @return
	  * @return List<KYUserInfo>    返回类型 
	 */
	private List<KYUserInfo> analysisKYUserInfoList(String content){
		// Empty text or the exact text "[]" gives null. Text such as "[ ]" parses to an empty list
		// instead, and so does an array whose entries are all non-objects.
		if(StringUtils.isEmpty(content)){
			return null;
			}
		else if(!"[]".equals(content)){
			try {
				JSONArray responseData = new JSONArray(content);
				List<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject kyUserInfoJson= responseData.optJSONObject(j);
						if(kyUserInfoJson != null){
							 // A null result from the single-user parser is skipped, not added, so
							 // list positions do not match array indexes.
							 user = analysisFromJsonKYUserInfoList(kyUserInfoJson);
							 if (user != null) {
								 list.add(user);
							}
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
	 * 
	  * @Title: analysisFromJsonKYUserInfoList 
	  * @Description: 解析用户列表中的单个用户 
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonKYUserInfoList(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				// The soft reference is only created; the user is returned through the strong
				// field.
				SoftReference<KYUserInfo> s = new SoftReference<KYUserInfo>(user);
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = new KYLevel().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
				if(!"[]".equals(skillsJson)){
					List<String> skills = user.getSkills();

					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				}
				JSONObject jsonLoc = responseData.optJSONObject("loc");
				if (jsonLoc != null) {
					// Depends on pref having been set before any list with loc objects is parsed.
					double dist = KYUtils.getDistance(jsonLoc, pref);
					user.setDist(dist);
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				int age = responseData.optInt("age");
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setNickname(nickname);
				user.setAge(age);
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisNeightborUserList 
	  * @Description: 解析一个邻居的用户列表 
	  * @param @param content
	  * @param @return
	  * @return ArrayList<KYUserInfo>    返回类型 
	 */
	private ArrayList<KYUserInfo> analysisNeightborUserList(String content){
		if(StringUtils.isEmpty(content)){
			return null;
			}
		else if(!"[]".equals(content)){
			try {
				JSONArray responseData = new JSONArray(content);
				ArrayList<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject kyUserInfoJson= responseData.optJSONObject(j);
						if(kyUserInfoJson != null){
							 user = analysisFromJsonNeightborUserList(kyUserInfoJson);
							 if (user != null) {
								 list.add(user);
							}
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
	 * 
	  * @Title: analysisFromJsonNeightborUserList 
	  * @Description: 解析邻居列表中的单个用户 
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonNeightborUserList(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				SoftReference<KYUserInfo> s = new SoftReference<KYUserInfo>(user);
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = new KYLevel().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
				if(!"[]".equals(skillsJson)){
					List<String> skills = user.getSkills();

					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				// A missing dist becomes 0.0, so a zero distance cannot be told apart from an
				// absent one.
				double dist = responseData.optDouble("dist", 0);
				int age = responseData.optInt("age");
				String lifeWorth = responseData.optString("lifeWorth");
				boolean recommended = responseData.optBoolean("recommended");
				long lastVisitTime = responseData.optLong("lastVisitTime");
				// dealCnt is kept as a string and is set only for neighbour entries.
				String dealCnt = responseData.optString("dealCnt");
				// 统计被推荐的用户数
				if (recommended) {
					// Adds to the instance-wide neighbour counter, not a per-list one, so the
					// total builds up across every list parsed with this instance.
					++j;
				}
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setDist(dist);
				user.setNickname(nickname);
				user.setAge(age);
				user.setLifeWorth(lifeWorth);
				user.setRecommended(recommended);
				user.setLastVisitTime(lastVisitTime);
				user.setDealCnt(dealCnt);
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Title: analysisRecommandableUserList
	 * @Description: 解析可推荐的用户列表
	 * @param @param content
	 * @param @return
	 * @return List<KYUserInfo> 返回类型
	 */
	private List<KYUserInfo> analysisRecommandableUserList(String content) {
		if (StringUtils.isEmpty(content)) {
			return null;
		} else if (!"[]".equals(content)) {
			try {
				JSONArray responseData = new JSONArray(content);
				List<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if (responseData != null) {
					int arraySize = responseData.length();
					for (int j = 0; j < arraySize; j++) {
						JSONObject kyUserInfoJson = responseData.optJSONObject(j);
						if (kyUserInfoJson != null) {
							// A local user is used here, so this list does not touch the shared
							// user field or any recommended counter.
							KYUserInfo user = new KYUserInfo();
							JSONObject levelsJson = kyUserInfoJson.optJSONObject("levels");
							if (levelsJson != null) {
								KYLevel kyLevel = user.getLevels().analysisKYLevel(levelsJson);
								user.setLevels(kyLevel);
							}
							JSONArray skillsJson = kyUserInfoJson.optJSONArray("skills");
							if (skillsJson != null) {
								if (!"[]".equals(skillsJson)) {
									List<String> skills = user.getSkills();

									for (int i = 0; i < skillsJson.length(); i++) {
										String skill = skillsJson.getString(i);
										skills.add(skill);
									}
									user.setSkills(skills);
								}
							}
							JSONObject priceJson = kyUserInfoJson.optJSONObject("price");
							if(priceJson != null){
								KYPrice kyPrice = user.getPrice().analysisKYPrice(priceJson);
								user.setPrice(kyPrice);
							}
							String headImg = kyUserInfoJson.optString("headImg");
							String leisure = kyUserInfoJson.optString("leisure");
							String nickname = kyUserInfoJson.optString("nickname");
							String sex = kyUserInfoJson.optString("sex");
							int uid = kyUserInfoJson.optInt("uid");
							double dist = kyUserInfoJson.optDouble("dist", 0);
							int age = kyUserInfoJson.optInt("age");
							String lifeWorth = kyUserInfoJson.optString("lifeWorth");
							user.setHeadImg(headImg);
							user.setLeisure(leisure);
							user.setSex(sex);
							user.setUid(uid);
							user.setDist(dist);
							user.setNickname(nickname);
							user.setAge(age);
							user.setLifeWorth(lifeWorth);
							// Every object entry is added. Entries that are not objects are
							// skipped without notice, so the list can be shorter than the array.
							list.add(user);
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
	 * 
	  * @Title: analysisFromJsonModelUserList 
	  * @Description: 解析模特儿
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonModelUserList(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = user.getLevels().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
				if(!"[]".equals(skillsJson)){
					List<String> skills = user.getSkills();

					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				}
				JSONObject priceJson = responseData.optJSONObject("price");
				if(priceJson != null){
					KYPrice kyPrice = user.getPrice().analysisKYPrice(priceJson);
					user.setPrice(kyPrice);
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				double dist = responseData.optDouble("dist", 0);
				int age = responseData.optInt("age");
				String lifeWorth = responseData.optString("lifeWorth");
				boolean recommended = responseData.optBoolean("recommended");
				long lastVisitTime = responseData.optLong("lastVisitTime");
				// 统计被推荐的用户数
				if (recommended) {
					// Same as the neighbour counter, but for model entries; nothing here resets it
					// between lists.
					++k;
				}
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setDist(dist);
				user.setNickname(nickname);
				user.setAge(age);
				user.setLifeWorth(lifeWorth);
				user.setRecommended(recommended);
				user.setLastVisitTime(lastVisitTime);
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisSearchOtherUserList 
	  * @Description:  解析搜索其他的列表
	  * @param @param content
	  * @param @return
	  * @return ArrayList<KYUserInfo>    返回类型 
	 */
	private ArrayList<KYUserInfo> analysisSearchOtherUserList(String content){
		if(StringUtils.isEmpty(content)){
			return null;
			}
		else if(!"[]".equals(content)){
			try {
				JSONArray responseData = new JSONArray(content);
				ArrayList<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject kyUserInfoJson= responseData.optJSONObject(j);
						if(kyUserInfoJson != null){
							 user = analysisFromJsonSearchOtherlUserList(kyUserInfoJson);
							 if (user != null) {
								 list.add(user);
							}
							 user = null;
						}
					}
					// Only a positive count is written to the static field. A list with no
					// recommended users leaves the earlier value of SearchOther.isrecommend in
					// place.
					if(m > 0){
						SearchOther.isrecommend = m;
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
	 * Builds one user from a search result entry. Returns null when the entry is null or when any
	 * skill entry cannot be read as a string, because the JSONException aborts the whole parse
	 * instead of skipping that skill.
	 */
	private KYUserInfo analysisFromJsonSearchOtherlUserList(JSONObject responseData) {
		try {
			if (responseData != null) {
				user = new KYUserInfo();
				//------------------------------- level
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if (levelsJson != null) {
					KYLevel kyLevel = user.getLevels().analysisKYLevel(
							levelsJson);
					user.setLevels(kyLevel);
				}
				//------------------------------- skills
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if (skillsJson != null && !"[]".equals(skillsJson)) {
					// Skills are appended to the list the new user already holds, and the same
					// list is then set back.
					List<String> skills = user.getSkills();
					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				//------------------------------- price
				JSONObject priceJson = responseData.optJSONObject("price");
				if (priceJson != null) {
					KYPrice kyPrice = user.getPrice()
							.analysisKYPrice(priceJson);
					user.setPrice(kyPrice);
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				// A missing or non-numeric "dist" becomes 0.0, so 0.0 cannot be told apart from a
				// user at zero distance.
				double dist = responseData.optDouble("dist", 0.0);
				int age = responseData.optInt("age");
				String lifeWorth = responseData.optString("lifeWorth");
				boolean recommended = responseData.optBoolean("recommended");
				if(recommended){
					// Counts recommended users across every call on this instance. The shown code
					// never resets it.
					m++;
				}
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setDist(dist);
				user.setNickname(nickname);
				user.setAge(age);
				user.setLifeWorth(lifeWorth);
				user.setRecommended(recommended);
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds one user from a list entry, including counts, images and at most one selling skill.
	 * Returns null when the entry is null or has no "saleSkills" object.
	 */
	private KYUserInfo analysisFromJsonNewModelUserList(JSONObject responseData) {

		if (responseData != null) {
			user = new KYUserInfo();
			String headImg = responseData.optString("headImg");
			String leisure = responseData.optString("leisure");
			long lastVisitTime = responseData.optLong("lastVisitTime");
			String sex = responseData.optString("sex");
			int uid = responseData.optInt("uid");
			double dist =0.0;

			// The has() check and the optDouble default both give 0.0 when "dist" is absent.
			if(responseData.has("dist")){
				dist = responseData.optDouble("dist", 0.0);
			}else{
				dist = 0.0;
			}
			String nickname = responseData.optString("nickname");
			int age = responseData.optInt("age");
			boolean recommended = responseData.optBoolean("recommended");
			
			user.setHeadImg(headImg);
			user.setLeisure(leisure);
			user.setLastVisitTime(lastVisitTime);
			user.setSex(sex);
			user.setUid(uid);
			user.setDist(dist);
			user.setNickname(nickname);
			user.setAge(age);
			user.setRecommended(recommended);
			user.setBuyCnt(responseData.optString("buyCnt"));
			user.setSellCnt(responseData.optInt("sellCnt"));
			user.setDealCnt(responseData.optString("dealCnt"));
			//------------------------------- levels
			JSONObject levelsJson = responseData.optJSONObject("levels");
			if (levelsJson != null) {
				KYLevel kyLevel = user.getLevels().analysisKYLevel(
						levelsJson);
				user.setLevels(kyLevel);
			}
			//------------------------------- images
			JSONArray imagesJson = responseData.optJSONArray("images");
			if(imagesJson != null && !"[]".equals(imagesJson)){
				List<KYImage> kyImages = user.getImages();
				for (int i = 0; i < imagesJson.length(); i++) {
					JSONObject jsonObject = imagesJson.optJSONObject(i);
					kyImages.add(new KYImage().analysisKYImage(jsonObject));
				}
				user.setImages(kyImages);
			}
			//------------------------------- saleSkills
			JSONObject skillJson = responseData.optJSONObject("saleSkills");
			if(skillJson != null && !"[]".equals(skillJson)){
				KYSellingSkill kySellingSkill = new KYSellingSkill().analysisKYSellingSkill(skillJson);
				List<KYSellingSkill> list = new ArrayList<KYSellingSkill>();
				list.add(kySellingSkill);
				user.setSellingSkills(list);
			}else{
				// A user without a "saleSkills" object is dropped: the method returns null, so
				// callers building a list get only users who have a selling skill.
				return null;
			}
			return user; 
		}
		return null;
	}

	/**
	 * 流量表
	 * 
	 * @param uid
	 * @param lat
	 * @param lon
	 * @param isFirstPage
	 * @return
	 */
	public List<KYInviteDemand> demandAndInvite(int uid ,String lat, String lon,
			boolean isFirstPage) {
		String request = KYRequestUtils.getDemandAndInviteParams(uid, lat, lon,
				isFirstPage, pref);
		KYHttpJson responses = httpAgent.sendMessage(
				"getFloatList", request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0
					&& !StringUtils.isEmpty(responses.getJson())) {
				return analysisKyInviteDemands(responses.getJson());
			}
		}
		return null;
	}	
	
	/**
	 * 修改店铺状态
	 * 
	 * @param uid
	 * @param shopId
	 * @param st 
	 * @return true  is ok
	 * @return false is fail
	 */
	public Boolean shopChangeStatus(int uid, int shopId,int st,
			Handler handler) {
		String request = KYRequestUtils.shopChangeStatusParams(uid, shopId, st, pref);
		return returnBooleanValue("shopChangeStatus", request, handler);
	}
	 
	
	/**
	 * 获取shopGetShareResource
	 */
	public Object[] shopGetShareResource(int uid, int shopId,int type,int shid,Handler handler){
		// Result order is fixed: 0 content, 1 url, 2 thumb, 3 title. Missing keys come back as
		// empty strings from optString.
		Object[] objects = new Object[4];
		String request = KYRequestUtils.shopGetShareResourceParams(uid, shopId, type,shid, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetShareResource", request);
		if(responses != null){
			int code = responses.getCode();
			// Only a non-zero code reaches the handler. A body that fails to parse returns null
			// without any message.
			if (code == 0 ) {
				try {
					JSONObject result = new JSONObject(responses.getJson());
					objects[0] = result.optString("content");
					objects[1] = result.optString("url");
					objects[2] = result.optString("thumb");
					objects[3] = result.optString("title");
					return objects;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * 获取KYB交易计划列表
	 * 
	 * @param uid
	 * @return
	 */
	public List<KYMoney> getKYBExPlanList(int uid, Handler handler) {
		String request = KYRequestUtils.getGetPersonVaultParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getKYBExPlanList",
				request);
		if (responses != null) {
			int code = responses.getCode();
			// The body is only null-checked here. An empty string still goes to analysisKYMoneys,
			// where the parse failure gives null.
			String result = responses.getJson();

			if (code == 0 && result != null) {
				return analysisKYMoneys(result);
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 获取新人邀请列表
	 */
	public List<KYUserInfo> getNewManInivts(int uid,Handler handler){
		String request = KYRequestUtils.getNewManInivtsParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getNewManInvits",request);
		if(responses != null){
			int code = responses.getCode();
			if(code != 0){
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 获取一元需求列表
	 */
	public List<YiYuanDemand> getDemandForOne(int uid,Handler handler){
		String request = KYRequestUtils.getDemandForOneParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getdemandForOne", request);
		if(responses !=null){
			int code = responses.getCode();
			if(code==0){
				if (!StringUtils.isEmpty(responses.getJson())){
					try {
						JSONArray responseData = new JSONArray(responses.getJson());
						List<YiYuanDemand> list = new ArrayList<YiYuanDemand>();
						// Unlike the other list methods, an empty array here returns an empty
						// list. Null elements and null parse results are skipped.
						if(responseData != null){
							int arraySize = responseData.length();
							for(int j=0; j<arraySize; j++){
								JSONObject jsonObject = responseData.optJSONObject(j);
								if(jsonObject != null){
									YiYuanDemand yiyuan = YiYuanDemand.getInstance().analysisYiYuanDemand(jsonObject);
									if(yiyuan != null){
										list.add(yiyuan);
									}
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

	
	/**
	 * 購買道具
	 * 
	 * @param uid
	 * @param pid
	 * @param num
	 * @return true 成功 false 失败
	 */
	public boolean getBuyProps(int uid, int pid, int num, Handler handler) {
		String request = KYRequestUtils.getBuyPropsParams(uid, pid, num, pref);
		return returnBooleanValue("buyProps", request, handler);
	}

	/**
	 * exchange props
	 * 
	 * @param uid
	 * @param phone
	 * @param pids
	 * @param nums
	 * @param toWhere
	 * @return true is success , false is failure.
	 */
	public boolean getExchangePropsTo(int uid, String phone, Integer[] pids,
			Integer[] nums, int toWhere, Handler handler) {
		String request = KYRequestUtils.getExchangePropsToParams(uid, phone,
				pids, nums, toWhere, pref);
		return returnBooleanValue("exchangePropsTo", request, handler);
	}

	/**
	 * withdrawal props
	 * 
	 * @param uid
	 * @param pids
	 * @param nums
	 * @return true is success , false is failure.
	 */
	public boolean getWithdrawalProps(int uid, Integer[] pids, Integer[] nums,
			Handler handler) {
		String request = KYRequestUtils.getWithdrawalPropsParams(uid, pids,
				nums, pref);
		return returnBooleanValue("withdrawalProps", request, handler);
	}
	
	
	
	/**
	 * 获取系统消息
	 * 
	 * @param uid
	 * @param msgTime
	 * @param limit
	 * @return
	 */
	
	public ArrayList<KYNotification> getSystemMsg(int uid, long msgTime,
			int limit, Handler handler) {
		String request = KYRequestUtils.getSystemMsgParams(uid, msgTime, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSystemMsg", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0 ) {
				// Only a null body is skipped here. An empty string fails to parse, and that
				// failure ends up returning null.
				if (responses.getJson() != null ) {
					try {
						JSONArray jsonArray = new JSONArray(responses.getJson());
						// An empty array returns null rather than an empty list. Elements are not
						// null-checked, so analysisNotification receives whatever optJSONObject
						// returns.
						if (jsonArray != null && jsonArray.length() > 0) {
							ArrayList<KYNotification> list = new ArrayList<KYNotification>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.optJSONObject(i);
								KYNotification kyNotification = new KYNotification().analysisNotification(jsonObject);
								list.add(kyNotification);
							}
							return list;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	

	/**
	 * 删除系统消息
	 * 
	 * @param uid
	 * @param mid
	 * @param delTp
	 * @return
	 */
	public boolean delSystemMsg(int uid, int mid, int delTp,
			Handler handler) {
		String request = KYRequestUtils.getDelSystemMsgParams(uid, mid, delTp,
				pref);
		return returnBooleanValue("delSystemMsg", request, handler);
	}

	/**
	 * 服务的提供方点击完成
	 * 
	 * @param uid
	 * @param invitId
	 * @return
	 */
	public boolean ensure_pay(int uid, int invitId,
			Handler handler) {
		String request = KYRequestUtils.getEnsurePayParams(uid, invitId, pref);
		return returnBooleanValue("inviteeFinished", request, handler);
	}
	
	/**
	 * 扫描二维码发起邀请
	 * 
	 * @param uid
	 * @param shopId
	 * @param employee
	 * @param skid
	 * @param sign 
	 * @param cCode
	 * @return true  is ok
	 * @return null otherwise
	 */
	public Boolean getgenInvitByScanQRCode(int uid, int shopId, int employee, int skid, String sign, String cCode,
			Handler handler) {
		String request = KYRequestUtils.getgenInvitByScanQRCodeParams(uid,
				shopId, employee, skid,sign, cCode, pref);
		KYUtils.LogError("===========>>>>"+" request"+request);
		KYHttpJson responses = httpAgent.sendMessage(
				"genInvitByScanQRCode", request);
		if (responses != null) {
			KYUtils.LogError("===========>>>>"+" responses"+responses.toString());
			int code = responses.getCode();
			// The server message goes to the handler before the code is checked, so it is shown on
			// success as well as on failure.
			showErrorMessage(handler, responses.getMsg());
			if (code == 0) {
				return true;
			}
		}
		// This returns null rather than false on failure, so callers must null-check before
		// unboxing the Boolean.
		return null;
	}
	
	/**
	 * 获取发行心愿内容
	 * 
	 * @param uid
	 * @param shopId
	 * @return
	 */
	public KYWish shopGetWishings(int uid, int shopId, Handler handler) {
		String request = KYRequestUtils.shopGetWishingsParams(uid, shopId, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopGetWishings", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYWish.getInstance().analysisFromJsonKYWish(
								responseData);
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
	 * 创建心愿
	 * 
	 * @param uid
	 * @param shopId
	 * @param sskids
	 * @param discount
	 * @param needCnt
	 * @param expTime
	 * @param swid
	 * @return true  is ok
	 * @return false is fail
	 */
	public Boolean createWishing(int uid, int shopId, List<Integer> sskids,
			int discount, int needCnt, int expTime, int swid, Handler handler) {
		String request = KYRequestUtils.createWishingParams(uid, shopId, sskids, discount,
				needCnt, expTime, swid, pref);
		return returnBooleanValue("shopCreateWishing", request, handler);
	}
	
	
	/**
	 * 用户所在心愿列表
	 * 
	 * @param uid
	 * @param st
	 * @param limit
	 * @param skip
	 * @return
	 */
	public List<Object> userGetWishings(int uid, int[] st, int limit,
			int skip, Handler handler) {
		String request = KYRequestUtils.userGetWishingsParams(uid,st,limit,skip, pref);
		KYHttpJson responses = httpAgent.sendMessage("userGetWishingList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
					JSONArray jsonArray = new JSONArray(responses.getJson());
					// An empty array returns null. A non-empty array returns a list that keeps
					// only the entries that parsed to non-null, so it can still end up empty.
					if (jsonArray != null && jsonArray.length() > 0) {
						ArrayList<Object> list = new ArrayList<Object>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.optJSONObject(i);
							// A cashback record (UserRCList) holds shopRC where a wish holds shopWishing.
							Object kyUserWish = jsonObject != null && jsonObject.has("shopRC")
									? KYUserRC.getInstance().analysisFromJsonKYUserRC(jsonObject)
									: KYUserWish.getInstance().analysisFromJsonKYUserWish(jsonObject);
							if(kyUserWish != null){								
								list.add(kyUserWish);
							}
						}
						return list;
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * 心愿消费
	 */
	public KYWishSM getWishingConsumption(String cCode,int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode,uid, shopId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("wishingConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYWishSM.getInstance().analysisFromJsonKYWishSM(
								responseData);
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
	 * 一元消费
	 * 
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @return
	 */
	public KYOneBuy getYiyuanConsumption(String cCode, int uid, int shopId, Handler handler){
		String request = KYRequestUtils.getWishingConsumptionParams(cCode, uid, shopId, pref);
		KYHttpJson responses = httpAgent.sendMessage("shopFPConsumption", request);
		if(responses !=null){
			int code =responses.getCode();
			if(code==0){
				if(!StringUtils.isEmpty(responses.getJson())){
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYOneBuy.getInstance().analysisFromJsonKYOneBuy(responseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	/**
	 * 新人消费
	 * 
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @return
	 */
	public KYWishSM getShopRCConsumption(String cCode, int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode, uid,
				shopId, pref);
		KYHttpJson responses = httpAgent.sendMessage("userRCConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYWishSM.getInstance().analysisFromJsonKYWishSM(
								responseData);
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
	 * 团购消费
	 * 
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @param handler
	 * @return
	 */
	public GroupUserConsumption userGroupConsumption(String cCode,int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode,uid, shopId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("userGroupConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						// The group result parser also receives the preferences and the
						// consumption code sent in the request.
						return GroupUserConsumption.getInstance().analysisFromJsonGroupConsumption(
								responseData,pref,cCode);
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
	 * 红包消费
	 * @param cCode
	 * @param uid
	 * @param shopId
	 * @param handler
	 * @return
	 */
	public KYUserBargain userHBConsumption(String cCode,int uid, int shopId,
			Handler handler) {
		String request = KYRequestUtils.getWishingConsumptionParams(cCode,uid, shopId,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("userHBConsumption",
				request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					try {
						JSONObject responseData = new JSONObject(
								responses.getJson());
						return KYUserBargain.getInstance().analysisFromJsonKYUserBargain(
								responseData,0);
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
	 * Result handling is done by returnBooleanValue, the same as for the other action calls.
	 */
	public Boolean getUserPrepayWishing(int uid,int uswid,Handler handler) {
		String request = KYRequestUtils.getUserPrepayWishingParams(uid, uswid, pref);
		return returnBooleanValue("userPrepayWishing", request, handler);
	}
	
	/**
	 * 获取道具配置中的费率
	 * 
	 * @param uid
	 * @return
	 */
	public double getPropsConf(int uid, Handler handler) {
		// Every failure path (null response, error code, null body, parse error or missing
		// "propsConfig") returns 0.0. A real rate of 0 therefore looks the same as a failed call.
		double result = 0.0;
		String request = KYRequestUtils.getPropsConfParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getPropsConf", request);
		if (responses != null) {
			int code = responses.getCode();

			if (code == 0) {
				if (null != responses.getJson()) {
					try {
						JSONObject jsonObject2 = new JSONObject(responses
								.getJson());
						JSONObject jsonObject3 = jsonObject2
								.optJSONObject("propsConfig");
						if (null != jsonObject3) {
							result = jsonObject3.optDouble("rate", 0.0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return result;

	}

	/**
	 * 获取KYB账单信息
	 * 
	 * @param uid
	 * @param lastTime
	 * @param handler
	 * @return
	 */
	public List<KYRecord> getKYBBill(int uid, long lastTime, Handler handler) {
		String request = KYRequestUtils.getKYBBillParams(uid, lastTime, pref);
		return returnRecords("getKYBBill", request, handler);
	}

	/**
	 * 获取道具帐单信息
	 * 
	 * @param uid
	 * @param lastTime
	 * @param handler
	 * @return
	 */
	public List<KYRecord> getPropsBill(int uid, long lastTime, Handler handler) {
		// Builds its request with the same parameter helper as getKYBBill. Only the endpoint
		// differs.
		String request = KYRequestUtils.getKYBBillParams(uid, lastTime, pref);
		return returnRecords("getPropsBill", request, handler);
	}

	/**
	 * 获取个人保险柜的道具列表
	 * 
	 * @param uid
	 * @return
	 */
	public List<KYProps> getMyProps(int uid, Handler handler) {
		String request = KYRequestUtils.getGetPersonVaultParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getMyProps", request);
		if (responses != null) {
			int code = responses.getCode();
			String result = responses.getJson();

			// A null body is reported through the handler as if it were an error code. An empty
			// array gives null from analysisProps.
			if (code == 0 && result != null) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					return analysisProps(jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 兑换KYB
	 * 
	 * @param uid
	 * @param pid
	 * @return true is success, false is failure.
	 */
	public boolean exchangeKYB(int uid, int pid, Handler handler) {
		String request = KYRequestUtils.getExchangeKYBParams(uid, pid, pref);
		return returnBooleanValue("exchangeKYB", request, handler);
	}

	/**
	 * 获取出售的道具
	 * 
	 * @param uid
	 * @return Object[] 长度为2 0-KYB 1-道具列表
	 */
	public Object[] getSalePropsList(int uid, Handler handler) {
		String request = KYRequestUtils.getGetPersonVaultParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSalePropsList",
				request);
		if (responses != null) {
			int code = responses.getCode();
			String result = responses.getJson();

			// A code of 0 with a null body falls through to the error message, just like a
			// non-zero code.
			if (code == 0 && result != null) {
				// Slot 0 holds the "KYB" count from "cashBox" as a boxed Integer, and 0 when the
				// key is missing. Slot 1 holds the parsed props list, which is null when "props"
				// is absent or empty.
				Object[] objects = new Object[2];
				try {
					JSONObject resultJson = new JSONObject(result);
					int KYBNum = resultJson.optJSONObject("cashBox").optInt(
							"KYB");
					JSONArray jsonArray = resultJson.optJSONArray("props");
					List<KYProps> list = analysisProps(jsonArray);
					objects[0] = KYBNum;
					objects[1] = list;
					return objects;
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the array is still returned, so either slot may be left
					// null. Callers must check both entries and not just the array.
					return objects;
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	private List<KYProps> analysisProps(JSONArray jsonArray) {
		try {
			// A null or empty array gives null, not an empty list, so callers must null-check.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<KYProps> list = new ArrayList<KYProps>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is cast straight to JSONObject, so the array must hold only
					// objects.
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					KYProps kyProps = new KYProps().analysisKYPropse(jsonObject);
					list.add(kyProps);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
 
	/**
	 * 解析金额列表
	 * 
	 * @param result
	 * @return
	 */
	private List<KYMoney> analysisKYMoneys(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			// An empty array and a parse failure both give null, never an empty list.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<KYMoney> list = new ArrayList<KYMoney>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Elements are cast to JSONObject, so the array must hold only objects.
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					KYMoney kyMoney = new KYMoney().analysisKYMoney(jsonObject);
					list.add(kyMoney);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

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
					if (status == KYInvitation.STATUS21 || status == KYInvitation.STATUS31 || status == KYInvitation.STATUS41) {
						if (status == KYInvitation.STATUS41) {
							if (role.equals("A")) {
								if (invitation.isHaveEvaluationB()) {
									return null;
								}
							} else if (role.equals("B") || role.equals("C")) {
								if (invitation.isHaveEvaluationA()) {
									return null;
								}
							}
						} else if (status == KYInvitation.STATUS31) {
							if (role.equals("A")) {
								if (!bFin) {
									return null;
								}
							} else if (role.equals("B") || role.equals("C")) {
								if (bFin) {
									return null;
								}
							}
						} else if (status == KYInvitation.STATUS21) {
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

	/**
	 * A bill's records (getKYBBill, getPropsBill), parsed as getChargeList parses its own. Failures
	 * show a message as returnBooleanValue does and give null.
	 */
	private List<KYRecord> returnRecords(String action, String request, Handler handler) {
		KYHttpJson responses = httpAgent.sendMessage(action, request);
		if (responses != null) {
			if (responses.getCode() == 0) {
				return analysisRecord(responses.getJson());
			}
			showErrorMessage(handler, responses.getMsg());
		} else {
			showErrorMessage(handler, mContext.getString(R.string.http_nullresponse));
		}
		return null;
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
