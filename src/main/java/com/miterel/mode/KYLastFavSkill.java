/*
 * Holds one favourited skill entry and builds it from a JSON object. The class is Serializable, so
 * instances can travel whole through Java serialization. analysisKYLastFavSkill reads nothing from
 * the receiver and returns a fresh object, so it can be called on any instance, even an empty one.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//收藏的技能
public class KYLastFavSkill implements Serializable{
	/**
	 * 把我的收藏对象设置成可序列化
	 */
	private static final long serialVersionUID = -2647240735845214845L;
	
	private int uid;
	private int skid;
	private int tarUid;
	private String skill;
	private int fav;
	//文本描述
	private String cmt;
	//头像图片
    private String headImg;
    private String nickName; //昵称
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
	
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * 解析json对象返回值
	 * @param jsonObject
	 * @return
	 */
	public KYLastFavSkill analysisKYLastFavSkill(JSONObject jsonObject){
		// A null input skips parsing and yields null. Otherwise each field is copied from the JSON
		// key of the same name, and org.json's opt defaults fill any missing key: 0 for the ints
		// and an empty string for absent strings.
		if( jsonObject != null ){
			try{
				KYLastFavSkill lastFavSkill=new KYLastFavSkill();
				int uid=jsonObject.optInt("uid");
				lastFavSkill.setUid(uid);
				int skid=jsonObject.optInt("skid");
				lastFavSkill.setSkid(skid);
				int tarUid=jsonObject.optInt("tarUid");
				lastFavSkill.setTarUid(tarUid);
				String skill=jsonObject.optString("skill");
				lastFavSkill.setSkill(skill);
				int fav=jsonObject.optInt("fav");
				lastFavSkill.setFav(fav);
				String cmt=jsonObject.optString("cmt");
				lastFavSkill.setCmt(cmt);
				String headImg=jsonObject.optString("headImg");
				String nickName=jsonObject.optString("nickName");
				lastFavSkill.setHeadImg(headImg);
				lastFavSkill.setNickName(nickName);
				// The returned object is new, and the receiver's own fields are left untouched.
				return lastFavSkill;
			}catch( NumberFormatException e ){
				e.printStackTrace();
			}
		}
		return null;
	}
}
