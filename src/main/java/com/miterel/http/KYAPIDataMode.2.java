package com.miterel.http;

import android.os.Handler;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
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
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.LevelSet;
import com.miterel.mode.Video;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server responses into model objects. The string parsers return null for null, empty or
 * "[]" content and when the JSON does not parse.
 */
public class KYAPIDataMode {
    private KYPreferences pref;
    private KYHttpAgent httpAgent;
    KYUserInfo user;
    int i = 0;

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
}
