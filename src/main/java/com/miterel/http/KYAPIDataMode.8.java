package com.miterel.http;

import android.os.Handler;
import android.text.TextUtils;
import com.miterel.base.KYPreferences;
import com.miterel.mode.KYElection;
import com.miterel.mode.KYElectionFinRank;
import com.miterel.mode.KYElectionTime;
import com.miterel.mode.KYElectionWork;
import com.miterel.mode.KYElectionWorkComment;
import com.miterel.mode.KYGetComment;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MineElection;
import com.miterel.mode.WorkPicture;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side wrappers for the server commands. Each method builds its request with KYRequestUtils
 * and the stored preferences, sends it under a command name and parses the JSON body. A non-zero
 * code passes the server message to the given handler. A missing response, an empty body and a
 * parse error all end in the same null or false return, so callers cannot tell them apart.
 */
public class KYAPIDataMode {

	int i = 0;

	private KYHttpAgent httpAgent;
	private KYPreferences pref;

	/**
	 * Returns {List of comments, Integer unread count} or null. Both are read from one object, and
	 * optInt yields 0 when "unReadCnt" is absent.
	 */
	public Object[] getAtLzOfSkill(int uid, int sid, boolean isHis, long eTime,
			int limit, Handler handler) {
		String request = KYRequestUtils.getAtMeOfSkillParams(uid, sid, isHis,
				eTime, limit, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getPosterCmtOfSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				// Only the exact bodies "[]", "{}" and "null" count as empty. Any other body must
				// parse as an object, or the method returns null.
				if (!"[]".equals(responses.getJson())
						&& !responses.getJson().equals("{}")
						&& !"null".equals(responses.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.optJSONArray("cmts");
						List<KYGetComment> list = analysisNewSkillGetComments(jsonArray);
						int unReadCnt = jsonObject.optInt("unReadCnt");
						return new Object[] { list, unReadCnt };
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Same shape and parsing as getAtLzOfSkill; only the command name differs.
	 */
	public Object[] getAtCfOfSkill(int uid, int sid, boolean isHis, long eTime,
			int limit, Handler handler) {
		String request = KYRequestUtils.getAtMeOfSkillParams(uid, sid, isHis,
				eTime, limit, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getCSReplyOfSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!"[]".equals(responses.getJson())
						&& !responses.getJson().equals("{}")
						&& !"null".equals(responses.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.optJSONArray("cmts");
						List<KYGetComment> list = analysisNewSkillGetComments(jsonArray);
						int unReadCnt = jsonObject.optInt("unReadCnt");
						return new Object[] { list, unReadCnt };
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public ArrayList<KYElection> getElectionList(int uid, int tp, int stage,
			int signOrderType, int skip, int limit, Handler handler) {
		String request = KYRequestUtils.getElectionListParams(uid, tp, stage,
				signOrderType, skip, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getElectionList", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String content = responses.getJson();
				// The body must be a JSON array here. The literal "[]" returns null rather than an
				// empty list.
				if (!StringUtils.isEmpty(content) && !content.equals("[]")
						&& !"[]".equals(content)) {
					try {
						JSONArray jsonArray = new JSONArray(content);
						return analysisElectionList(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Returns {KYElectionWork, List of comments}. Both come from the same object, with the
	 * comments taken from its "cmts" array.
	 */
	public Object[] getElectionWork(int uid, long wid, Handler handler) {
		String request = KYRequestUtils.getElectionWorkParams(uid, wid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getElectionWork", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					Object[] os = new Object[2];
					KYElectionWork electionWork = new KYElectionWork();
			        List<KYElectionWorkComment> comments= new ArrayList<KYElectionWorkComment>();     
					try {
						JSONObject jsonObject = new JSONObject(result);
						electionWork = electionWork
								.analysisKYElectionWork(jsonObject);
						// Left null when "cmts" is absent, since analysisElectionWorkComments
						// returns null for a null array.
						comments = analysisElectionWorkComments(jsonObject
								.optJSONArray("cmts"));
						os[0] = electionWork;
						os[1] = comments;
						return os;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Shares the "getElectionWorks" command with getElectionWorks2. This one keeps only the "el"
	 * object and drops the unread count.
	 */
	public KYElection getElectionWorks(int uid, int pid, int stage,
			Handler handler) {
		String request = KYRequestUtils.getElectionWorksParams(uid, pid, stage,
				pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionWorks", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					return analysisSearchKYElection(responses.getJson());
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the body is not an object or has no "el" entry.
	 */
	public KYElection analysisSearchKYElection(String content) {
		try {
			JSONObject electionObj = new JSONObject(content);
			if (electionObj != null) {
				JSONObject result = electionObj.optJSONObject("el");
				if (result != null) {
					return new KYElection()
							.analysisKYElection(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public MineElection getElectionWorks2(int uid, int pid, int stage,
			Handler handler) {
		String request = KYRequestUtils.getElectionWorksParams(uid, pid, stage,
				pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionWorks", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())) {
					return analysisKYElection(responses.getJson());
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Unlike analysisSearchKYElection, this still returns a MineElection when "el" is missing,
	 * carrying only the unread count.
	 */
	public MineElection analysisKYElection(String content) {
		try {
			JSONObject electionObj = new JSONObject(content);
			if (electionObj != null) {
				MineElection election = new MineElection();
				JSONObject result = electionObj.optJSONObject("el");
				if (result != null) {
					KYElection kyElection = new KYElection()
							.analysisKYElection(result);
					election.setElection(kyElection);
				}
				// This key is "unreadCnt" with a lower-case r, while the comment endpoints read
				// "unReadCnt". optInt gives 0 if the key is not there.
				int unreadCnt = electionObj.optInt("unreadCnt");
				election.setUnreadCnt(unreadCnt);
				return election;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<KYElectionWorkComment> getElectionWorkComment(int uid,
			long wid, long eTime, int limit, Handler handler) {
		String request = KYRequestUtils.getElectionWorkCommentParams(uid, wid,
				eTime, limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getWorkComment", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						return analysisElectionWorkComments(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Returns {List of comments, Integer unread count}. The list is null when "cmts" is absent.
	 */
	public Object[] getAtMeOfElection(int uid, long wid, boolean isHis,
			long eTime, int limit, Handler handler) {
		String request = KYRequestUtils.getElectionWorkCommentAtMeParams(uid,
				wid, isHis, eTime, limit, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getAtMeOfElection", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!"[]".equals(responses.getJson())
						&& !responses.getJson().equals("{}")
						&& !"null".equals(responses.getJson())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.optJSONArray("cmts");
						List<KYElectionWorkComment> list = analysisElectionWorkComments(jsonArray);
						int unReadCnt = jsonObject.optInt("unReadCnt");
						return new Object[] { list, unReadCnt };
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Returns Boolean, not boolean: true on success and null, never false, on any failure. Callers
	 * must check for null before unboxing.
	 */
	public Boolean postComment4Election(int uid, long wid, int at, long to,
			String content, Handler handler) {
		String request = KYRequestUtils.postComment4ElectionParams(uid, wid,
				at, to, content, pref);
		KYHttpJson responses = httpAgent.sendMessage("postComment4Election",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Same contract as postComment4Election: true or null.
	 */
	public Boolean reportElectionCmt(int uid, long to, int type, Handler handler) {
		String request = KYRequestUtils.getReportElectionCmtParams(uid, to,
				type, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("reportElectionCmt", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Same contract as postComment4Election: true or null.
	 */
	public Boolean voteElection(int uid, long wid, int eid, Handler handler) {
		String request = KYRequestUtils.getVoteElectionParams(uid, wid, eid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("voteElection", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Builds its request with the vote parameters; only the command name "sharedElection" differs
	 * from voteElection.
	 */
	public Boolean shareElection(int uid, long wid, int eid, Handler handler) {
		String request = KYRequestUtils.getVoteElectionParams(uid, wid, eid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("sharedElection", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Sent over HTTPS. Returns true whenever the code is 0, even if the "mc" payload is empty or
	 * fails to parse. In that case the stored values are left as they were.
	 */
	public boolean refleshMc(String phone, String loginPwdSha1, String openid,
			String pf, int uid, boolean bindPhone) {
		String request = KYRequestUtils.refleshMcParams(phone, loginPwdSha1,
				openid, pf, uid, bindPhone, pref);
		KYHttpJson responses = httpAgent.sendHttpsMessage("refreshMC", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String mc = responses.getMc();
				if (!StringUtils.isEmpty(mc) && !"[]".equals(mc)) {
					try {
						JSONObject responseData = new JSONObject(mc);
						// optString returns an empty string for a missing key. An "mc" object
						// without "exp" or "mt" therefore overwrites the stored value with an
						// empty string.
						String exp = responseData.optString("exp");
						String mt = responseData.optString("mt");
						pref.setExp(exp);
						pref.setMt(mt);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		}
		return false;
	}

	public boolean postNewsfeed(int uid, int tp, List<WorkPicture> works,
			String des, Handler handler) {
		String request = KYRequestUtils.getPostNewsfeedParams(uid, tp, works,
				des, pref);
		KYHttpJson responses = httpAgent.sendMessage("postNewsfeed", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// The server message goes to the handler on success as well as on failure, so the
				// handler receives a message either way.
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return false;
	}

	public boolean delSelSkill(int uid, int sid, Handler handler) {
		String request = KYRequestUtils.getDelNewsfeedParams(uid, sid, pref);
		KYHttpJson responses = httpAgent.sendMessage("delSelSkill", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// As in postNewsfeed, the server message is shown on success too.
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return false;
	}

	/**
	 * Takes no handler, so a failure is reported only as false and no message is shown.
	 */
	public boolean getSendGify(int pid, int uid, int to, long time, int num,boolean needBack) {
		String request = KYRequestUtils.getSendGiftParams(pid, uid, to, time, num, needBack, pref);
		KYHttpJson responses = httpAgent.sendMessage("sendGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Takes no handler, so a failure is reported only as false and no message is shown.
	 */
	public boolean getEnsureGify(int uid, int opUid, String myRole, String value, String type) {
		String request = KYRequestUtils.getEnsureGiftParams(uid, opUid, myRole, value, type, pref);
		KYHttpJson responses = httpAgent.sendMessage("ensureGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean getJoinElection(int uid, int tp, List<WorkPicture> works,
			String des, Handler handler) {
		String request = KYRequestUtils.getJsonElectionParams(uid, tp, works,
				des, pref);
		KYHttpJson responses = httpAgent.sendMessage("joinElection", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// As in postNewsfeed, the server message is shown on success too.
				showErrorMessage(handler, responses.getMsg());
				return true;
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return false;
	}

	/**
	 * Sent as the "saveElection" command.
	 */
	public boolean getModElection(int uid, String dec,
			List<WorkPicture> works, Handler handler) {
		String request = KYRequestUtils.getModElectionParams(uid, dec, works,
				pref);

		return returnBooleanValue("saveElection", request, handler);
	}

	/**
	 * Returns four slots in fixed order: 0 "fstRank", 1 "sndRank", 2 "thdRank", 3 "lastRank". A
	 * slot stays null when its key is missing, and the array is returned even if all four slots
	 * are null.
	 */
	public Object[] getElectionFinRank(int uid, int tp, Handler handler) {
		String request = KYRequestUtils.getElectionFinRankParams(uid, tp, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionFinRank", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					Object[] os = new Object[4];
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray1 = jsonObject
								.optJSONArray("fstRank");
						JSONArray jsonArray2 = jsonObject
								.optJSONArray("sndRank");
						JSONArray jsonArray3 = jsonObject
								.optJSONArray("thdRank");
						JSONArray jsonArray4 = jsonObject
								.optJSONArray("lastRank");
						if (jsonArray1 != null) {
							List<KYElectionFinRank> ranks1 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray1.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray1
												.optJSONObject(i));
								ranks1.add(rank);
							}
							os[0] = ranks1;
						}
						if (jsonArray2 != null) {
							List<KYElectionFinRank> ranks2 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray2.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray2
												.optJSONObject(i));
								ranks2.add(rank);
							}
							os[1] = ranks2;
						}
						if (jsonArray3 != null) {
							List<KYElectionFinRank> ranks3 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray3.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray3
												.optJSONObject(i));
								ranks3.add(rank);
							}
							os[2] = ranks3;
						}
						if (jsonArray4 != null) {
							List<KYElectionFinRank> ranks4 = new ArrayList<KYElectionFinRank>();
							int lenght = jsonArray4.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionFinRank rank = new KYElectionFinRank()
										.analysisKYElectionFinRank(jsonArray4
												.optJSONObject(i));
								ranks4.add(rank);
							}
							os[3] = ranks4;
						}
						return os;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Builds one KYElectionTime per array element, in server order. An empty array gives an empty
	 * list, not null.
	 */
	public List<KYElectionTime> getElectionTime(int uid, int tp, Handler handler) {
		String request = KYRequestUtils.getElectionTimeParams(uid, tp, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getElectionTime", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null) {
							List<KYElectionTime> list = new ArrayList<KYElectionTime>();
							int lenght = jsonArray.length();
							for (int i = 0; i < lenght; i++) {
								KYElectionTime comment = new KYElectionTime()
										.analysisKYElectionTime(jsonArray
												.optJSONObject(i));
								list.add(comment);
							}
							return list;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * A user is kept only if it has at least one image, or if its first selling skill has at least
	 * one work; later skills are not checked. Filtering happens after the server applies skip and
	 * limit. For example, with limit 20 and five users filtered out, 15 come back even when more
	 * pages exist.
	 */
	public List<KYUserInfo> getMatchSkills(int uid, String lat, String lon,
			int skip, int limit, String tag, String sex, String spaceTime,
			int lvf, int priceMin, int priceMax, int auth, int reputationMin,
			int reputationMax, Handler handler) {
		String request = KYRequestUtils.getMatchSkillsParams(uid, lat, lon,
				skip, limit, tag, sex, spaceTime, lvf, priceMin, priceMax,
				auth, reputationMin, reputationMax, pref);
		KYHttpJson responses = httpAgent.sendMessage("searchUserSkills",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null) {
							List<KYUserInfo> list = new ArrayList<KYUserInfo>();
							int lenght = jsonArray.length();
							for (int i = 0; i < lenght; i++) {
								KYUserInfo userInfo = analysisFromJsonNewModelUserList(jsonArray
										.optJSONObject(i));
								if ((userInfo.getImages() != null && userInfo
										.getImages().size() > 0)
										|| (userInfo.getSellingSkills() != null
												&& userInfo.getSellingSkills()
														.size() > 0
												&& ((KYSellingSkill) userInfo.getSellingSkills()
														.get(0)).getWorks() != null && ((KYSellingSkill) userInfo
												.getSellingSkills().get(0))
												.getWorks().size() > 0)) {
									list.add(userInfo);
								}
							}
							return list;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * Null users are dropped, and an empty result returns null rather than an empty list.
	 */
	public List<KYUserInfo> getSearchMatchSkills(int uid, String lat,
			String lon, int skip, int limit, String keyWord, Handler handler) {
		String request = KYRequestUtils.getSearchMatchSkillsParams(uid, lat,
				lon, skip, limit, keyWord, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("searchMatchSkills", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null) {
							List<KYUserInfo> list = new ArrayList<KYUserInfo>();
							int lenght = jsonArray.length();
							for (int i = 0; i < lenght; i++) {
								KYUserInfo userInfo = analysisFromJsonNewModelUserList(jsonArray
										.optJSONObject(i));
								if (userInfo != null) {
									list.add(userInfo);
								}
							}
							if(list != null && list.size()> 0){
								return list;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	/**
	 * 获取技能信息
	 */
	public JSONObject getSkillInfo( int uid ,String keyWord,Handler handler){
		String request = KYRequestUtils.getSkillInfoParams(uid, keyWord, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSkillInfo", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					try {
						return new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	

	/**
	 * Builds one comment per array element, in order. Returns null only for a null array, so an
	 * empty array gives an empty list.
	 */
	private List<KYElectionWorkComment> analysisElectionWorkComments(
			JSONArray jsonArray) {
		if (jsonArray != null) {
			List<KYElectionWorkComment> list = new ArrayList<KYElectionWorkComment>();
			int lenght = jsonArray.length();
			for (int i = 0; i < lenght; i++) {
				KYElectionWorkComment comment = new KYElectionWorkComment()
						.analysisKYElectionWorkComment(jsonArray.optJSONObject(
								i));
				list.add(comment);
			}
			return list;
		}
		return null;
	}

	/**
	 * Builds one election per array element, in order. Returns null only for a null array.
	 */
	private ArrayList<KYElection> analysisElectionList(JSONArray jsonArray) {
		if (jsonArray != null) {
			ArrayList<KYElection> list = new ArrayList<KYElection>();
			int lenght = jsonArray.length();
			for (int i = 0; i < lenght; i++) {
				KYElection election = new KYElection()
						.analysisKYElection(jsonArray.optJSONObject(i));
				list.add(election);
			}
			return list;
		}
		return null;
	}

}
