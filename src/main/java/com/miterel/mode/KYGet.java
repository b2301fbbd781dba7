/*
 * Models one published content item with its counters, the viewer's like mark, its images, an
 * optional selling skill and its publisher, and builds it from a server JSON object. analysisGet
 * reads each key with the org.json opt accessors, so a missing key yields 0, false or an empty
 * string instead of an error. Nested objects are handed to KYSellingSkill, KYLevel and KYUtils for
 * parsing. The int constants give the values expected in tp, likeMark, usrChTp and state, but
 * nothing in this class checks incoming values against them. Parsing reads none of the receiver's
 * fields, so the shared instance from getInstance can serve as the parser.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 秀一秀（内容）
 */
public class KYGet {

    /** 文字 */
    public static final int TP1 = 1;
    /** 语音 */
    public static final int TP2 = 2;
    /** 图片 */
    public static final int TP3 = 3;
    /** 图片+语音 */
    public static final int TP4 = 4;
    /** 图片+文字 */
    public static final int TP5 = 5;
    /** 语音+文字 */
    public static final int TP6 = 6;
    /** 图片+语音+文字 */
    public static final int TP7 = 7;
    /** 官方通知 */
    public static final int TP8 = 8;

    /** 踩 */
    public static final int LIKEMARK_DISLIKE = -1;
    /** 赞 */
    public static final int LIKEMARK_LIKE = 1;
    /** 没有踩(默认) */
    public static final int LIKEMARK_NONE = 0;

    public static final int USRCHTP1 = 1;   // 普通用户
    public static final int USRCHTP2 = 2;   // 手机认证
    public static final int USRCHTP3 = 3;   // 实名认证

    public static final int STATE1 = 1;   // 发布中
    public static final int STATE2 = 2;   // 已终止
    public static final int STATE3 = 3;   // 已删除

    /**
     * Created lazily by getInstance and never reset anywhere in this class.
     */
    private static KYGet instance;

    /**
     * Overwritten with each new object that analysisGet builds from a non-null result, so it
     * refers to the most recently parsed post; a null result leaves it unchanged.
     */
    private static KYGet kyGet;

    private int     sid;        // Content ID
    private int     pid;        // publisher id
    /**
     * title and desc start as empty strings so their getters return non-null before parsing;
     * analysisGet replaces them with optString values, which are also empty when the key is
     * absent.
     */
    private String  title="";       // 标题
    private String  desc="";        // 描述
    private int     tp;         // Content类型
    private int     usrChTp;    // 用户认证类型
    private String  video;      // 语音地址
    /**
     * The default 0 matches none of STATE1 to STATE3, so an unparsed object, or one whose JSON
     * lacks st, falls outside all three states.
     */
    private int     state=0;      // Content状态
    private String  time;       // Content时间
    private int     likeSum;    // 赞人数
    private int     dislikeSum; // 踩人数
    private int     commentSum; // 评论人数
    private int     shareSum;   // 分享人数
    private int     aboutMeCnt; // 和我相关的评论数量
    private int     unreadCnt;  // 未读的评论数目
    private int     likeMark;   // 赞跟踩标记（LIKEMARK_XXX）
    private String  reason;     // 赞跟踩原因
    private int     skid;       // 技能ID
    private int     shopId;    // 公司ID
    /**
     * Written only by analysisGet, and on the object the method is called on rather than on the
     * object it returns; afterwards it holds the last parsed publisher.
     */
    private KYUserInfo      user;       // 发布人
    /**
     * Starts as an empty KYUserInfo so getPu is non-null even when the JSON has no pu object;
     * analysisGet replaces it only when pu is present.
     */
    private KYUserInfo      pu = new KYUserInfo();
    /**
     * Keeps the default empty list when thumbs is absent; otherwise it is replaced by a new list
     * of the array's string entries, in array order.
     */
    private List<String>    images = new ArrayList<String>();    // 图片路径
    private boolean top;        // 秀一秀排行置顶标记
    private int     isHot;      // 1: 最热
    private int     isEss;      // 1: 精华
    private int     isNew;      // 1: 最新
    /**
     * hasImg and hasRep are copied as ints from keys of the same name, 0 when absent.
     */
    private int     hasImg;
    private int     hasRep;
    /**
     * Defaults to an empty string; analysisGet sets it from lnkCom, which is also empty when
     * absent.
     */
    private String lnkCom="";
    private KYSellingSkill sellingSkill = new KYSellingSkill();

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getLnkCom() {
        return lnkCom;
    }

    public void setLnkCom(String lnkCom) {
        this.lnkCom = lnkCom;
    }

    public KYSellingSkill getSellingSkill() {
        return sellingSkill;
    }

