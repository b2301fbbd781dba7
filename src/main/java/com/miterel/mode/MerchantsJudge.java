/*
 * Represents one review on a shop's home page and builds it from JSON. The review holds the
 * reviewer's avatar and nickname, score, text, punctuality flag, images, the reviewed shop, menu
 * and service details, and a reply thread. analysisFromJsonMerchantsJudge copies the top-level
 * scalars, turns "imgs" into KYImage objects and reads the shop from "ref". It also parses
 * "saleSkill" twice, once as SaleSkill and once as KYShopService, and appends each parsed reply
 * from "dialog". A static field, shared by getInstance and the static getter and setter, holds one
 * instance that serves as the parse receiver.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热店主页接口 酷约热店服务多点评
 * 
 * 
 */
public class MerchantsJudge implements Serializable {

	private static final long serialVersionUID = 8359395046143739446L;

	static MerchantsJudge merchantsJudge;

	/**
	 * Non-null defaults let the parser append into the lists, and they leave empty lists or
	 * default objects, not null, when a section is absent.
	 */
	public MerchantsJudge() {

		this.imgs = new ArrayList<KYImage>();
		this.saleSkill = new SaleSkill();
		this.shopService = new KYShopService();
		this.dialog = new ArrayList<KYReply>();
	}
	/**
	 * 店面名称
	 */
	private String shopName;
	private int shopId;
	
	/**
	 * kyElection对象的inviter字段
	 */
	private int inviter;
	/**
	 * 选举信息
	 */
	private int eid;
	/**
	 * 媒体评价信息
	 */
	private List<KYReply> dialog;
	
	
	
	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getInviter() {
		return inviter;
	}

	public void setInviter(int inviter) {
		this.inviter = inviter;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public List<KYReply> getDialog() {
		return dialog;
	}

	public void setDialog(List<KYReply> dialog) {
		this.dialog = dialog;
	}

	/**
	 * Returns the static field as it is, which is null until getInstance or setMerchantsJudge
	 * assigns it.
	 */
	public static MerchantsJudge getMerchantsJudge() {
		return merchantsJudge;
	}

	/**
	 * Replaces the object that getInstance later returns, since both use the same field; after
	 * passing null, the next getInstance call creates a fresh one.
	 */
	public static void setMerchantsJudge(MerchantsJudge merchantsJudge) {
		MerchantsJudge.merchantsJudge = merchantsJudge;
	}

	/**
	 * 头像
	 */
	private String headImg;
	/**
	 * 昵称
	 */
	private String nick;
	/**
	 * 评分-例如：4
	 */
	private int score;
	/**
	 * 文字信息
	 */
	private String msg;
	/**
	 * 是否准时 0-迟到 1-不迟到
	 */
	private int timely;
	/**
	 * 图片
	 */
	private List<KYImage> imgs;

	/**
	 * 菜单列表
	 */
	private SaleSkill saleSkill;

	/**
	 * 时间
	 */
	private long time;
	/**
	 * 热店商家名服务对象
	 */
	private KYShopService shopService;

	public KYShopService getShopService() {
		return shopService;
	}

	public void setShopService(KYShopService shopService) {
		this.shopService = shopService;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTimely() {
		return timely;
	}

	public void setTimely(int timely) {
		this.timely = timely;
	}

	public List<KYImage> getImgs() {
		return imgs;
	}

	public void setImgs(List<KYImage> imgs) {
		this.imgs = imgs;
	}

	public SaleSkill getSaleSkill() {
		return saleSkill;
	}

	public void setSaleSkill(SaleSkill saleSkill) {
		this.saleSkill = saleSkill;
	}

	public static MerchantsJudge getInstance() {
		if (merchantsJudge == null) {
			merchantsJudge = new MerchantsJudge();
		}
		return merchantsJudge;
	}

	public MerchantsJudge analysisFromJsonMerchantsJudge(JSONObject responseData) {
		// This local hides the static field; the result is a new object and is never stored in the
		// static field.
		MerchantsJudge merchantsJudge = null;
		if (responseData != null) {
			merchantsJudge = new MerchantsJudge();
			
			
			// Missing keys give 0 for ints and "" for strings.
			merchantsJudge.setEid(responseData.optInt("eid"));
			merchantsJudge.setHeadImg(responseData.optString("headImg"));
			merchantsJudge.setNick(responseData.optString("nick"));
			merchantsJudge.setScore(responseData.optInt("score"));
			merchantsJudge.setMsg(responseData.optString("msg"));
			merchantsJudge.setTimely(responseData.optInt("timely"));
			
			merchantsJudge.setInviter(responseData.optInt("inviter"));
		
			JSONArray imgsArray = responseData.optJSONArray("imgs");

			if (imgsArray != null) {
				List<KYImage> imgs = merchantsJudge.getImgs();
				for (int i = 0; i < imgsArray.length(); i++) {
					JSONObject imgsObject = imgsArray.optJSONObject(i);
					if (imgsObject != null) {
						// The keys "L" and "S" are copied into setL and setS; a missing key gives
						// "".
						String large = imgsObject.optString("L");
						String small = imgsObject.optString("S");
						KYImage kyImage = new KYImage();
						kyImage.setL(large);
						kyImage.setS(small);
						imgs.add(kyImage);
					}
				}
				merchantsJudge.setImgs(imgs);
			}
			// shopId and shopName come only from "ref", so without it shopId stays 0 and shopName
			// stays null.
			JSONObject refObject = responseData.optJSONObject("ref");
			if (refObject!=null) {
				merchantsJudge.setShopId(refObject.optInt("shopId"));
				merchantsJudge.setShopName(refObject.optString("shopName"));
			}
			

			JSONObject saleSkillObject = responseData.optJSONObject("saleSkill");
			if (saleSkillObject != null) {
				// The same JSON object feeds both parsers, so the service fields are read from
				// "saleSkill" itself, not from a nested key.
				SaleSkill saleSkill = new SaleSkill().analysisFromJsonSaleSkill(saleSkillObject);
				merchantsJudge.setSaleSkill(saleSkill);
			
				KYShopService kyShopService = new KYShopService().analysisFromJsonKYShopService(saleSkillObject);
				merchantsJudge.setShopService(kyShopService);
			}

			
			merchantsJudge.setTime(responseData.optLong("time"));

		
			JSONArray dialogArray = responseData.optJSONArray("dialog");
			if (dialogArray!=null) {
			
				List<KYReply> kyReplies=merchantsJudge.getDialog();
				for (int i = 0; i < dialogArray.length(); i++) {
					JSONObject dialogObject=dialogArray.optJSONObject(i);
					if (dialogObject!=null) {
						// Entries whose parse returns null are dropped, so the dialog list can be
						// shorter than the array.
						KYReply kyReply=KYReply.getInstance().analysisReply(dialogObject);
						if (kyReply!=null) {
							kyReplies.add(kyReply);
						}
					}
					
				}
				merchantsJudge.setDialog(kyReplies);
			}
				
			
		}
		return merchantsJudge;
	}

}
