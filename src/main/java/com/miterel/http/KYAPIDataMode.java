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

public class KYAPIDataMode {
    KYAuction auction;
    KYAuctionBid auctionBid;
    KYUserInfo user;
    /**
     * Local text shown when the stored forbidden-login flag is 17 and the server gave no message
     * of its own.
     */
    private String error17Tip = "您的帐号涉及违规信息，已被封锁";
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 0;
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

}
