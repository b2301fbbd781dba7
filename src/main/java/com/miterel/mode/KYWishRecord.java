/*
 * Describes one bid record in the wish pool: the winner's profile, bid progress, and the wished
 * service's discount, unit and verification type. analysisFromJsonKYWish builds it from a JSON
 * response. Profile fields come from the nested "wxInfo" object, and counters and end time come
 * from the top level. Discount, skill and price details come from "shopWishing" and its nested
 * "service" and "price" objects. Each nested object is optional; when one is absent, the fields it
 * would fill keep their defaults.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 心愿池竞投记录
 *
 */
public class KYWishRecord implements Serializable {

	private static final long serialVersionUID = 4175192718466167733L;
	/**
	 * 心愿获得者昵称
	 */
	private String nickname;
	/**
	 * 性别
	 */
	private String sex="";
	/**
	 * 心愿获得者年龄
	 */
	private int age;
	/**
	 * 验证状态，1实1，2学1，3跳1
	 */
	private int type=1;
	/**
	 * 心愿获得者头像
	 */
	private String headimgurl;
	/**
	 * 已投数量
	 */
	private int curCnt;
	/**
	 * 投标终止条件
	 */
	private int needCnt;
	/**
	 * 心愿项菜单
	 */
	private String skill;
	/**
	 * 计价单位
	 */
	private int unit;
	/**
	 * 成交折扣 如99折，返回99
	 */
	private int discount;
	/**
	 * 竞价结束时间
	 */
	private long et;
	/**
	 * 表示所竞投某个服务项内的编号
	 */
	private int swid;


	public int getUnit() {
		return unit;
	}


	public void setUnit(int unit) {
		this.unit = unit;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getAge() {
		return age;
	}


	public void setAge(int age) {
		this.age = age;
	}


	public String getHeadimgurl() {
		return headimgurl;
	}


	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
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


	public int getNeedCnt() {
		return needCnt;
	}


	public void setNeedCnt(int needCnt) {
		this.needCnt = needCnt;
	}


	public int getCurCnt() {
		return curCnt;
	}


	public void setCurCnt(int curCnt) {
		this.curCnt = curCnt;
	}


	public int getSwid() {
		return swid;
	}


	public void setSwid(int swid) {
		this.swid = swid;
	}


	public long getEt() {
		return et;
	}


	public void setEt(long et) {
		this.et = et;
	}


	public int getDiscount() {
		return discount;
	}


	public void setDiscount(int discount) {
		this.discount = discount;
	}


	public String getSkill() {
		return skill;
	}


	public void setSkill(String skill) {
		this.skill = skill;
	}


	public KYWishRecord() {
		
	}

	static KYWishRecord kyWishRecord;
	
	/**
	 * Creates the shared instance on the first call; the parse method called on it never touches
	 * its fields.
	 */
	public static KYWishRecord getInstance(){
		if (kyWishRecord==null) {
			kyWishRecord=new KYWishRecord();
		}
		return kyWishRecord;
	}
	
	
	/**
	 * 解析json
	 * @param responseData
	 * @return
	 */
	public KYWishRecord analysisFromJsonKYWish(JSONObject responseData){
		// Stays null, and is returned as null, when responseData is null.
		KYWishRecord kyWishreRecord=null;
		if (responseData!=null) {
			kyWishreRecord = new KYWishRecord();
			JSONObject wxInfo=responseData.optJSONObject("wxInfo");
			if (wxInfo!=null) {
				kyWishreRecord.setNickname(wxInfo.optString("nickname"));
				kyWishreRecord.setSex(wxInfo.optString("sex"));
				kyWishreRecord.setHeadimgurl(wxInfo.optString("headimgurl"));
				// age is read from wxInfo, and is set only when wxInfo is
				// present.
				kyWishreRecord.setAge(wxInfo.optInt("age"));
			}
			
			// These counters are read from the top level of responseData, not from "shopWishing";
			// missing keys give 0.
			kyWishreRecord.setCurCnt(responseData.optInt("curCnt"));
			kyWishreRecord.setNeedCnt(responseData.optInt("needCnt"));
			
			// optLong keeps the full 64-bit value, so a large end time is not cut down to an int.
			kyWishreRecord.setEt(responseData.optLong("et"));
			kyWishreRecord.setSwid(responseData.optInt("swid"));
			
			JSONObject shopWishing=responseData.optJSONObject("shopWishing");
			if (shopWishing!=null) {
			// The discount is set whenever "shopWishing" exists, even if it has no "service"
			// object.
			kyWishreRecord.setDiscount(shopWishing.optInt("discount"));
			
				JSONObject service = shopWishing.optJSONObject("service");
				if (service!=null) {
					kyWishreRecord.setSkill(service.optString("skill"));
					// The price sits two levels down, at shopWishing.service.price; without it,
					// unit stays 0 and type stays 1.
					JSONObject price =service.optJSONObject("price");
					if (price!=null) {
						kyWishreRecord.setUnit(price.optInt("unit"));
						kyWishreRecord.setType(price.optInt("type"));
					}
				}
			}
			
			
		
		}
		return kyWishreRecord;
	}
}

/**<type>
 * * 1.实名认证(type=1) 2.学历认证(type=2) 3.三跳(type=3)</pre> <item name = "wxInfo">微信用户信息</item>
 * <pre>
 * nickname:昵称
 * sex: 1为男性，2为女性
 * headimgurl: 用户头像的url
 * age:无为0，留空</pre>
 * <pre>curCnt:竞价次数</pre> <pre>needCnt:止标次数</pre> <pre>et:竞价结束时间</pre>
 * <pre>swid:竞价心意的id</pre> <item name = "shopWishing">该心意详细内容</item>
 * <pre>discount:当前升标
 * 	</pre>
 * 	</pre>
 */
