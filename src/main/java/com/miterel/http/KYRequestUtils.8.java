package com.miterel.http;

import android.text.TextUtils;

import com.miterel.base.KYPreferences;
import com.miterel.mode.KYImage;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build JSON request parameter strings for a range of API
 * calls.
 */
public class KYRequestUtils {

    /**
     * 发布或修改服务参数
     * 
     * @param uid
     * @param descStr
     * @param skillStr
     * @param price
     * @param priceTypeInt
     * @param sskid
     * @param works
     * @param employees
     * @param remarksStr
     * @return
     */
    public static String getPostServiceManagerParams(int uid, String descStr, String skillStr, int price,
            int priceTypeInt, int sskid, List<KYImage> works, List<Integer> employees, String remarksStr, int shopId,
            int duration, KYPreferences pref) {
        // Every builder here attaches "mc":{"exp":...,"mt":...} taken from pref, but only some
        // also add "v" and "p":"android". pref must be non-null; outside getServiceManagerParams a
        // null pref throws to the caller. If a put throws a JSONException, the error is only
        // printed and the partly built object is still returned.
        JSONObject json = new JSONObject();
        JSONObject priceJson = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("intro", descStr);
            json.put("skill", skillStr);
            json.put("shopId", shopId);

            // Price travels as a nested object. For example, price 50 with priceTypeInt 1 gives
            // "price":{"unit":50,"type":1}.
            priceJson.put("unit", price);
            priceJson.put("type", priceTypeInt);
            json.put("price", priceJson);
            json.put("duration", duration);

            // An sskid of 0 leaves the key out entirely rather than sending 0.
            if (sskid != 0) {
                json.put("sskid", sskid);
            }
            // A null or empty list sends no "works" key at all. Each entry must be non-null: a
            // null item throws at getS, and that NullPointerException is not caught here.
            if (works != null && works.size() > 0) { // 作品列表
                JSONArray workArray = new JSONArray();
                for (int i = 0; i < works.size(); i++) {
                    KYImage kyImage = works.get(i);
                    JSONObject addImageJson = new JSONObject();
                    addImageJson.put("S", kyImage.getS());
                    addImageJson.put("L", kyImage.getL());
                    workArray.put(addImageJson);
                }
                json.put("works", workArray);
            }
            // A null or empty list sends no "employees" key. Otherwise the ids are copied in list
            // order.
            if (employees != null && employees.size() > 0) {
                JSONArray employeesArray = new JSONArray();
                for (int i = 0; i < employees.size(); i++) {
                    employeesArray.put(employees.get(i));
                }
                json.put("employees", employeesArray);
            }
            // A null remarksStr leaves "remark" out, because org.json's put removes a name whose
            // value is null. The same holds for every String or boxed argument passed straight to
            // put in this class.
            json.put("remark", remarksStr);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取服务或服务人员列表参数
     * 
     * @param uid
     * @param shopId
     * @param type
     * @return
     */
    public static String getServiceManagerParams(int uid, int shopId, String type, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("shopId", shopId);
            // type must be non-null. A null type throws a NullPointerException here, and the
            // general catch below swallows it. The returned string then holds only uid and shopId,
            // without v, p or mc. Any type other than the two listed sends no "from" key.
            if (type.equals("service_skiller")) {
                json.put("from", 2);
            } else if (type.equals("iDiscount")) {
                json.put("from", 1);
            }
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取销售信息详情参数
     * 
     * @param uid
     * @param skid
     * @return
     */
    public static String getSaleSkillDetailParams(int uid, int skid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 举报分享参数
     * 
     * @param uid
     * @param tid
     * @param tp
     * @param pf
     * @param link
     * @return
     */
    public static String getReportSharedParams(int uid, int tid, String tp, String pf, String link, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("tid", tid);
            json.put("tp", tp);
            json.put("pf", pf);
            // TextUtils.isEmpty treats null and "" alike, so either one leaves "url" out.
            if (!TextUtils.isEmpty(link)) {
                json.put("url", link);
            }
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 设置展示语参数
     * 
     * @param uid
     * @param skid
     * @param pTag
     * @return
     */
    public static String getSetMyPTagParams(int uid, int skid, String pTag, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("pTag", pTag);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 收藏销售信息参数
     * 
     * @param uid
     * @param skid
     * @param fav
     * @param cmt
     * @return
     */
    public static String getMarkFavSkillParams(int uid, int skid, int fav, String cmt, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("fav", fav);
            // As with url, a null or empty cmt omits "cmt". This builder sends no "v" or "p".
            if (!TextUtils.isEmpty(cmt)) {
                json.put("cmt", cmt);
            }
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 删除我的收藏参数
     * 
     * @param uid
     * @param skid
     * @param time
     * @param ftp
     * @return
     */
    public static String getSkillFavParams(int uid, int skid, long time, int ftp, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("skid", skid);
            json.put("time", time);
            json.put("ftp", ftp);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取收藏库列表参数
     * 
     * @param uid
     * @param time
     * @return
     */
    public static String getMyFavSkillParams(int uid, long time, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("time", time);
            // The coordinates come from pref rather than from the arguments, so this request
            // carries whatever location was last stored.
            json.put("lat", pref.getLatitude());
            json.put("lon", pref.getLongitude());
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获得评论列表参数
     * 
     * @param uid
     * @param skid
     * @param selUid
     * @param time
     * @return
     */
    public static String getSaleCommentParams(int uid, int skid, int selUid, long time, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");

            // For skid, selUid and time, zero means "not given": each key is sent only when its
            // value is non-zero. For example, skid 0 with selUid 7 sends selUid alone.
            if (skid != 0) {
                json.put("skid", skid);
            }
            if (selUid != 0) {
                json.put("selUid", selUid);
            }
            if (time != 0) {
                json.put("time", time);
            }
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 他的所有销售信息
     * 
     * @param uid
     * @param selUid
     * @return
     */
    public static String getAUserSaleSkillParams(int uid, int selUid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("selUid", selUid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取目录
     * 
     * @param uid
     * @return
     */
    public static String getCatalogParams(int uid, int pid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            // Only 0 gets the string form; negative ids are still sent as numbers.
            if(pid==0){
            	// When pid is 0 the key is filled with the four-character string "null", not JSON
            	// null, so the output holds "pid":"null". Any other value goes out as a number.
            	// Skipping the key or using JSONObject.NULL would change what is sent.
            	json.put("pid", "null");
            }else{
            	json.put("pid", pid);
            }
            
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 兑换爱旺比
     * 
     * @param uid
     * @param pid
     * @return
     */
    public static String getExchangeKYBParams(int uid, int pid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("pid", pid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 购买道具
     * 
     * @param uid
     * @param pid
     * @param num
     * @return
     */
    public static String getBuyPropsParams(int uid, int pid, int num, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("pid", pid);
            json.put("num", num);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 赠送道具
     * 
     * @param uid
     * @param phone
     * @param pids
     * @param nums
     * @return
     */
    public static String getExchangePropsToParams(int uid, String phone, Integer[] pids, Integer[] nums, int toWhere,
            KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        JSONArray propsArray = new JSONArray();
        JSONObject extJson = new JSONObject();
        try {
            json.put("uid", uid);
            // Pairs pids[i] with nums[i]. pids {3, 5} with nums {2, 1} gives
            // [{"pid":3,"num":2},{"pid":5,"num":1}]. If the lengths differ nothing is added, so
            // pids {3, 5} with nums {2} sends "props":[]. Both arrays must be non-null: only
            // JSONException is caught, so a null array throws out of the method.
            if (pids.length == nums.length) {
                for (int i = 0; i < pids.length; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pid", pids[i]);
                    jsonObject.put("num", nums[i]);
                    propsArray.put(jsonObject);
                }
            }
            json.put("props", propsArray);
            // The phone sits in a nested object, giving "ext":{"phone":"..."}. With a null phone,
            // org.json drops the key and "ext" goes out as {}.
            extJson.put("phone", phone);
            json.put("ext", extJson);
            json.put("toWhere", toWhere);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 提现道具
     * 
     * @param uid
     * @param pids
     * @param nums
     * @return
     */
    public static String getWithdrawalPropsParams(int uid, Integer[] pids, Integer[] nums, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        JSONArray propsArray = new JSONArray();
        try {
            json.put("uid", uid);
            // Same pairing rule as the gift builder. Mismatched lengths send an empty "props"
            // array, and a null array throws to the caller.
            if (pids.length == nums.length) {
                for (int i = 0; i < pids.length; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pid", pids[i]);
                    jsonObject.put("num", nums[i]);
                    propsArray.put(jsonObject);
                }
            }
            json.put("props", propsArray);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取爱旺比流水
     * 
     * @param uid
     * @param lastTime
     * @return
     */
    public static String getKYBBillParams(int uid, long lastTime, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("lastTime", lastTime);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取道具配置
     * 
     * @param uid
     * @return
     */
    public static String getPropsConfParams(int uid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取系统消息
     * 
     * @param uid
     * @param msgTime
     * @param limit
     * @return
     */
    public static String getSystemMsgParams(int uid, long msgTime, int limit, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("msgTime", msgTime);
            json.put("limit", limit);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 删除系统消息
     * 
     * @param uid
     * @param mid
     * @param delTp
     * @param pref
     * @return
     */
    public static String getDelSystemMsgParams(int uid, int mid, int delTp, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("mid", mid);
            json.put("delTp", delTp);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取需求和邀请
     * 
     * @param uid
     * @param lat
     * @param lon
     * @param isFirstPage
     * @param pref
     * @return
     */
    public static String getDemandAndInviteParams(int uid, String lat, String lon, boolean isFirstPage,
            KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("lat", lat);
            json.put("lon", lon);
            // "page":"index" is added only for the first page; later pages send no page key.
            if (isFirstPage) // 是否第一页
            {
                json.put("page", "index");
            }
            // myShopId is sent only when the stored shop id is positive; 0 or a negative id leaves
            // it out.
            if (pref.getShopId() > 0) {
                json.put("myShopId", pref.getShopId()); // 我的店铺
            }
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 确认支付
     * 
     * @param uid
     * @param invitId
     * @param pref
     * @return
     */
    public static String getEnsurePayParams(int uid, int invitId, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("invitId", invitId);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 个人标签
     * 
     * @param uid
     * @param role
     * @param selUid
     * @return
     */
    public static String getUserTagsParams(int uid, String role, int selUid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("selUid", selUid);
            json.put("role", role);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 群组消息接收参数
     * 
     * @param uid
     * @return
     */
    public static String getBeginRecMsgParams(int uid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            // The id goes out under "recUid", not "uid".
            json.put("recUid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 发起拆分参数
     * 
     * @param uid
     * @param fo
     * @return
     */
    public static String getMoneyGiftParams(int uid, String fo, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("fo", fo);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 开拆参数
     * 
     * @param uid
     * @param fo
     * @return
     */
    public static String getOpenMoneyGiftParams(int uid, String fo, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("fo", fo);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 完成分享参数
     * 
     * @param uid
     * @param what
     * @param id
     * @return
     */
    public static String getFinishedSharingParams(int uid, String what, int id, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("what", what);
            json.put("id", id);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 点击操作参数
     * 
     * @param uid
     * @param act
     * @return
     */
    public static String getClickParams(int uid, String act, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("act", act);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 摇一摇文案参数
     * 
     * @param uid
     * @return
     */
    public static String getShakeContentParams(int uid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 设置推送参数
     * 
     * @param uid
     * @param bQuiet
     * @param sTime
     * @param eTime
     * @return
     */
    public static String getSetSmsSettingParams(int uid, int bQuiet, int sTime, int eTime, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        // The settings travel nested under "set", giving
        // "set":{"bQuiet":1,"sTime":...,"eTime":...} beside uid and mc.
        JSONObject setJson = new JSONObject();
        try {
            setJson.put("bQuiet", bQuiet);
            // The quiet-hour bounds are sent only when bQuiet is exactly 1. For any other value,
            // sTime and eTime are ignored and "set" holds bQuiet alone.
            if (bQuiet == 1) {
                setJson.put("sTime", sTime);
                setJson.put("eTime", eTime);
            }
            json.put("set", setJson);
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取敏感词资源参数
     * 
     * @param uid
     * @return
     */
    public static String getResourceMinganciParams(int uid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            // The key value is fixed, so every call sends the same "keywordFile2".
            json.put("key", "keywordFile2");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 店铺红包参数
     * 
     * @param uid
     * @param shopId
     * @param shid
     * @param st
     * @param pref
     * @return
     */
    public static String shopRemHbParams(int uid, int shopId, int shid, int st, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("shopId", shopId);
            json.put("shid", shid);
            json.put("st", st);
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 创造红包
     * 
     * @param uid
     * @param shopId
     * @param sskid
     * @param dPrice
     * @param needCnt
     * @param sCnt
     * @param expTime
     * @param intro
     * @param works
     * @param pref
     * @return
     */
    public static String shopCreateHbParams(int uid, int shopId, int sskid, int dPrice, int needCnt, int sCnt,
            int expTime, String intro, List<KYImage> works, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("shopId", shopId);
            // Unlike the service builder, sskid is sent even when it is 0.
            json.put("sskid", sskid);
            json.put("dPrice", dPrice);
            json.put("needCnt", needCnt);
            json.put("sCnt", sCnt);
            json.put("expTime", expTime);
            // The key is spelled "introdution". Renaming it changes the field name in the request.
            json.put("introdution", intro);
            JSONArray jsonArray = new JSONArray();
            // works must be non-null, because a null list throws out of the method. Null entries
            // are skipped, so three entries with one null yield two images. Unlike the service
            // builder, "images" is always sent, as [] when the list is empty.
            for (int i = 0; i < works.size(); i++) {
                JSONObject imgJson = new JSONObject();
                if (works.get(i) != null) {
                    String l = works.get(i).getL();
                    String s = works.get(i).getS();
                    imgJson.put("L", l);
                    imgJson.put("S", s);
                    jsonArray.put(imgJson);
                }
            }
            json.put("images", jsonArray);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取店铺红包列表
     * 
     * @param uid
     * @param shopId
     * @param limit
     * @param skip
     * @param pref
     * @return
     */
    public static String shopGetHbsParams(int uid, int shopId, int limit, int skip, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("shopId", shopId);
            json.put("limit", limit);
            json.put("skip", skip);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取用户预支付砍价信息
     * 
     * @param uid
     * @param ushid
     * @param pref
     * @return
     */
    public static String getUserPrepayBargainParams(int uid, int ushid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("ushid", ushid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 查询店铺HUB信息参数
     * 
     * @param uid
     * @param cCode
     * @param shopId
     * @param pref
     * @return
     */
    public static String findShopHUBDriverInfoParams(int uid, String cCode, Integer shopId, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            json.put("cCode", cCode);
            // shopId is boxed, so a null value drops the "shopId" key instead of sending 0. A null
            // cCode likewise drops "cCode".
            json.put("shopId", shopId);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 检查我的Fn参数
     * 
     * @param uid
     * @param pref
     * @return
     */
    public static String getCheckMyFnParams(int uid, KYPreferences pref) {
        JSONObject json = new JSONObject();
        JSONObject mcJson = new JSONObject();
        try {
            json.put("v", pref.getLocalVersion());
            json.put("p", "android");
            json.put("uid", uid);
            mcJson.put("exp", pref.getExp());
            mcJson.put("mt", pref.getMt());
            json.put("mc", mcJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

}
