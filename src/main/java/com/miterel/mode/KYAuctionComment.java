/*
 * Represents one discussion comment on an auction and builds it from JSON. analysisAuctionComment
 * reads the scalar keys, turns each element of the "dialog" array into a KYReply, and fills the
 * commenter from the "cp" object. For the commenter it computes distance through KYUtils using the
 * given preferences and parses levels through KYLevel. The method never changes the object it is
 * called on; it returns a new instance, so any blank instance can act as the parser.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞拍的讨论
 */
public class KYAuctionComment {
    private long _id;
    private int uid;
    private int sid;
    private String content;// 评论的内容
    private long at;// 创建时间
    private KYUserInfo cp = new KYUserInfo();// 评论者
    /**
     * Starts as an empty list, so a comment parsed without replies still returns a non-null, empty
     * list.
     */
    private List<KYReply> replyList = new ArrayList<KYReply>();// 每一条回复

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAt() {
        return at;
    }

    public void setAt(long at) {
        this.at = at;
    }

    public KYUserInfo getCp() {
        return cp;
    }

    public void setCp(KYUserInfo cp) {
        this.cp = cp;
    }

    public List<KYReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<KYReply> replyList) {
        this.replyList = replyList;
    }

    // 解析json数据为自己的类型
    public KYAuctionComment analysisAuctionComment(JSONObject result, KYPreferences pref) {
        KYAuctionComment comment = new KYAuctionComment();

        comment.set_id(result.optLong("_id"));
        comment.setUid(result.optInt("uid"));
        comment.setSid(result.optInt("sid"));
        comment.setAt(result.optLong("at"));
        comment.setContent(result.optString("content"));
        // 解析回复的内容
        JSONArray array = result.optJSONArray("dialog");
        // When "dialog" is absent or empty, no list is built and the comment keeps the empty list
        // from the field initializer.
        if (array != null && array.length() != 0) {
            // 如果回复的内容不为空
            List<KYReply> replyList = new ArrayList<KYReply>();
            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                // optJSONObject returns null for an element that is not a JSON object, and that
                // null is passed straight into analysisReply.
                KYReply kyReply = new KYReply().analysisReply(array.optJSONObject(i));
                replyList.add(kyReply);
            }
            comment.setReplyList(replyList);
        }

        // 解析用户信息
        JSONObject jsonBidder = result.optJSONObject("cp");
        // This object is created every time but stored only when "cp" exists. Without "cp", the
        // comment keeps its field-initialized KYUserInfo.
        KYUserInfo kyUserInfo = new KYUserInfo();
        if (jsonBidder != null) {
            kyUserInfo.setAge(jsonBidder.optInt("age"));
            kyUserInfo.setHeadImg(jsonBidder.optString("headImg"));
            kyUserInfo.setNickname(jsonBidder.optString("nickname"));
            kyUserInfo.setSex(jsonBidder.optString("sex"));
            kyUserInfo.setUid(jsonBidder.optInt("uid"));
            JSONObject jsonLoc = jsonBidder.optJSONObject("loc");
            // Distance is set only when "loc" is present; otherwise dist keeps KYUserInfo's
            // default.
            if (jsonLoc != null) {
                double distance = KYUtils.getDistance(jsonLoc, pref);
                kyUserInfo.setDist(distance);
            }
            JSONObject levelsJson = jsonBidder.optJSONObject("levels");
            if (levelsJson != null) {
                // The new user's default levels instance is used as the parser, and the level it
                // returns replaces that default.
                KYLevel kyLevel = kyUserInfo.getLevels().analysisKYLevel(levelsJson);
                kyUserInfo.setLevels(kyLevel);
            }
            comment.setCp(kyUserInfo);
        }
        return comment;
    }
}
