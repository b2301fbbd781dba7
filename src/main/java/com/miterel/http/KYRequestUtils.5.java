package com.miterel.http;

import android.text.TextUtils;

import com.miterel.base.KYPreferences;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYLocation;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.WorkPicture;
import com.miterel.util.StringUtils;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build JSON request bodies for the various server calls:
 * search, shop management, members, favourites and coupons. Each helper returns
 * the body as a string.
 */
public class KYRequestUtils {

    /**
     * Builds the search body. The skill filter is always sent, while the other filters are added
     * only when isSearch is true. Zero, empty or whole-range values leave a filter out rather than
     * sending it empty.
     */
    public static String getSearchOtherParams(int uid, String lat, String lon, int skip, int limit, String skill,
            boolean firstPg, boolean isSearch, String sex, int lvf, String spaceTime, int priceMin, int priceMax,
            int auth, int reputationMin, int reputationMax, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject selectorObj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        JSONArray skillArray = new JSONArray();
        JSONObject priceObj = new JSONObject();
        JSONObject repObj = new JSONObject();
        // The skill array always holds exactly one element, so "skillCond" is sent even for a
        // plain listing where isSearch is false.
        skillArray.put(skill);
        try {
            obj.put("uid", uid);
            obj.put("lat", lat);
            obj.put("lon", lon);
            obj.put("skip", skip);
            obj.put("limit", limit);
            // The key is present only on the first page. Passing false leaves it out rather than
            // sending false.
            if (firstPg)
                obj.put("firstPg", firstPg);
            selectorObj.put("skillCond", skillArray);
            if (isSearch) {
                // "\u5168\u90e8" means no filter on that field
                if (!StringUtils.isEmpty(sex) && !sex.equals("\u5168\u90e8"))
                    selectorObj.put("sex", sex);
                if (!StringUtils.isEmpty(spaceTime) && !spaceTime.equals("\u5168\u90e8"))
                    selectorObj.put("leisure", spaceTime);
                // a zero maximum means the range is open upwards
                if (priceMin > 0 && priceMax == 0) {
                    priceObj.put("min", priceMin);
                    selectorObj.put("priceCond", priceObj);
                } else if (priceMax > priceMin) {
                    priceObj.put("min", priceMin);
                    priceObj.put("max", priceMax);
                    selectorObj.put("priceCond", priceObj);
                }
                // Only a positive value is sent. Zero or negative leaves authentication out of the
                // filter.
                if (auth > 0)
                    selectorObj.put("authCond", auth);
                // Reputation follows the same rules as price: a positive min with a zero max sends
                // only "min", max above min sends both, and anything else sends no repCond.
                if (reputationMin > 0 && reputationMax == 0) {
                    repObj.put("min", reputationMin);
                    selectorObj.put("repCond", repObj);
                } else if (reputationMax > reputationMin) {
                    repObj.put("min", reputationMin);
                    repObj.put("max", reputationMax);
                    selectorObj.put("repCond", repObj);
                }
            }
            // The selector is attached even when it holds only the skill condition.
            obj.put("selector", selectorObj);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The list must not be null. An empty list gives an empty "imgs" array.
     */
    public static String getRequestAuthParams(int uid, List<WorkPicture> list, String to, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject imgObj = new JSONObject();
                // Null entries are skipped, so "imgs" can be shorter than the list, and the
                // positions of the remaining images shift up.
                if (list.get(i) != null) {
                    String L = list.get(i).getL();
                    String S = list.get(i).getS();
                    imgObj.put("L", L);
                    imgObj.put("S", S);
                    array.put(imgObj);
                }
            }
            obj.put("uid", uid);
            obj.put("imgs", array);
            obj.put("to", to);
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The first-open body carries no "mc" object, and its "version" comes from the channel code,
     * not the local version used by other requests.
     */
    public static String getRequestTheFirstOpen(String deviceId, String phone, String lon, String lat, KYPreferences pref){
        JSONObject obj = new JSONObject();
        try {
            obj.put("phoneHwId", deviceId);
            obj.put("phone", phone);
            obj.put("lon", lon);
            obj.put("lat", lat);
            obj.put("version", pref.getChannelCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getRequestNewsSummary(int uid, KYPreferences pref){
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            JSONObject mcObj = new JSONObject();
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getPersonsLookedMe(int uid, long lastTime, KYPreferences pref){
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("lastTime", lastTime);
            JSONObject mcObj = new JSONObject();
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The exit body holds nothing but the "mc" object.
     */
    public static String getRequestExit(KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getSearchSelTradeParams(int uid, String lat, String lon, int tid, String addr, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject fieldObj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("lat", lat);
            obj.put("lon", lon);
            obj.put("tid", tid);
            obj.put("addr", addr);
            // Each field listed under "fields" is set to 1. Adding another field means adding
            // another key with the same value.
            fieldObj.put("headImg", 1);
            fieldObj.put("nickname", 1);
            obj.put("fields", fieldObj);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getconfirmInviteParams(int uid, String lat, String lon, int invitId, String address, int type,
            KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("lat", lat);
            obj.put("lon", lon);
            obj.put("invitId", invitId);
            obj.put("addr", address);
            obj.put("type", type);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Uid and coordinates are optional here. The city is always sent.
     */
    public static String getClientModuleParams(KYPreferences pref, int uid, String ui, String lat, String lon){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            // A uid of 0 is left out rather than sent as 0.
            if (uid != 0)
                obj.put("uid", uid);
            obj.put("ui", ui);
            // Null or empty coordinates are left out. A non-empty string is sent as given, without
            // any check that it is numeric.
            if (lat != null && lat.length() != 0)
                obj.put("lat", lat);
            if (lon != null && lon.length() != 0)
                obj.put("lon", lon);
            obj.put("ct", pref.getCity());

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getShopGetClientModuleParams(int uid, String ui, String city, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            // A uid of 0 is left out, while "ui" and "city" are always sent.
            if (uid != 0)
                obj.put("uid", uid);
            obj.put("ui", ui);
            obj.put("city", city);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Only fields that are set are sent: ids and the invite code when non-zero, strings when
     * non-empty, nested objects when non-null. Leaving a field unset therefore omits the key
     * rather than sending an empty value. kyShopInfo must not be null.
     */
    public static String getSaveShopInfoParams(KYPreferences pref,int uid,KYShopInfo kyShopInfo){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);

            if(kyShopInfo.getShopId() != 0)
                obj.put("shopId", kyShopInfo.getShopId());
            if(!TextUtils.isEmpty(kyShopInfo.getShopName()))
                obj.put("name", kyShopInfo.getShopName());
            if(kyShopInfo.getInviteCode() != 0)
                obj.put("code", kyShopInfo.getInviteCode());
            if(!TextUtils.isEmpty(kyShopInfo.getClassStr())) {
                obj.put("busType", kyShopInfo.getClassStr());
            }
            if(!TextUtils.isEmpty(kyShopInfo.getAddr()))
                obj.put("addr", kyShopInfo.getAddr());
            if(!TextUtils.isEmpty(kyShopInfo.getContact()))
                obj.put("contact", kyShopInfo.getContact());
            if(!TextUtils.isEmpty(kyShopInfo.getPhone()))
                obj.put("phone", kyShopInfo.getPhone());
            if(!TextUtils.isEmpty(kyShopInfo.getTp()))
                obj.put("tp", kyShopInfo.getTp());
            if(!TextUtils.isEmpty(kyShopInfo.getSlogan()))
                obj.put("slogan", kyShopInfo.getSlogan());
            if(!TextUtils.isEmpty(kyShopInfo.getIntro()))
                obj.put("intro", kyShopInfo.getIntro());
            if(!TextUtils.isEmpty(kyShopInfo.getPhone()))
                obj.put("phone", kyShopInfo.getPhone());
            if(!TextUtils.isEmpty(kyShopInfo.getLocAddr()))
                obj.put("locAddr", kyShopInfo.getLocAddr());

            // Latitude and longitude are sent nested under "loc", not as top-level keys as in the
            // other requests.
            if(kyShopInfo.getLocation() != null) {
                KYLocation location = kyShopInfo.getLocation();
                JSONObject locObj = new JSONObject();
                locObj.put("lat", location.getLat());
                locObj.put("lon",location.getLon());
                obj.put("loc",locObj);
            }
            if(kyShopInfo.getLogo() != null) {
                KYImage logo = kyShopInfo.getLogo();
                JSONObject logoObj = new JSONObject();
                logoObj.put("L",logo.getL());
                logoObj.put("S",logo.getS());
                obj.put("logo",logoObj);
            }
            // The background image uses the same {"L","S"} shape as the logo, under the key
            // "bgImg".
            if(kyShopInfo.getBgImg() != null) {
                KYImage logo = kyShopInfo.getBgImg();
                JSONObject logoObj = new JSONObject();
                logoObj.put("L",logo.getL());
                logoObj.put("S",logo.getS());
                obj.put("bgImg",logoObj);
            }

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getSubmitLicenseParams(KYPreferences pref,int uid,int shopId,String licenseId,KYImage image){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("licenseId", licenseId);
            // Without an image the "licenseImg" key is left out, while the license id is always
            // sent.
            if(image != null){
                JSONObject mObj = new JSONObject();
                mObj.put("L",image.getL());
                mObj.put("S",image.getS());
                obj.put("licenseImg",mObj);
            }

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * smsId and validNum are always sent, even when zero. The login password is sent only when
     * non-empty.
     */
    public static String getShopJoinMemberParams(KYPreferences pref,int uid,KYUserInfo user,int shopId,String job,int smsId,String loginPwd,int validNum){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("job", job);
            obj.put("smsId", smsId);
            obj.put("validNum", validNum);
            if(!TextUtils.isEmpty(loginPwd))
                obj.put("loginPwd", loginPwd);
            if(user != null) {
                // A member uid of 0 is left out. The user's other fields are sent whenever user is
                // non-null.
                if (user.getUid() != 0)
                    obj.put("memberUid", user.getUid());
                obj.put("nickname", user.getNickname());
                obj.put("headImg", user.getHeadImg());
                obj.put("sex", user.getSex());
                obj.put("birthday", user.getBirthday());
                obj.put("phone", user.getPhone());
            }
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Unlike the join body, "selUid" is sent even when the user's uid is 0.
     */
    public static String shopModifyMemberParams(KYPreferences pref,int uid,KYUserInfo user,String job){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("job", job);
            if(user != null) {
                obj.put("selUid", user.getUid());
                obj.put("nickname", user.getNickname());
                obj.put("headImg", user.getHeadImg());
                obj.put("birthday", user.getBirthday());
            }
            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getShopGetMemberListParams(KYPreferences pref,int uid,int shopId){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * uidArray must not be null. Its order is kept in "employees", and an empty array sends an
     * empty list.
     */
    public static String shopServiceChangeMemberParams(KYPreferences pref,int uid,int shopId,int sskid,Integer[] uidArray,int iChg){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("sskid", sskid);
            JSONArray array = new JSONArray();
            // Each element is put as an Integer object. The array is copied element by element
            // into a new JSONArray.
            for(int i=0;i<uidArray.length;i++)
                array.put(uidArray[i]);
            obj.put("employees",array);
            obj.put("iChg", iChg);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getShopUnbindMumberParams(KYPreferences pref,int uid,int selUid,int shopId){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("selUid", selUid);
            obj.put("shopId", shopId);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getShopGetFavListParams(KYPreferences pref,int uid,int shopId,int limit,long time){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("limit", limit);
            obj.put("time", time);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String shopGetRecentInvitListParams(KYPreferences pref,int uid,int shopId,int limit,int skip){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("limit", limit);
            obj.put("skip", skip);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getMyFavShopsParams(KYPreferences pref,int uid,long lastTime){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            // The caller's lastTime is sent under the key "time", as in the favourite and account
            // requests.
            obj.put("time", lastTime);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getShopAcctChangeParams(KYPreferences pref,int uid,int shopId,int dir,long lastTime){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("dir", dir);
            obj.put("time", lastTime);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The page size is fixed at 10. The service filter is sent only for a positive sskid.
     */
    public static String shopGetServiceJudgeParams(int uid, int shopId, long time,int sskid, KYPreferences pref){
        JSONObject mObj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            mObj.put("v",pref.getLocalVersion());
            mObj.put("p","android");
            // A caller cannot change this page size. Paging relies on "time" alone.
            mObj.put("limit",10);
            mObj.put("uid",uid);
            mObj.put("shopId",shopId);
            if(sskid > 0)
                mObj.put("sskid", sskid);
            mObj.put("time",time);

            mcObj.put("exp",pref.getExp());
            mcObj.put("mt",pref.getMt());
            mObj.put("mc",mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObj.toString();
    }

    public static String shopAllMyEvasParams(int uid, long time, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            // The page size is fixed at 10, the same as the other evaluation lists.
            obj.put("limit", 10);
            obj.put("uid", uid);
            obj.put("time", time);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String shopGetUnreadEvalsParams(int uid, int shopId, long time, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            // The page size is fixed at 10, the same as the other evaluation lists.
            obj.put("limit", 10);
            obj.put("uid", uid);
            obj.put("time", time);
            obj.put("shopId",shopId);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * tp must not be null. equals is called on it inside the try, and only JSONException is caught
     * there.
     */
    public static String saveNewCouponsParams(int uid,int shopId,String tp,int disMoney,int minCost,int num,long sTime,long eTime,KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("tp", tp);
            // The minimum spend is sent only for the "minCost" type. For any other type, minCost
            // is ignored, while disMoney, num and both times are always sent.
            if(tp.equals("minCost"))
                obj.put("minCost", minCost);
            obj.put("disMoney", disMoney);
            obj.put("num", num);
            obj.put("sTime", sTime);
            obj.put("eTime", eTime);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String closeCouponsParams(int uid,int shopId,int cid,KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("shopId", shopId);
            obj.put("cid", cid);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getCouponParams(int uid, int cid, KYPreferences pref){
        JSONObject obj = new JSONObject();
        JSONObject mcObj = new JSONObject();
        try {
            obj.put("v", pref.getLocalVersion());
            obj.put("p", "android");
            obj.put("uid", uid);
            obj.put("cid", cid);

            mcObj.put("exp", pref.getExp());
            mcObj.put("mt", pref.getMt());
            obj.put("mc", mcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
