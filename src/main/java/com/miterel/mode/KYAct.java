/*
 * Holds one activity entry of a list and parses it from JSON. analysisFromJsonKYAct returns null
 * for null input and otherwise returns a fresh KYAct. Missing keys fall back to org.json defaults:
 * 0 for numbers and an empty string for text. getInstance gives a lazily created shared instance
 * from which the parser can be called; the parser does not modify that instance.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYAct implements Serializable {


	private static final long serialVersionUID = 8998671442612006L;
	
	static KYAct kyAct;
	private  int groupId;
	private int type;
	private  KYImage img = new KYImage();
	private  String typeStr;
	private String h1 ;
	private String h2 ;
	private String h3 ;
	private int allCnt;
	private String moreUrl;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public KYImage getImg() {
		return img;
	}
	public void setImg(KYImage img) {
		this.img = img;
	}
	public String getTypeStr() {
		return typeStr;
	}
	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
	public String getH1() {
		return h1;
	}
	public void setH1(String h1) {
		this.h1 = h1;
	}
	public String getH2() {
		return h2;
	}
	public void setH2(String h2) {
		this.h2 = h2;
	}
	public String getH3() {
		return h3;
	}
	public void setH3(String h3) {
		this.h3 = h3;
	}
	public int getAllCnt() {
		return allCnt;
	}
	public void setAllCnt(int allCnt) {
		this.allCnt = allCnt;
	}
	public String getMoreUrl() {
		return moreUrl;
	}
	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public static KYAct getInstance(){
		if(kyAct == null){
			kyAct= new KYAct();
		}
		return kyAct;
	}
	
	/**
	 * 解析抢购列表公用库
	 */
	public KYAct   analysisFromJsonKYAct(JSONObject responseData){
		KYAct  kyAct = null;
		if(responseData != null){
			kyAct = new KYAct();
			// allCnt is set here from "act" and then replaced further down by the "allCnt" key, so
			// its final value always comes from "allCnt", or 0 when that key is missing.
			int act = responseData.optInt("act");
			kyAct.setAllCnt(act);
			int groupId = responseData.optInt("groupId");
			kyAct.setGroupId(groupId);
			
			String h1 = responseData.optString("h1");
			kyAct.setH1(h1);
			
			String h2 = responseData.optString("h2");
			kyAct.setH2(h2);
			
			String h3 = responseData.optString("h3");
			kyAct.setH3(h3);
			
			String moreUrl = responseData.optString("moreUrl");
			kyAct.setMoreUrl(moreUrl);
			
			int type = responseData.optInt("type");
			kyAct.setType(type);
			
			String typeStr = responseData.optString("typeStr");
			kyAct.setTypeStr(typeStr);
			
			int allCnt = responseData.optInt("allCnt");
			kyAct.setAllCnt(allCnt);
			
			JSONObject imgObj = responseData.optJSONObject("img");
			if(imgObj != null){
				// The new object's default KYImage is filled in place with L and S, which are
				// empty strings if those keys are missing. Without "img", the image keeps its
				// unset fields.
				KYImage kyImage = kyAct.getImg();
				String L = imgObj.optString("L");
				String S = imgObj.optString("S");
				kyImage.setL(L);
				kyImage.setS(S);
				kyAct.setImg(kyImage);
			}
		}
		return  kyAct;
	}
}
