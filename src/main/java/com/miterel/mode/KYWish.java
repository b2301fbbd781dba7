/*
 * Holds a wish-pool auction snapshot: overall statistics plus a list of KYWishType items, and
 * builds one from a server JSON response. analysisFromJsonKYWish reads the counts and status from
 * the "statis" object. It then turns each object in the "wishings" array into a KYWishType,
 * handing nested service entries to KYShopService parsing. The static instance from getInstance
 * only serves as a receiver for that parse method, which never reads or changes the receiver's own
 * fields.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心愿池竞拍
 *
 */
public class KYWish implements Serializable {

	private static final long serialVersionUID = 4175192718466167733L;
	/**
	 * type=0正在竞拍中
	 */
	int st;
	/**
	 * 竞拍项
	 */
	List<KYWishType>wishings;
	/**
	 * 完成竞价的订单总数
	 */
	int finCnt;
	/**
	 * 参与的总人数
	 */
	int joinCnt;
	
	public int getSt() {
		return st;
	}
	public void setSt(int st) {
		this.st = st;
	}
	public List<KYWishType> getWishings() {
		return wishings;
	}
	public void setWishings(List<KYWishType> wishings) {
		this.wishings = wishings;
	}
	public int getFinCnt() {
		return finCnt;
	}
	public void setFinCnt(int finCnt) {
		this.finCnt = finCnt;
	}
	public int getJoinCnt() {
		return joinCnt;
	}
	public void setJoinCnt(int joinCnt) {
		this.joinCnt = joinCnt;
	}

	public  KYWish() {
		
		// Starts with an empty list so the parser can append to getWishings() directly, and a
		// fresh object never returns a null list.
		this.wishings=new ArrayList<KYWishType>();
	} 
	
	static KYWish kyWish;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static KYWish getInstance(){
		if (kyWish==null) {
			kyWish=new KYWish();
		}
		return kyWish;
	}
	
	/**
	 * Returns null for null input; otherwise returns a new KYWish in which missing numeric keys
	 * read as 0, since optInt defaults to 0.
	 */
	public KYWish analysisFromJsonKYWish(JSONObject responseData){
		KYWish kyWish=null;
		if (responseData!=null) {
			kyWish = new KYWish();
			JSONObject statis=responseData.optJSONObject("statis");
			if (statis!=null) {
				kyWish.setFinCnt(statis.optInt("finCnt"));
				kyWish.setJoinCnt(statis.optInt("joinCnt"));
				kyWish.setSt(statis.optInt("st"));
			}
			
			JSONArray wishings=responseData.optJSONArray("wishings");
			if (wishings!=null) {
				
				// Items are appended into the new object's own list, which its constructor
				// created.
				List<KYWishType> wishTypes =kyWish.getWishings();
				for (int i = 0; i < wishings.length(); i++) {
					JSONObject object=wishings.optJSONObject(i);
					if (object!=null) {
						KYWishType kyWishType=new KYWishType();
						JSONArray sskidsArray=object.optJSONArray("sskids");
						if (sskidsArray!=null) {
							// An absent or empty array leaves the empty list that KYWishType's
							// constructor created.
							if (sskidsArray.length()>0) {
								List<Integer> list=kyWishType.getSskids();
								for (int j = 0; j < sskidsArray.length(); j++) {
									list.add(sskidsArray.optInt(j));
								}
								kyWishType.setSskids(list);
							}
						}
							
						JSONArray service=object.optJSONArray("service");
						if (service!=null) {
							// Each non-null parsed service overwrites the previous one, so with
							// two entries the item keeps the second; with none it keeps the empty
							// KYShopService from its constructor.
							for (int j = 0; j < service.length(); j++) {
								JSONObject shopServiceObj=service.optJSONObject(j);
								if (shopServiceObj!=null) {
									KYShopService shopService=KYShopService.getInstance().analysisFromJsonKYShopService(shopServiceObj);
									if (shopService!=null) {
										kyWishType.setService(shopService);
									}
								}
							}
						}
					
						// optInt writes 0 here when "discount" is absent, which replaces
						// KYWishType's default of -1.
						kyWishType.setDiscount(object.optInt("discount"));
						kyWishType.setExpTime(object.optInt("expTime"));
						kyWishType.setNeedCnt(object.optInt("needCnt"));
						kyWishType.setSwid(object.optInt("swid"));
						
						kyWishType.setUid(object.optInt("uid"));
						
						kyWishType.setShopId(object.optInt("shopId"));
						// The per-item "finCnt" and "joinCnt" go to the every_ fields, kept apart
						// from the totals read from "statis".
						kyWishType.setEvery_finCnt(object.optInt("finCnt"));
						kyWishType.setEvery_joinCnt(object.optInt("joinCnt"));
						wishTypes.add(kyWishType);
					}
					
				}
			}
		}
		return kyWish;
	}
}
