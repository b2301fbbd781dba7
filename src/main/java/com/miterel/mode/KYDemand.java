/*
 * Models a posted demand, a request for skills with time, place, price and headcount, together
 * with the poster's profile and level, and builds one from a server JSON object. analysisDemand
 * reads the object in stages: skills list, distance, posting and validity times, basic fields,
 * chosen winners, and finally the nested pu user object, whose uid and location override values
 * taken earlier. Times are not stored raw but converted to text through KYUtils, and distance is
 * computed through KYUtils with the KYPreferences passed in. The eagerly created instance from
 * getInstance can serve as the parser, because parsing never modifies the receiver.
 */
package com.miterel.mode;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYDemand implements Serializable {

	/**
	 * Fixed serialization id; keep it unchanged so demands serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = -5154607660610363889L;

	// 需求编号
	private int did = 0;

	// 发布人uid
	private int pid = 0;

	// 发布时间
	private String postTime = "";

	// 是否指定时间
	private boolean isFixedTime = false;

	// 时间
	private String time = "";

	// 有效天数
	private int validDay = 0;

	// 结束时间与开始时间之差
	private int millionSeconds;

	// 截止日期
	private String finishTime = "";

	// 地点
	private String place = "";

	// 技能
	private List<String> skills = new ArrayList<String>();

	// 需求描述
	private String description = "";

	// 价格
	private double price = 0;

	/**
	 * Filled from the amount key, separately from price, which comes from the bid key; both are 0
	 * when their key is absent.
	 */
	private double amount = 0;

	// 预算人数
	private int peopleNum = 1;

	// 已选人数
	private int peopleChoose = 0;

	// 距离
	private double dist;

	// 推荐
	private String rcmd;
	// 浏览数
	private int visit = 0;

	// 需求状态
	private int state = 0;

	// 预付金
	private int prepay = 0;

	// 邀约技能师用户uid
	private int invited = 0;

	// 洽谈选人中邀约技能师用户ids
	private List<Integer> invitedUids = new ArrayList<Integer>();

	// 完成状态下中标人
	private int winBid = 0;

	// 完成状态下中标人
	private List<Integer> winBids;

	// 用户名
	private String nickname = "";

	// 用户性别
	private String sex = "";

	// 用户年龄
	private int age = 0;

	// 用户头像
	private String headImg = "";

	// 用户等级信息
	private KYLevel levels = new KYLevel();

	// 是否展开
	private boolean isOpenMore;

	// 是否黑名单
	private boolean inBlackList = false;

	// 是否开启识别
	private boolean didstate;

	/**
	 * The push accessors are declared ahead of the push field itself; analysisDemand fills push
	 * from the push key, or 0 when the key is absent.
	 */
	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		this.push = push;
	}

	// 推送
	private int push;

	/**
	 * Instance constants 0, 1 and 2, exposed through getPP0 to getPP2; analysisDemand fills prepay
	 * from the pp key without comparing it to them.
	 */
	private final int PP0 = 0;

	private final int PP1 = 1;

	private final int PP2 = 2;

	/**
	 * State codes run 1, 2, 3, then 8 and 9, so STATE4 and STATE5 are not 4 and 5; compare state
	 * against the constants, never against a position or count.
	 */
	public static final int STATE1 = 1, STATE2 = 2, STATE3 = 3, STATE4 = 8,
			STATE5 = 9;

	private boolean isRecommend = false;

	private String reason;

	/**
	 * Defaults to an empty string and is replaced by the hxName of the nested pu object when that
	 * object is present.
	 */
	private String hxName = "";

	public String getHxName() {
		return hxName;
	}

	public void setHxName(String hxName) {
		this.hxName = hxName;
	}

	public boolean getRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public boolean getInBlackList() {
		return inBlackList;
	}

	public void setInBlackList(boolean inBlackList) {
		this.inBlackList = inBlackList;
	}

	public boolean getDidstate() {
		return didstate;
	}

	public void setDidstate(boolean sDstate) {
		this.didstate = sDstate;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int sid) {
		this.did = sid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public boolean isFixedTime() {
		return isFixedTime;
	}

	public void setFixedTime(boolean isFixedTime) {
		this.isFixedTime = isFixedTime;
	}

	public int getValidDay() {
		return validDay;
	}

	public void setValidDay(int validDay) {
		this.validDay = validDay;
	}

	public int getMillionSeconds() {
		return millionSeconds;
	}

	public void setMillionSeconds(int millionSeconds) {
		this.millionSeconds = millionSeconds;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public KYLevel getLevels() {
		return levels;
	}

	public void setLevels(KYLevel levels) {
		this.levels = levels;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public List<String> getSkills() {
		return skills;
	}

	public void setSkills(List<String> skills) {
		this.skills = skills;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public int getPeopleChoose() {
		return peopleChoose;
	}

	public void setPeopleChoose(int peopleChoose) {
		this.peopleChoose = peopleChoose;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getVisit() {
		return visit;
	}

	public void setVisit(int visit) {
		this.visit = visit;
	}

	public int getInvited() {
		return invited;
	}

	public void setInvited(int invited) {
		this.invited = invited;
	}

	public List<Integer> getInvitedUids() {
		return invitedUids;
	}

	public void setInvitedUids(List<Integer> invitedUids) {
		this.invitedUids = invitedUids;
	}

	public boolean isOpenMore() {
		return isOpenMore;
	}

	public void setOpenMore(boolean isOpenMore) {
		this.isOpenMore = isOpenMore;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPrepay() {
		return prepay;
	}

	public void setPrepay(int prepay) {
		this.prepay = prepay;
	}

	public int getPP0() {
		return PP0;
	}

	public int getPP1() {
		return PP1;
	}

	public int getPP2() {
		return PP2;
	}

	public int getWinBid() {
		return winBid;
	}

	public void setWinBid(int winBid) {
		this.winBid = winBid;
	}

	public List<Integer> getWinBids() {
		return winBids;
	}

	public void setWinBids(List<Integer> winBids) {
		this.winBids = winBids;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public double getDist() {
		return dist;
	}

	public void setDist(double dist) {
		this.dist = dist;
	}

	public String getRcmd() {
		return rcmd;
	}

	public void setRcmd(String rcmd) {
		this.rcmd = rcmd;
	}

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and returns this
	 * same object every time.
	 */
	private static final KYDemand demnad = new KYDemand();

	public static KYDemand getInstance() {
		return demnad;
	}

	/**
	 * 将json转化为mode
	 * 
	 * @param jsonObject
	 * @param pref
	 * @return
	 */
	public KYDemand analysisDemand(JSONObject jsonObject, KYPreferences pref) {
		// Results go into a new object and the receiver is untouched, which is why the shared
		// instance can be reused as the parser.
		KYDemand mode = new KYDemand();
		// 获取skills
		JSONArray skills = jsonObject.optJSONArray("skills");
		// An absent skills array leaves an empty list rather than null; each element that is
		// present is cast to String.
		List<String> skillList = new ArrayList<String>();
		if (skills != null) {
			int lenght = skills.length();
			for (int i = 0; i < lenght; i++) {
				skillList.add((String) skills.opt(i));
			}
		}

		// 获取距离
		double dist = jsonObject.optDouble("dist", 0);

		// Only when dist is missing or exactly 0 is it computed from the top-level loc object and
		// pref. A nonzero dist from the server is kept, unless pu.loc replaces it further down.
		if (dist == 0) {
			JSONObject jsonLoc = jsonObject.optJSONObject("loc");
			if (jsonLoc != null) {
				dist = KYUtils.getDistance(jsonLoc, pref);
			}
		}

		// 获取发送时间并解析
		long postTime = jsonObject.optLong("ct");
		// vd chooses the time model: 0 means a fixed start and end window, and any other value is
		// a number of valid days.
		int vd = jsonObject.optInt("vd");
		// ct becomes display text through the same parseToMyTime call, with flag true, that is
		// used for the start time.
		mode.setPostTime(KYUtils.parseToMyTime(postTime, true));
		if (vd == 0) {
			// 时间类型
			mode.setFixedTime(true);
			long startTime = jsonObject.optLong("ast");
			long endTime = jsonObject.optLong("aet");
			// Stores end minus start, narrowed to int, in whatever unit the timestamps use; for
			// example, ast 1000 and aet 4600 give 3600.
			mode.setMillionSeconds((int) (endTime - startTime));
			// The display time is the start text followed directly by the end text; the end part
			// passes false as the flag where the start passes true.
			mode.setTime(KYUtils.parseToMyTime(startTime, true)
					+ KYUtils.parseToMyTime(endTime, false));

		} else {
			// 天数类型
			mode.setFixedTime(false);
			// In day mode, validDay takes vd and finishTime comes from vt through parseToMyDate,
			// while time and millionSeconds keep their defaults.
			mode.setValidDay(vd);
			long finishTime = jsonObject.optLong("vt");
			mode.setFinishTime(KYUtils.parseToMyDate(finishTime));
		}
		mode.setDist(dist);
		mode.setSkills(skillList);
		mode.setPlace(jsonObject.optString("site"));
		mode.setDescription(jsonObject.optString("desc"));
		mode.setDid(jsonObject.optInt("did"));
		mode.setPid(jsonObject.optInt("pid"));
		// The price field comes from the bid key, not from a key named price.
		mode.setPrice(jsonObject.optDouble("bid", 0));
		mode.setAmount(jsonObject.optDouble("amount", 0));

		// A missing or zero num falls back to 1, matching the field default: num absent gives 1,
		// and num 3 gives 3.
		if (jsonObject.optInt("num") == 0) {
			mode.setPeopleNum(1);
		} else {
			mode.setPeopleNum(jsonObject.optInt("num"));
		}

		JSONArray jsonArray = jsonObject.optJSONArray("winBids");

		// Without a winBids array, the winBids field stays null and peopleChoose stays 0.
		if (jsonArray != null) {
			List<Integer> winBids = new ArrayList<Integer>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// Each entry is cast to Integer. If get throws JSONException, the stack trace
					// is printed and that entry is left out, so peopleChoose counts only the
					// entries added; for example, 12 and 34 give 2.
					int win = (Integer) jsonArray.get(i);
					winBids.add(win);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			mode.setWinBids(winBids);
			mode.setPeopleChoose(winBids.size());
		}

		// bs fills invited, pp fills prepay and st fills state, each 0 when its key is missing.
		mode.setInvited(jsonObject.optInt("bs"));
		mode.setPrepay(jsonObject.optInt("pp"));
		mode.setState(jsonObject.optInt("st"));
		mode.setWinBid(jsonObject.optInt("winBid"));
		mode.setReason(jsonObject.optString("reason"));

		// 整合需求方信息
		JSONObject jsonUser = jsonObject.optJSONObject("pu");
		// Values from pu overwrite earlier ones: pid takes pu.uid, and becomes 0 if pu has no uid.
		if (jsonUser != null) {
			mode.setInBlackList(jsonUser.optBoolean("inBlackList"));
			mode.setPid(jsonUser.optInt("uid"));
			mode.setNickname(jsonUser.optString("nickname"));
			mode.setSex(jsonUser.optString("sex"));
			mode.setAge(jsonUser.optInt("age"));
			mode.setHeadImg(jsonUser.optString("headImg"));
			mode.setHxName(jsonUser.optString("hxName"));

			JSONObject jsonLoc = jsonUser.optJSONObject("loc");
			// A location on the user replaces the distance computed from the top-level fields,
			// using the same pref.
			if (jsonLoc != null) {
				double dist2 = KYUtils.getDistance(jsonLoc, pref);
				mode.setDist(dist2);
			}

			JSONObject levelsJson = jsonUser.optJSONObject("levels");
			if (levelsJson != null) {
				// Parses levels starting from the new object's default KYLevel and stores whatever
				// analysisKYLevel returns; without a levels object, the default KYLevel stays.
				KYLevel kyLevel = mode.getLevels().analysisKYLevel(levelsJson);
				mode.setLevels(kyLevel);
			}
		}

		mode.setPush(jsonObject.optInt("push"));
		mode.setRcmd(jsonObject.optString("rcmd"));

		return mode;

	}

}
