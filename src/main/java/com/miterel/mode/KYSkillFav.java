/*
 * Holds one skill-favourite record and parses it, with its embedded user, from JSON.
 * analysisKYSkillFav creates a new object, stores it in the static kySkillFav field, fills the
 * scalar fields and an optional user, and returns it. getInstance supplies a shared receiver for
 * that call, and a null input yields null.
 */
package com.miterel.mode;

import org.json.JSONObject;

public class KYSkillFav {
	private static KYSkillFav instance;
	/**
	 * Static, so every call to analysisKYSkillFav overwrites it and all instances see only the
	 * latest result; keep the returned reference instead of reading this field.
	 */
	private static KYSkillFav kySkillFav;
	private int uid;
	private int skid;
	private int tarUid;
	private String skill;
	private int fav;
	private String cmt;
	private long time;
	private KYUserInfo user;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getSkid() {
		return skid;
	}

	public void setSkid(int skid) {
		this.skid = skid;
	}

	public int getTarUid() {
		return tarUid;
	}

	public void setTarUid(int tarUid) {
		this.tarUid = tarUid;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public int getFav() {
		return fav;
	}

	public void setFav(int fav) {
		this.fav = fav;
	}

	public String getCmt() {
		return cmt;
	}

	public void setCmt(String cmt) {
		this.cmt = cmt;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public KYUserInfo getUser() {
		return user;
	}

	public void setUser(KYUserInfo user) {
		this.user = user;
	}

	public static KYSkillFav getInstance() {
		if (instance == null) {
			instance = new KYSkillFav();
		}
		return instance;
	}

	public KYSkillFav analysisKYSkillFav(JSONObject jsonObject) {
		try {
			if (jsonObject != null){
				kySkillFav = new KYSkillFav();
				kySkillFav.setUid(jsonObject.optInt("uid"));
				kySkillFav.setSkid(jsonObject.optInt("skid"));
				kySkillFav.setTarUid(jsonObject.optInt("tarUid"));
				kySkillFav.setSkill(jsonObject.optString("skill"));
				kySkillFav.setFav(jsonObject.optInt("fav"));
				kySkillFav.setCmt(jsonObject.optString("cmt"));
				kySkillFav.setTime(jsonObject.optLong("time"));
				JSONObject userObject = jsonObject.optJSONObject("user");
				if (userObject != null){
					KYUserInfo user = new KYUserInfo();
					user.setUid(userObject.optInt("uid"));
					user.setNickname(userObject.optString("nickname"));
					user.setHeadImg(userObject.optString("headImg"));
					user.setAge(userObject.optInt("age"));
					user.setSex(userObject.optString("sex"));
					user.setDist(userObject.optDouble("dist"));
					JSONObject jsonLevel = userObject.optJSONObject("levels");
					// Unlike the user parsing in KYShopService, levels is not checked first: a
					// missing or non-object levels passes null to analysisKYLevel, and whatever
					// that returns is stored.
					KYLevel kyLevel = new KYLevel().analysisKYLevel(jsonLevel);
					user.setLevels(kyLevel);
					kySkillFav.setUser(user);
				}
				return kySkillFav;


			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return  null;
	}


}
