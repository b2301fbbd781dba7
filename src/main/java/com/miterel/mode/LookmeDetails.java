/*
 * Pairs a KYUserInfo with two long values, time and timeAll. It is a plain holder with no parsing,
 * so whoever builds it must set every field.
 */
package com.miterel.mode;

import java.io.Serializable;

public class LookmeDetails implements Serializable{

	private static final long serialVersionUID = -275596363111512909L;

	/**
	 * 用户详情
	 */
	private KYUserInfo user;
	/**
	 * 查看次数
	 */
	private long time;
	/**
	 * 已经合约成功时间
	 */
	private long timeAll;
	
	
	
	public KYUserInfo getUser() {
		return user;
	}
	public void setUser(KYUserInfo user) {
		this.user = user;
	}
	public long getTimeAll() {
		return timeAll;
	}
	public void setTimeAll(long timeAll) {
		this.timeAll = timeAll;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	
}