    public void setSellingSkill(KYSellingSkill sellingSkill) {
        this.sellingSkill = sellingSkill;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public int getDislikeSum() {
        return dislikeSum;
    }

    public void setDislikeSum(int dislikeSum) {
        this.dislikeSum = dislikeSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public int getShareSum() {
        return shareSum;
    }

    public void setShareSum(int shareSum) {
        this.shareSum = shareSum;
    }

    public int getLikeMark() {
        return likeMark;
    }

    public void setLikeMark(int likeMark) {
        this.likeMark = likeMark;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getAboutMeCnt() {
        return aboutMeCnt;
    }

    public void setAboutMeCnt(int aboutMeCnt) {
        this.aboutMeCnt = aboutMeCnt;
    }

    public int getUnreadCnt() {
        return unreadCnt;
    }

    public void setUnreadCnt(int unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getSkid() {
        return skid;
    }

    public void setSkid(int skid) {
        this.skid = skid;
    }

    public KYUserInfo getPu() {
        return pu;
    }

    public void setPu(KYUserInfo pu) {
        this.pu = pu;
    }

    public int getUsrChTp() {
        return usrChTp;
    }

    public void setUsrChTp(int usrChTp) {
        this.usrChTp = usrChTp;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsEss() {
        return isEss;
    }

    public void setIsEss(int isEss) {
        this.isEss = isEss;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getHasImg() {
        return hasImg;
    }

    public void setHasImg(int hasImg) {
        this.hasImg = hasImg;
    }

    public int getHasRep() {
        return hasRep;
    }

    public void setHasRep(int hasRep) {
        this.hasRep = hasRep;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static KYGet getInstance() {
        if (instance == null) {
            instance = new KYGet();
        }
        return instance;
    }

    /**
     * Builds a new KYGet from result, or returns null when result is null. Keys map to fields
     * mostly by name, with these renames: detail to desc, st to state, unlikeSum to dislikeSum,
     * sharedSum to shareSum, unreadCmtCnt to unreadCnt, and ct to time. Missing scalar keys give
     * 0, false or an empty string.
     */
    public KYGet analysisGet(JSONObject result,KYPreferences pref){
        KYGet kyGet = null;
        if (result != null) {
            kyGet = new KYGet();
            KYGet.kyGet = kyGet;
            new SoftReference<KYGet>(kyGet);
            kyGet.setTop(result.optBoolean("top"));
            kyGet.setLnkCom(result.optString("lnkCom"));
            kyGet.setSid(result.optInt("sid"));
            kyGet.setPid(result.optInt("pid"));
            kyGet.setTitle(result.optString("title"));
            kyGet.setDesc(result.optString("detail"));
            kyGet.setState(result.optInt("st"));
            kyGet.setLikeSum(result.optInt("likeSum"));
            kyGet.setDislikeSum(result.optInt("unlikeSum"));
            kyGet.setCommentSum(result.optInt("commentSum"));
            kyGet.setShareSum(result.optInt("sharedSum"));
            kyGet.setLikeMark(result.optInt("likeMark"));
            kyGet.setReason(result.optString("reason"));
            kyGet.setAboutMeCnt(result.optInt("aboutMeCnt"));
            kyGet.setUnreadCnt(result.optInt("unreadCmtCnt"));
            // ct is read as a long and turned into the display string by KYUtils.parseToMyDate; an
            // absent ct passes 0.
            kyGet.setTime(KYUtils.parseToMyDate(result.optLong("ct")));
            kyGet.setTp(result.optInt("tp"));
            kyGet.setUsrChTp(result.optInt("usrChTp"));
            kyGet.setVideo(result.optString("video"));
            kyGet.setSkid(result.optInt("skid"));
            kyGet.setIsHot(result.optInt("isHot"));    // 是否是最热
            kyGet.setIsEss(result.optInt("isEss"));// 是否是精华
            kyGet.setIsNew(result.optInt("isNew")); // 是否是最新
            kyGet.setHasImg(result.optInt("hasImg"));
            kyGet.setHasRep(result.optInt("hasRep"));
            kyGet.setShopId(result.optInt("shopId"));

            // Only a saleSkill value that is a JSON object replaces the default KYSellingSkill;
            // the value returned by analysisKYSellingSkill is what gets stored.
            JSONObject slillJsonObject = result.optJSONObject("saleSkill");
            if (slillJsonObject != null) {
                KYSellingSkill sellingSkill = new KYSellingSkill().analysisKYSellingSkill(slillJsonObject);
                kyGet.setSellingSkill(sellingSkill);
            }

            JSONArray jsonArray = result.optJSONArray("thumbs");
            if (jsonArray != null) {
                List<String> images = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // The failure for a non-string entry comes from the cast, before
                        // images.add, so nothing is added and the loop goes on; for ["a.jpg", 5,
                        // "b.jpg"], images becomes ["a.jpg", "b.jpg"].
                        String url = (String) jsonArray.opt(i);
                        images.add(url);
                    } catch (Exception e) {
                        // entries that are not strings are skipped
                    }
                }
                kyGet.setImages(images);
            }

            JSONObject jsonUser = result.optJSONObject("pu");

            if (jsonUser != null) {
                // The publisher is built in the receiver's user field and then passed to setPu, so
                // after the call the receiver's user and the returned object's pu are the same
                // KYUserInfo.
                user = new KYUserInfo();
                new SoftReference<KYUserInfo>(user);
                user.setUid(jsonUser.optInt("uid"));
                user.setNickname(jsonUser.optString("nickname"));
                user.setSex(jsonUser.optString("sex"));
                user.setAge(jsonUser.optInt("age"));
                user.setHeadImg(jsonUser.optString("headImg"));
                user.setPhone(jsonUser.optString("phone"));
                user.setHxName(jsonUser.optString("hxName"));
                // dist is set only when pu carries a loc object; KYUtils.getDistance computes it
                // from that location and pref.
                JSONObject locationJson = jsonUser.optJSONObject("loc");
                if (locationJson != null) {
                    double dist = KYUtils.getDistance(locationJson, pref);
                    user.setDist(dist);
                }

                // levels is replaced only when pu has a levels object.
                JSONObject levelsJson = jsonUser.optJSONObject("levels");
                if (levelsJson != null) {
                    KYLevel levels = new KYLevel().analysisKYLevel(levelsJson);
                    user.setLevels(levels);
                }
                kyGet.setPu(user);
            }
        }
        // Null only when result was null; otherwise a populated object, even if every key was
        // missing.
        return kyGet;
    }
}
