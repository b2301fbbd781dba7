package com.miterel.http;

import android.text.TextUtils;

import com.miterel.base.KYPreferences;
import com.miterel.mode.KYImage;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the HTTP calls. Each builder adds an "mc" object holding
 * pref.getExp() and pref.getMt(), always as the last key. A JSONException is only printed, and the
 * object built so far is still returned, so a failed build can come back without mc.
 */
public class KYRequestUtils {

	/**
	 * desc is left out when it is null or empty. Every other field is always sent, zeros and false
	 * included.
	 */
	public static String getBidAuctionParams(int uid, int sid, boolean anony, String desc, int oPrice, int diff, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("anony", anony);
			if (!TextUtils.isEmpty(desc))
				json.put("desc", desc);
			json.put("oPrice", oPrice);
			json.put("diff", diff);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getPrepareBidAuctionParams(int uid, int sid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getCommentAuctionParams(int uid, int sid, String content, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("content", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The comment id is sent as "_id" and the text as "msg", not "content". Because org.json's put
	 * drops the key for a null value, a null commentId sends no "_id" at all.
	 */
	public static String getReplyCommentAuctionParams(int uid, Long commentId, String content, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("_id", commentId);
			json.put("msg", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getABiddersParams(int uid, int sid, int skip, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("skip", skip);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getExecuteAuctionParams(int uid, int sid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getSelAuctionSimpleParams(int uid, int sid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String evaluateAuctionParams(int uid, int sid, int to, int score, String msg, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("to", to);
			json.put("score", score);
			json.put("msg", msg);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getAuctionTitlesParams(int uid, KYPreferences pref) {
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
	 * selUid is only sent when positive. With tp 7 the same value goes out as "shopId" instead of
	 * "selUid". isBg is always false.
	 */
	public static String getSkillsParams(int uid, int selUid, boolean isMine, int state, boolean firstPg, int skip, int limit, int tp, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if (selUid > 0) {
				if (tp == 7) {
					json.put("shopId", selUid);
				} else {
					json.put("selUid", selUid);
				}
			}
			json.put("isMine", isMine);
			json.put("firstPg", firstPg);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("isBg", false);
			json.put("tp", tp);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Unlike getSkillsParams, selUid is sent for any non-zero value, negatives included, and
	 * always under "selUid" whatever tp is. skid is always sent, even when it is 0.
	 */
	public static String getSkillsParams2(int uid, int selUid, boolean isMine, int state, boolean firstPg, int skip, int limit, int tp, int skid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if (selUid != 0) {
				json.put("selUid", selUid);
			}
			json.put("isMine", isMine);
			json.put("skid", skid);
			json.put("firstPg", firstPg);
			json.put("skip", skip);
			json.put("limit", limit);
			json.put("isBg", false);
			json.put("tp", tp);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The skid argument goes out under the key "sid".
	 */
	public static String getTopParams(int uid, int skid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", skid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 选择技能的参数拼装
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param src
	 * 来源
	 * @param pref
	 * @return json
	 */
	public static String getSelSkillParams(int uid, int sid, String src, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("src", src);
			// pf is always the fixed string "Android".
			json.put("pf", "Android");

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 技能评论
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param content
	 * 评论内容
	 * @param pref
	 * @return json
	 */
	public static String getCommentSkillParams(int uid, int sid, String content, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("content", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The content is sent as "cmt". A to or at of 0 means there is none, and that key is left out.
	 */
	public static String getPostComment4SkillParams(int uid, int sid, String content, long to, int at, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			// Zero checks keep to and at absent rather than sending 0.
			json.put("cmt", content);
			if (to != 0) {
				json.put("to", to);
			}
			if (at != 0) {
				json.put("at", at);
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
	 * 点赞or 取消点赞
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param isLike
	 * true点赞,false取消点赞
	 * @param pref
	 * @return json
	 */
	public static String getMarkLikeSkillParams(int uid, int sid, boolean isLike, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("like", isLike);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 举报技能
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param type
	 * 举报类型
	 * @param pref
	 * @return json
	 */
	public static String getReportSkillParams(int uid, int sid, int type, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The comment id is sent as "id" here, not the "_id" used by the reply builders.
	 */
	public static String getReportSkillCmtParams(int uid, long commentId, int type, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("id", commentId);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 分享 技能
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param shareTo
	 * 分享的地方
	 * @param pref
	 * @return json
	 */
	public static String getReportSharingSkillParams(int uid, int sid, String shareTo, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("shareTo", shareTo);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 回复 技能 下的评论
	 * @param uid
	 * 用户id
	 * @param commentId
	 * 评论的id
	 * @param msg
	 * 回复的内容
	 * @param pref
	 * @return json
	 */
	public static String getReplySklCommentParams(int uid, Long commentId, String msg, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("_id", commentId);
			json.put("msg", msg);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getSkillCommentsParams(int uid, int sid, int skip, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			json.put("skip", skip);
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
	 * 技能评论@我的人
	 * @param uid
	 * 用户id
	 * @param sid
	 * 技能id
	 * @param isHis
	 * @param eTime
	 * @param limit
	 * @param pref
	 * @return json
	 */
	public static String getAtMeOfSkillParams(int uid, int sid, boolean isHis, long eTime, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sid", sid);
			// isHis goes out as "his".
			json.put("his", isHis);
			json.put("eTime", eTime);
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
	 * thumbs is only added when smallImages is non-null. An empty list still sends "thumbs":[].
	 * Entries keep the list's order.
	 */
	public static String getPostSkillParams(int uid, String detail, String title, int tp, List<String> smallImages, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray imgJson = new JSONArray();
		try {
			json.put("uid", uid);
			json.put("detail", detail);
			json.put("title", title);
			json.put("tp", tp);
			if (smallImages != null) {
				for (int i = 0; i < smallImages.size(); i++) {
					imgJson.put(smallImages.get(i));
				}
				json.put("thumbs", imgJson);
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
	 * tp 6 sends the last id as "skid", and any other tp sends it as "shopId". The value is sent
	 * even when it is 0.
	 */
	public static String getPostSkillParams2(int uid, String detail, String title, int tp, List<String> smallImages, int skidOrShopId, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		JSONArray imgJson = new JSONArray();
		try {
			json.put("uid", uid);
			json.put("detail", detail);
			json.put("title", title);
			json.put("tp", tp);
			if (tp == 6) {
				json.put("skid", skidOrShopId);
			} else {
				json.put("shopId", skidOrShopId);
			}
			if (smallImages != null) {
				for (int i = 0; i < smallImages.size(); i++) {
					imgJson.put(smallImages.get(i));
				}
				json.put("thumbs", imgJson);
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
	 * 购买
	 * @param uid
	 * 用户id
	 * @param power
	 * 购买方式
	 * @param timeAll
	 * 购买数量
	 * @param unit
	 * 月、年
	 * @param pref
	 * @return json
	 */
	public static String getBuyNewPowerParams(int uid, String power, int timeAll, int unit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("power", power);
			json.put("timeAll", timeAll);
			json.put("unit", unit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * @param uid
	 * 用户ID (不大于0时不入参)
	 * @param tp
	 * 选举类型1:品牌选举2:体验选举3:服务选举
	 * @param stage
	 * 阶段报名中1:竞赛中2:已结束3
	 * @param signOrderType
	 * 排序1:最多报名2:最多参与
	 * @param skip
	 * 偏移量
	 * @param limit
	 * 获取数量
	 * @return json
	 */
	public static String getElectionListParams(int uid, int tp, int stage, int signOrderType, int skip, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			// A uid of 0 or below is left out, as the doc above says.
			if (uid > 0)
				json.put("uid", uid);
			json.put("tp", tp);
			json.put("stage", stage);
			// signOrderType is sent under the key "order".
			json.put("order", signOrderType);
			json.put("skip", skip);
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
	 * @param uid
	 * 用户id
	 * @param wid
	 * 作品id
	 * @return json
	 */
	public static String getElectionWorkParams(int uid, long wid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wid", wid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getElectionWorksParams(int uid, int pid, int stage, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pid", pid);
			json.put("stage", stage);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * A wid of 0 leaves the key out. eTime and limit are always sent.
	 */
	public static String getElectionWorkCommentParams(int uid, long wid, long eTime, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			if (wid != 0)
				json.put("wid", wid);
			json.put("eTime", eTime);
			json.put("limit", limit);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getElectionWorkCommentAtMeParams(int uid, long wid, boolean isHis, long eTime, int limit, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			// A wid of 0 leaves the key out, so the request is not tied to one work.
			if (wid != 0)
				json.put("wid", wid);
			json.put("his", isHis);
			json.put("eTime", eTime);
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
	 * 发表评论
	 * @param uid
	 * 用户id
	 * @param wid
	 * 作品id
	 * @param at
	 * 被@的用户
	 * @param to
	 * 回复评论的id
	 * @param content
	 * 内容或语音id
	 * @param pref
	 * @return json
	 */
	public static String postComment4ElectionParams(int uid, long wid, int at, long to, String content, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("wid", wid);
			// An at or to of 0 means none, and that key is left out.
			if (at != 0)
				json.put("at", at);
			if (to != 0)
				json.put("to", to);
			json.put("cmt", content);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The to argument is sent as "id".
	 */
	public static String getReportElectionCmtParams(int uid, long to, int type, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("id", to);
			json.put("type", type);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 投票
	 * @param uid
	 * 用户id
	 * @param wid
	 * 作品id
	 * @param eid
	 * 选举id
	 * @return json
	 */
	public static String getVoteElectionParams(int uid, long wid, int eid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			// Each id is checked on its own, and only positive values are sent. With all three at
			// 0 or below, the body carries only mc.
			if (uid > 0)
				json.put("uid", uid);
			if (wid > 0)
				json.put("wid", wid);
			if (eid > 0)
				json.put("eid", eid);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * @param uid
	 * 用户id
	 * @param tp
	 * 1普通,2露脸挑战，3按钮时间
	 * @return json
	 */
	public static String getElectionTimeParams(int uid, int tp, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("tp", tp);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 获取选举终局排行
	 * @param uid
	 * 用户ID
	 * @param tp
	 * 1品牌，2体验，3技能
	 * @return json
	 */
	public static String getElectionFinRankParams(int uid, int tp, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("tp", tp);

			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Builds the save body for a sale skill. price is nested as {"unit": price, "type":
	 * priceTypeInt}. invUid, duration, skid, sid and works are optional and left out when not set.
	 * intro, skill, execType and remark are always put.
	 */
	public static String getSaveSaleSkillParams(int uid, String descStr, String skillStr, int price, int priceTypeInt, int skid, List<KYImage> works, int execType,
			String remarksStr, int sid, int duration, int invUid, KYPreferences pref) {
		JSONObject json = new JSONObject();
		JSONObject priceJson = new JSONObject();
		JSONObject mcJson = new JSONObject();
		try {
			// invUid is only sent when positive.
			if (invUid > 0) {
				json.put("invUid", invUid);
			}
			json.put("uid", uid);
			json.put("intro", descStr);// 简介
			json.put("skill", skillStr);// 技能名称

			priceJson.put("unit", price);// 金额
			priceJson.put("type", priceTypeInt);// 价格类型
			json.put("price", priceJson);

			// duration only counts for price type 13 and is sent only if non-zero. For example,
			// price 50, type 13 and duration 2 give "price":{"unit":50,"type":13},"duration":2.
			// The same duration with type 12 sends no duration.
			if (priceTypeInt == 13) {
				if (duration != 0) {
					json.put("duration", duration);
				}
			}
			// A skid or sid of 0 means not set, and the key is left out.
			if (skid != 0) {
				json.put("skid", skid);
			}
			if (sid != 0) {
				json.put("sid", sid);
			}
			// works is only added for a non-null, non-empty list, unlike thumbs in
			// getPostSkillParams, which sends an empty array.
			if (works != null && works.size() > 0) {
				JSONArray workArray = new JSONArray();
				for (int i = 0; i < works.size(); i++) {
					KYImage kyImage = works.get(i);
					JSONObject addImageJson = new JSONObject();
					// Each image becomes {"S": getS(), "L": getL()}, in list order.
					addImageJson.put("S", kyImage.getS());
					addImageJson.put("L", kyImage.getL());
					workArray.put(addImageJson);
				}
				json.put("works", workArray);
			}
			json.put("execType", execType);
			json.put("remark", remarksStr);
			mcJson.put("exp", pref.getExp());
			mcJson.put("mt", pref.getMt());
			json.put("mc", mcJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
