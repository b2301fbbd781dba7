/*
 * Holds one comment left on an invitation (rater name and avatar, skill, score, message, time and
 * images) and builds it from a server JSON object. analysisKYInvitComment reads each key with the
 * org.json opt* getters into a new instance, so a missing key leaves "" or 0 instead of throwing,
 * and image entries are handed to KYImage.analysisKYImage. getInstance returns one lazily created
 * object that callers can use to reach the parser.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: KYInvitComment
 * @Description: 约看品评类
 */

public class KYInvitComment implements Serializable {

	/**
	 * 序列化的版本号
	 */
	private static final long serialVersionUID = 8969571365436358961L;

	/**
	 * 发起者的昵称
	 */
	private String nickname = "";

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 发起者的头像
	 */
	private String headImg = "";

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * 被约的技能
	 */
	private String skill = "";

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	/**
	 * 被约的评分
	 */
	private int score = 0;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * 约看评语
	 */
	private String msg = "";

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 约看Id
	 */
	private int invitId = 0;

	public int getInvitId() {
		return invitId;
	}

	public void setInvitId(int invitId) {
		this.invitId = invitId;
	}

	/**
	 * 约看发起人
	 */
	private int inviterUid = 0;

	public int getInviterUid() {
		return inviterUid;
	}

	public void setInviterUid(int inviterUid) {
		this.inviterUid = inviterUid;
	}

	/**
	 * 品评时间
	 */
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * 品评的时效性
	 */
	private int timely;

	public int getTimely() {
		return timely;
	}

	public void setTimely(int timely) {
		this.timely = timely;
	}

	/**
	 * 品评图片
	 */
	private List<KYImage> imgs = new ArrayList<KYImage>();

	public List<KYImage> getImgs() {
		return imgs;
	}

	public void setImgs(List<KYImage> imgs) {
		this.imgs = imgs;
	}

	private static KYInvitComment kyInvitComment = null;

	private static KYInvitComment instance = null;

	/**
	 * Lazily created shared instance that serves as a parser entry point. Its own fields are never
	 * filled by analysisKYInvitComment, which always builds a separate object.
	 */
	public static KYInvitComment getInstance() {
		if (instance == null) {
			instance = new KYInvitComment();
		}
		return instance;
	}

	/**
	 * Returns a new object filled from content, or null when content is null or a
	 * NumberFormatException is caught. The receiver is not modified, so the shared getInstance
	 * object stays empty.
	 */
	public KYInvitComment analysisKYInvitComment(JSONObject content) {
		try {
			if (content != null) {
				KYInvitComment kyInvitComment = new KYInvitComment();
				// The JSON key is "nick", not "nickname".
				String nick = content.optString("nick");
				kyInvitComment.setNickname(nick);

				String headImg = content.optString("headImg");
				kyInvitComment.setHeadImg(headImg);

				String skill = content.optString("skill");
				kyInvitComment.setSkill(skill);

				int score = content.optInt("score");
				kyInvitComment.setScore(score);

				String msg = content.optString("msg");
				kyInvitComment.setMsg(msg);

				int invitId = content.optInt("invitId");
				kyInvitComment.setInvitId(invitId);

				// The "inviter" key carries the initiator's uid as an int, stored in inviterUid.
				int inviter = content.optInt("inviter");
				kyInvitComment.setInviterUid(inviter);

				// optLong yields 0 when "time" is missing, so callers cannot tell an absent time
				// from zero.
				long time = content.optLong("time");
				kyInvitComment.setTime(time);

				int timely = content.optInt("timely");
				kyInvitComment.setTimely(timely);

				List<KYImage> kyImages = new ArrayList<KYImage>();
				JSONArray imagesJson = content.optJSONArray("imgs");
				if (imagesJson != null) {
					if (!"[]".equals(imagesJson)) {
						// optJSONObject returns null for an element that is not an object, and
						// that null is passed on to analysisKYImage unchanged.
						for (int i = 0; i < imagesJson.length(); i++) {
							JSONObject imgObject = imagesJson.optJSONObject(i);
							kyImages.add(new KYImage().analysisKYImage(imgObject));
						}
						// When "imgs" is absent, this line is skipped and the field keeps its
						// initializer's empty list, so getImgs does not return null for a parsed
						// comment.
						kyInvitComment.setImgs(kyImages);
					}
				}

				return kyInvitComment;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

}
