/*
 * Holds one seller's offer of a skill as the client shows it: price and discount, sale state,
 * ratings, sample media, comments, seller and shop, popularity lists, skill scores and rankings.
 * analysisKYSellingSkill builds a new instance from a server JSON object. It reads plain fields
 * with the lenient opt getters and passes nested objects to the parse methods of KYPrice, KYImage,
 * KYVideo, KYInvitComment, KYLevel, KYLastFavSkill, KYSKRankingRet and KYRank. Parts missing from
 * the JSON keep the field's initial value, which is an empty list or fresh object for some fields
 * and null for others. The parser never reads or writes the receiver's own fields, so an empty
 * instance serves to call it.
 */
package com.miterel.mode;

import com.miterel.base.KYUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYSellingSkill implements Serializable {
    public static final int STATE1 = 1;
    public static final int STATE2 = 2;
    public static final int STATE3 = 3;
    public static final int EXECTYPE_ONLINE = 1;// 线上执行服务
    public static final int EXECTYPE_OUTLINE = 2;// 线下执行服务
    /**
     * Fixed explicitly so the serialized form's identity does not rest on a default the compiler
     * computes from the class shape.
     */
    private static final long serialVersionUID = -6728967299614425900L;
    /**
     * Raw integer taken from "allowSetSkillBTop"; an absent key gives 0.
     */
    private int allowSetSkillBTop;// 能否设置技能置顶
    private int uid;// 用户id
    private int skid;// 技能id
    private int sskid;// 销售技能id
    private String skillName;// 技能名称
    private int duration;// 卖的持续时间
    /**
     * Filled from the JSON key "st", not "state".
     */
    private int state;// 销售状态
    /**
     * Non-null from the start. The parser only uses this instance as the receiver for
     * analysisKYPrice and then stores whatever that call returns in its place.
     */
    private KYPrice price = new KYPrice();
    /**
     * This list, videos and comments start empty and are replaced by the parser only when the
     * matching JSON array ("works", "video", "comments") is present.
     */
    private List<KYImage> works = new ArrayList<KYImage>();
    private List<KYVideo> videos = new ArrayList<KYVideo>();
    private List<KYInvitComment> comments = new ArrayList<KYInvitComment>();
    private int buyCnt;// 已售次数或被接受次数
    private double favRate;// 好评率
    private double unFavRate;// 差评率
    /**
     * When the parser sets it, it always has length 3. It stays null if "evaluate" is absent or
     * empty.
     */
    private int[] evaluate;// 评语
    private int iDiscount;// 折扣
    private int dPrice;// 折扣后销售价格
    /**
     * Null unless the JSON carries a "shopInfo" object, unlike price and pu, which start non-null.
     */
    private KYShopInfo shopInfo;
    /**
     * Read from the JSON key "intro".
     */
    private String desc;// 卖家描述
    private String remark;// 卖的反馈信息
    private int execType;// 执行方式: 1 线上执行服务 2 线下执行服务
    /**
     * Read from the JSON key "goodEvPer", with a capital P.
     */
    private int goodEvper;// 技能的五星好评

    /**
     * Taken as the raw "reason" string; "" when absent.
     */
    private String reason;

    /**
     * Set only through a constructor or setChecked; the parser leaves it false.
     */
    private boolean isChecked;

    private int favSum = 0;// 所有等级的 最新最热技能详单的总数
    private int favNum = 0;// 当前分类正在显示的 最新最热技能详单的总数
    /**
     * Starts empty. The parser swaps in a new list whenever "lastFavs" is present, even an empty
     * one.
     */
    private List<KYLastFavSkill> lastFavs = new ArrayList<KYLastFavSkill>();
    /**
     * Starts as a fresh object, so it is non-null unless a setter stores null.
     */
    private KYLastFavSkill lastFav = new KYLastFavSkill();// 最热详单(本技能）

    // -----------卖家信息--------
    private KYUserInfo pu = new KYUserInfo();// 卖的用户信息

    private int skillCnt;// 技能成交数

    private int curScore; // 当前技能分数

    private int maxScore;// 技能当前满经验值

    private int compRate; // 技能评测难度

    private int skwNum; // 工作样品数

    /**
     * Null unless the JSON "lastSkillWork" object also contains a "thumbs" array.
     */
    private LastWork lastSkillWork;// 最新技能工作

    private int skScore; // 技能分数

    private int nextLevelScore; // 下一技能等级分数

    /**
     * This and skNextRankingRet are parsed by the same KYSKRankingRet parser, from "skRankingRet"
     * and "skNextRankingRet" respectively.
     */
    private KYSKRankingRet skRankingRet; // 详细分数对应的排名信息，当前技能详细分数

    private KYSKRankingRet skNextRankingRet; // 详细分数对应的排名信息，下一级别技能详细分数

    /**
     * 所属城市
     */
    private KYRank cityRank;
    /**
     * 所属全国
     */
    private KYRank natRank;

    /**
     * 所属行业
     */
    private KYRank indRank;

    /**
     * Holds only the "pTag" string of the JSON "defTag" object; null when "defTag" is absent.
     */
    private String defTag_pTag;

    /**
     * Leaves every field at its initializer, which is what the parser relies on for the parts the
     * JSON omits.
     */
    public KYSellingSkill() {

    }

    public KYSellingSkill(String skillName) {
        this.skillName = skillName;
    }

    /**
     * Sets only the name and the checked flag; every other field keeps its initial value.
     */
    public KYSellingSkill(String skillName, boolean isChecked) {
        this.skillName = skillName;
        this.isChecked = isChecked;
    }

    public int getiDiscount() {
        return iDiscount;
    }

    public void setiDiscount(int iDiscount) {
        this.iDiscount = iDiscount;
    }

    public int getdPrice() {
        // Kept as the raw "dPrice" integer; nothing here derives it from price and iDiscount.
        return dPrice;
    }

    public void setdPrice(int dPrice) {
        this.dPrice = dPrice;
    }

    public KYShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(KYShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setSskid(int sskid) {
        this.sskid = sskid;
    }

    public int getSskid() {
        return sskid;
    }

    public int getAllowSetSkillBTop() {
        return allowSetSkillBTop;
    }

    public void setAllowSetSkillBTop(int allowSetSkillBTop) {
        this.allowSetSkillBTop = allowSetSkillBTop;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSkwNum() {
        return skwNum;
    }

    public void setSkwNum(int skwNum) {
        this.skwNum = skwNum;
    }

    public LastWork getLastSkillWork() {
        return lastSkillWork;
    }

    public void setLastSkillWork(LastWork lastSkillWork) {
        this.lastSkillWork = lastSkillWork;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String name) {
        this.skillName = name;
    }

    public int getSkid() {
        return skid;
    }

    public void setSkid(int skid) {
        this.skid = skid;
    }

    public KYPrice getPrice() {
        return price;
    }

    public void setPrice(KYPrice price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBuyCnt() {
        return buyCnt;
    }

    public void setBuyCnt(int buyCnt) {
        this.buyCnt = buyCnt;
    }

    public int[] getEvaluate() {
        // Returns the array itself, so changes a caller makes to it show up in this object.
        return evaluate;
    }

    public void setEvaluate(int[] evaluate) {
        this.evaluate = evaluate;
    }

    public int getExecType() {
        return execType;
    }

    public void setExecType(int execType) {
        this.execType = execType;
    }

    public int getGoodEvper() {
        return goodEvper;
    }

    public void setGoodEvper(int goodEvper) {
        this.goodEvper = goodEvper;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public double getFavRate() {
        return favRate;
    }

    public void setFavRate(double favRate) {
        this.favRate = favRate;
    }

    public double getUnFavRate() {
        return unFavRate;
    }

    public void setUnFavRate(double unFavRate) {
        this.unFavRate = unFavRate;
    }

    public List<KYImage> getWorks() {
        return works;
    }

    public void setWorks(List<KYImage> works) {
        this.works = works;
    }

    public List<KYVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<KYVideo> videos) {
        this.videos = videos;
    }

    public List<KYInvitComment> getComments() {
        return comments;
    }

    public void setComments(List<KYInvitComment> comments) {
        this.comments = comments;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public KYUserInfo getPu() {
        return pu;
    }

    public void setPu(KYUserInfo pu) {
        this.pu = pu;
    }

    public KYLastFavSkill getLastFav() {
        return lastFav;
    }

    public void setLastFav(KYLastFavSkill lastFav) {
        this.lastFav = lastFav;
    }

    public List<KYLastFavSkill> getLastFavs() {
        return lastFavs;
    }

    public void setLastFavs(List<KYLastFavSkill> lastFavs) {
        this.lastFavs = lastFavs;
    }

    public int getFavSum() {
        return favSum;
    }

    public void setFavSum(int favSum) {
        this.favSum = favSum;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getSkillCnt() {
        return skillCnt;
    }

    public void setSkillCnt(int skillCnt) {
        this.skillCnt = skillCnt;
    }

    public int getCurScore() {
        return curScore;
    }

    public void setCurScore(int curScore) {
        this.curScore = curScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getCompRate() {
        return compRate;
    }

    public void setCompRate(int compRate) {
        this.compRate = compRate;
    }

    public int getSkScore() {
        return skScore;
    }

    public void setSkScore(int skScore) {
        this.skScore = skScore;
    }

    public int getNextLevelScore() {
        return nextLevelScore;
    }

    public void setNextLevelScore(int nextLevelScore) {
        this.nextLevelScore = nextLevelScore;
    }

    public KYSKRankingRet getSkRankingRet() {
        return skRankingRet;
    }

    public void setSkRankingRet(KYSKRankingRet skRankingRet) {
        this.skRankingRet = skRankingRet;
    }

    public KYSKRankingRet getSkNextRankingRet() {
        return skNextRankingRet;
    }

    public void setSkNextRankingRet(KYSKRankingRet skNextRankingRet) {
        this.skNextRankingRet = skNextRankingRet;
    }

    public KYRank getCityRank() {
        return cityRank;
    }

    public void setCityRank(KYRank cityRank) {
        this.cityRank = cityRank;
    }

    public KYRank getNatRank() {
        return natRank;
    }

    public void setNatRank(KYRank natRank) {
        this.natRank = natRank;
    }

    public KYRank getIndRank() {
        return indRank;
    }

    public void setIndRank(KYRank indRank) {
        this.indRank = indRank;
    }

    public String getDefTag_pTag() {
        return defTag_pTag;
    }

    public void setDefTag_pTag(String defTag_pTag) {
        this.defTag_pTag = defTag_pTag;
    }

    /**
     * 解析KYSellingSkill
     * 
     * @param jsonObject
     * @return KYSellingSkill
     */
    public KYSellingSkill analysisKYSellingSkill(JSONObject jsonObject) {
        // Builds and returns a new instance. It returns null for a null input, and also when any
        // exception escapes one of the steps, in which case every field parsed so far is dropped.
        if (jsonObject != null) {
            try {
                KYSellingSkill kySellingSkill = new KYSellingSkill();
                kySellingSkill
                        .setAllowSetSkillBTop(jsonObject.optInt("allowSetSkillBTop"));
                kySellingSkill.setUid(jsonObject.optInt("uid"));
                kySellingSkill.setSkid(jsonObject.optInt("skid"));
                kySellingSkill.setSskid(jsonObject.optInt("sskid"));
                // The JSON key is "skill". optString turns an absent key into "", so after parsing
                // skillName is never null.
                kySellingSkill.setSkillName(jsonObject.optString("skill"));

                JSONObject priceObject = jsonObject.optJSONObject("price");
                // Called with priceObject even when "price" is absent, so what the field then
                // holds is whatever analysisKYPrice returns for null.
                KYPrice kyPrice = kySellingSkill.getPrice()
                        .analysisKYPrice(priceObject);
                kySellingSkill.setPrice(kyPrice);
                kySellingSkill.setDesc(jsonObject.optString("intro"));
                kySellingSkill.setRemark(jsonObject.optString("remark"));
                kySellingSkill.setDuration(jsonObject.optInt("duration"));
                // optInt yields 0 for a missing "st", so the state is then 0.
                kySellingSkill.setState(jsonObject.optInt("st"));
                kySellingSkill.setReason(jsonObject.optString("reason"));
                kySellingSkill.setBuyCnt(jsonObject.optInt("buyCnt"));
                // optDouble returns NaN for a missing key, and that NaN goes to KYUtils.getDecimal
                // unchanged; the same holds for unFavRate.
                kySellingSkill
                        .setFavRate(KYUtils.getDecimal(jsonObject.optDouble("favRate")));
                kySellingSkill
                        .setUnFavRate(KYUtils.getDecimal(jsonObject.optDouble("unFavRate")));
                kySellingSkill.setiDiscount(jsonObject.optInt("iDiscount"));
                kySellingSkill.setdPrice(jsonObject.optInt("dPrice"));
                JSONArray evaArray = jsonObject.optJSONArray("evaluate");
                // A missing or empty "evaluate" array leaves the field null instead of storing a
                // zero-filled array.
                if (evaArray != null && evaArray.length() != 0) {
                    int[] evaluate = new int[3];
                    // Copies at most three entries. For example [4,1] gives {4,1,0}, and [5,3,2,1]
                    // gives {5,3,2}.
                    for (int i = 0; i < (evaArray.length() > 3 ? 3 : evaArray
                            .length()); i++) {
                        try {
                            // An entry that is not an Integer throws ClassCastException. That is
                            // not a JSONException, so it reaches the outer catch and the whole
                            // parse returns null.
                            Integer num = (Integer) evaArray.get(i);
                            evaluate[i] = num.intValue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    kySellingSkill.setEvaluate(evaluate);
                }
                kySellingSkill.setExecType(jsonObject.optInt("execType"));
                kySellingSkill.setGoodEvper(jsonObject.optInt("goodEvPer"));
                JSONArray worksJson = jsonObject.optJSONArray("works");
                // A present "works" array replaces the default list, and each element is parsed by
                // its own new KYImage. A non-object element reaches analysisKYImage as null.
                if (null != worksJson && !"[]".equals(worksJson)) {
                    List<KYImage> works = new ArrayList<KYImage>();
                    for (int i = 0; i < worksJson.length(); i++) {
                        JSONObject jsonWork = worksJson.optJSONObject(i);
                        works.add(new KYImage().analysisKYImage(jsonWork));
                    }
                    kySellingSkill.setWorks(works);
                }
                // ===============视频数据解析===========================
                JSONArray videoJson = jsonObject.optJSONArray("video");
                if (null != videoJson && !"[]".equals(videoJson)) {
                    // One KYVideo is the receiver for every element; the list stores the object
                    // each call returns.
                    KYVideo kyVideo = new KYVideo();
                    List<KYVideo> videos = new ArrayList<KYVideo>();
                    for (int i = 0; i < videoJson.length(); i++) {
                        JSONObject jsonVideo = videoJson.optJSONObject(i);
                        videos.add(kyVideo.analysisKYVideo(jsonVideo));
                    }
                    kySellingSkill.setVideos(videos);
                }
                JSONArray commentJson = jsonObject.optJSONArray("comments");
                if (null != commentJson && !"[]".equals(commentJson)) {
                    // As with videos, a single KYInvitComment receiver parses every comment, and
                    // each call's return value is what gets listed.
                    KYInvitComment kyInvitComment = new KYInvitComment();
                    List<KYInvitComment> comments = new ArrayList<KYInvitComment>();
                    for (int i = 0; i < commentJson.length(); i++) {
                        JSONObject jsonComment = commentJson.optJSONObject(i);
                        comments.add(kyInvitComment
                                .analysisKYInvitComment(jsonComment));
                    }
                    kySellingSkill.setComments(comments);
                }
                // =========卖家数据解析===============================
                JSONObject jsonUser = jsonObject.optJSONObject("pu");
                // Copied field by field rather than through a parser. Without a "pu" object the
                // initializer's empty KYUserInfo remains.
                if (null != jsonUser) {
                    KYUserInfo userInfo = new KYUserInfo();
                    userInfo.setUid(jsonUser.optInt("uid"));
                    userInfo.setHeadImg(jsonUser.optString("headImg"));
                    userInfo.setNickname(jsonUser.optString("nickname"));
                    userInfo.setAge(jsonUser.optInt("age"));
                    userInfo.setSex(jsonUser.optString("sex"));
                    // The explicit default makes a missing distance 0, unlike favRate and
                    // unFavRate, which get NaN.
                    userInfo.setDist(jsonUser.optDouble("dist", 0));
                    userInfo.setHxName(jsonUser.optString("hxName"));
                    JSONObject jsonLevel = jsonUser.optJSONObject("levels");
                    // Seller levels are attached only when present; otherwise the new KYUserInfo
                    // keeps whatever its own default is.
                    if (null != jsonLevel) {
                        KYLevel kyLevel = new KYLevel()
                                .analysisKYLevel(jsonLevel);
                        userInfo.setLevels(kyLevel);
                    }
                    userInfo.setPhone(jsonUser.optString("phone"));
                    kySellingSkill.setPu(userInfo);
                }
                // ===========店铺数据解析============================
                JSONObject shopJson = jsonObject.optJSONObject("shopInfo");
                // Built only when "shopInfo" exists, so the shopInfo field stays null otherwise.
                if (null != shopJson) {
                    KYShopInfo shopInfo = new KYShopInfo();
                    shopInfo.setShopId(shopJson.optInt("shopId"));
                    shopInfo.setShopName(shopJson.optString("name"));
                    shopInfo.setPaid(shopJson.optInt("paid"));
                    shopInfo.setAddr(shopJson.optString("addr"));
                    shopInfo.setLocAddr(shopJson.optString("locAddr"));
                    KYImage image = new KYImage();
                    // The shop logo arrives as a single string and fills only the s field of a new
                    // KYImage.
                    image.setS(shopJson.optString("logo"));
                    shopInfo.setLogo(image);
                    kySellingSkill.setShopInfo(shopInfo);
                }

                JSONObject jsonLastFav = jsonObject.optJSONObject("lastFav");
                // Without "lastFav" the fresh KYLastFavSkill from the initializer stays in place.
                if (null != jsonLastFav) {
                    KYLastFavSkill lastFavSkill = new KYLastFavSkill()
                            .analysisKYLastFavSkill(jsonLastFav);
                    kySellingSkill.setLastFav(lastFavSkill);

                }
                JSONArray jsonArray = jsonObject.optJSONArray("lastFavs");
                if (null != jsonArray) {
                    List<KYLastFavSkill> favSkills = new ArrayList<KYLastFavSkill>();
                    // The size is read once before the loop, and the loop only calls get with
                    // indexes below it.
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        try {
                            // The cast expects an object. A JSONException drops just that element,
                            // but a ClassCastException from a non-object element goes to the outer
                            // catch and aborts the parse.
                            JSONObject jsonObject2 = (JSONObject) jsonArray
                                    .get(i);
                            if (null != jsonObject2) {
                                KYLastFavSkill lastFavSkill2 = new KYLastFavSkill()
                                        .analysisKYLastFavSkill(jsonObject2);
                                favSkills.add(lastFavSkill2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    kySellingSkill.setLastFavs(favSkills);
                }

                // Plain counters; a missing key gives 0.
                kySellingSkill.setFavSum(jsonObject.optInt("favSum"));
                kySellingSkill.setFavNum(jsonObject.optInt("favNum"));

                kySellingSkill.setSkillCnt(jsonObject.optInt("skillCnt"));

                kySellingSkill.setCurScore(jsonObject.optInt("curScore"));

                kySellingSkill.setMaxScore(jsonObject.optInt("maxScore"));

                kySellingSkill.setCompRate(jsonObject.optInt("compRate"));

                kySellingSkill.setSkwNum(jsonObject.optInt("skwNum"));

                JSONObject skillObject = jsonObject
                        .optJSONObject("lastSkillWork");
                // detail is read here, but lastWork is attached only inside the thumbs branch, so
                // without "thumbs" the detail is dropped and lastSkillWork stays null.
                if (null != skillObject) {
                    LastWork lastWork = new LastWork();
                    lastWork.setDetail(skillObject.optString("detail"));
                    JSONArray skillsJson = skillObject.optJSONArray("thumbs");
                    if (null != skillsJson && !"[]".equals(skillsJson)) {
                        // Thumbnails are appended directly to the list getThumbs returns instead
                        // of to a new list.
                        List<String> skills = lastWork.getThumbs();
                        for (int i = 0; i < skillsJson.length(); i++) {
                            // Unlike the opt getters, getString throws when it cannot return a
                            // string, which ends in the outer catch and a null result.
                            String skill = skillsJson.getString(i);
                            skills.add(skill);
                        }
                        kySellingSkill.setLastSkillWork(lastWork);
                    }
                }

                kySellingSkill.setSkScore(jsonObject.optInt("skScore"));

                kySellingSkill.setNextLevelScore(jsonObject
                        .optInt("nextLevelScore"));

                JSONObject rankingRetObject = jsonObject
                        .optJSONObject("skRankingRet");
                // Ranking details are parsed only when present, so both ranking fields can be null
                // after parsing.
                if (null != rankingRetObject) {
                    KYSKRankingRet kyskRankingRet = new KYSKRankingRet()
                            .analysisKYSKRankingRet(rankingRetObject);
                    kySellingSkill.setSkRankingRet(kyskRankingRet);
                }

                JSONObject nextRankingRetObject = jsonObject
                        .optJSONObject("skNextRankingRet");
                if (null != nextRankingRetObject) {
                    KYSKRankingRet kyskRankingRet = new KYSKRankingRet()
                            .analysisKYSKRankingRet(nextRankingRetObject);
                    kySellingSkill.setSkNextRankingRet(kyskRankingRet);
                }

                // =========行业、城市、全国排行解析=======================
                JSONObject jsonIndRank = jsonObject.optJSONObject("indRank");
                // Each of the three ranks (industry, city, national) is set only when its object
                // exists; otherwise it stays null.
                if (null != jsonIndRank) {
                    KYRank kyRank = new KYRank().analysisKYRank(jsonIndRank);
                    kySellingSkill.setIndRank(kyRank);
                }
                JSONObject jsonCityRank = jsonObject.optJSONObject("cityRank");
                if (null != jsonCityRank) {
                    KYRank kyRank = new KYRank().analysisKYRank(jsonCityRank);
                    kySellingSkill.setCityRank(kyRank);
                }
                JSONObject jsonNatRank = jsonObject.optJSONObject("natRank");
                if (null != jsonNatRank) {
                    KYRank kyRank = new KYRank().analysisKYRank(jsonNatRank);
                    kySellingSkill.setNatRank(kyRank);
                }
                JSONObject jsonDefTag = jsonObject.optJSONObject("defTag");
                // Only "pTag" is kept; other keys inside "defTag" are ignored.
                if (null != jsonDefTag) {
                    kySellingSkill.setDefTag_pTag(jsonDefTag
                            .optString("pTag"));
                }
                return kySellingSkill;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached both for a null input and after any caught exception, so callers cannot tell
        // these two cases apart from the result.
        return null;
    }

}
