/*
 * Holds a circle's required verification levels for inviters and for bidders, each using the codes
 * listed on its field, where 0 means no limit.
 */
package com.miterel.mode;

import java.io.Serializable;

/**
 * 圈子设置
 *
 */
public class LevelSet implements Serializable {

	private static final long serialVersionUID = 1374030843834537631L;

	
	/**
	 * 邀请人等级
	 * 1-实名 2-学历  3-跳一跳  0-不设限
	 */
	private  int inviterLevel;
	/**
	 * 竞标人等级
	 * 1-实名 2-学历  3-跳一跳  0-不设限
	 */
	private 	int bidderLevel;
	
	public int getInviterLevel() {
		return inviterLevel;
	}
	public void setInviterLevel(int inviterLevel) {
		this.inviterLevel = inviterLevel;
	}
	public int getBidderLevel() {
		return bidderLevel;
	}
	public void setBidderLevel(int bidderLevel) {
		this.bidderLevel = bidderLevel;
	}
}
