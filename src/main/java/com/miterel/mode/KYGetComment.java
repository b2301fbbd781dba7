/*
 * Models one comment on a content item, with its author, an optional at-reply target and a list of
 * dialog replies, and builds it from server JSON. analysisGetComment copies the scalar keys itself
 * and fills the author fields itself. It hands each dialog entry to KYReply, the at object to
 * KYReplyAt and the author's levels to KYLevel. The list and object fields start non-null, and
 * each is replaced only when its JSON part is present.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论对象
 */
public class KYGetComment{
	
	private long        _id;
	private int         uid;            // 评论者ID
	private int         sid;            // Content ID
	private String      content;        // 评论内容
	private long        to;             // 回复上一个评论ID，0表示评论Content
    private KYUserInfo  cp=new KYUserInfo(); // 评论人
    private List<KYReply> replyList = new ArrayList<KYReply>();
    private KYReplyAt   replyAt = new KYReplyAt();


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

	public long getTo() {
		return to;
	}

	public void setTo(long to) {
		this.to = to;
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

	public KYReplyAt getReplyAt() {
		return replyAt;
	}

	public void setReplyAt(KYReplyAt replyAt) {
		this.replyAt = replyAt;
	}

	/**
	 * Requires a non-null result, because optLong is called on it with no check. Missing scalar
	 * keys give 0 or an empty string, and this method never returns null.
	 */
	public KYGetComment analysisGetComment(JSONObject result,KYPreferences pref){
		KYGetComment getComment= new KYGetComment();
        getComment.set_id(result.optLong("_id"));
        getComment.setUid(result.optInt("uid"));
        getComment.setSid(result.optInt("sid"));
        getComment.setTo(result.optLong("to"));
        getComment.setContent(result.optString("content"));

		JSONArray jsonArray = result.optJSONArray("dialog");
		// An absent or empty dialog array keeps the default empty replyList. Otherwise each entry
		// is passed to KYReply.analysisReply as optJSONObject returns it, which is null for an
		// entry that is not an object.
		if(jsonArray!=null&&jsonArray.length()!=0){
			List<KYReply> replyList = new ArrayList<KYReply>();
			int lenght = jsonArray.length();
			for (int i=0; i<lenght; i++){
				JSONObject object = jsonArray.optJSONObject(i);
				KYReply kyReply = new KYReply();
				kyReply = kyReply.analysisReply(object);
				replyList.add(kyReply);
			}
			
			getComment.setReplyList(replyList);
		}
		
		JSONObject atObject = result.optJSONObject("at");
		if (atObject!=null) {
			 KYReplyAt replyAt = new KYReplyAt();
			 replyAt = replyAt.analysisKYReplyAt(atObject);
			 getComment.setReplyAt(replyAt);
		}

        JSONObject jsonBidder = result.optJSONObject("cp");
        // bidder is created even when there is no cp object, but it is stored only inside the
        // branch, so a missing cp leaves the default empty cp in place.
        KYUserInfo bidder = new KYUserInfo();
        if (jsonBidder != null){
            bidder.setAge(jsonBidder.optInt("age"));
            bidder.setHeadImg(jsonBidder.optString("headImg"));
            bidder.setNickname(jsonBidder.optString("nickname"));
            bidder.setSex(jsonBidder.optString("sex"));
            bidder.setUid(jsonBidder.optInt("uid"));

            JSONObject jsonLoc = jsonBidder.optJSONObject("loc");
            if (jsonLoc != null){
                double dist = KYUtils.getDistance(jsonLoc, pref);
                bidder.setDist(dist);
            }

            JSONObject levelsJson = jsonBidder.optJSONObject("levels");
            if (levelsJson != null) {
                // analysisKYLevel is called on the levels object that bidder already holds, and
                // whatever it returns is stored back.
                KYLevel levels = bidder.getLevels();
                levels = levels.analysisKYLevel(levelsJson);
                bidder.setLevels(levels);
            }
            getComment.setCp(bidder);
        }
        return getComment;
	}
}
