/*
 * One auctionable wish item in the wish pool: requirement category ids, the discount reached, end
 * conditions, owner and shop ids, per-item counters and the offered service. It is a plain holder
 * that KYWish's parser fills field by field.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 心愿池
 *
 */
public class KYWishType implements Serializable {

	private static final long serialVersionUID = 602688259206306303L;
	/**
	 * 需求分类ID
	 */
	List<Integer>sskids;
	/**
	 * 当前的最大折扣（如null 表示无人出价）
	 */
	int discount=-1;
	/**
	 * 竞价终止条件
	 */
	int needCnt;
	/**
	 * 心愿截止时间
	 */
	int expTime;

	/**
	 * 用户的id 服务端自动获取
	 */
	int uid;
	/**
	 * 服务Id
	 */
	int swid;
	/**
	 * 服务项
	 */
	KYShopService service;
	public KYShopService getService() {
		return service;
	}
	public void setService(KYShopService service) {
		this.service = service;
	}
	public KYWishType() {
		
		// Both start non-null, so the parser can add ids straight into getSskids(), and an item
		// without services still has a KYShopService.
		this.sskids = new ArrayList<Integer>();
				
		this.service=new KYShopService();
	}
	
	/**
	 * Per-item counters, filled from each item's own "finCnt" and "joinCnt" keys.
	 */
	int every_finCnt;
	int every_joinCnt;
	int shopId;
	
	
	public int getEvery_finCnt() {
		return every_finCnt;
	}
	public void setEvery_finCnt(int every_finCnt) {
		this.every_finCnt = every_finCnt;
	}
	public int getEvery_joinCnt() {
		return every_joinCnt;
	}
	public void setEvery_joinCnt(int every_joinCnt) {
		this.every_joinCnt = every_joinCnt;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public List<Integer> getSskids() {
		return sskids;
	}
	public void setSskids(List<Integer> sskids) {
		this.sskids = sskids;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getNeedCnt() {
		return needCnt;
	}
	public void setNeedCnt(int needCnt) {
		this.needCnt = needCnt;
	}
	public int getExpTime() {
		return expTime;
	}
	public void setExpTime(int expTime) {
		this.expTime = expTime;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getSwid() {
		return swid;
	}
	public void setSwid(int swid) {
		this.swid = swid;
	}
}
