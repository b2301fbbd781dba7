/*
 * Holds four ranking lists of KYUserInfo for the personal home page: by wealth (total earnings),
 * by profit, by recharge and by reputation. No constructor sets the lists, so each getter returns
 * null until its setter has been called.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 个人主页接口
 *
 */
public class ModelUserInfo implements Serializable{

	private static final long serialVersionUID = -8055809181625392547L;
	/**
	 * 财富值排行榜（总收益）
	 */
	private List<KYUserInfo> rankWealthUserinfo;
	/**
	 *	收益排行榜 
	 */
	private List<KYUserInfo> rankProfitUserinfo;
	/**
	 * 充值排行榜
	 */
	private List<KYUserInfo> rankRechargeUserinfo;
	/**
	 * 信誉值排行榜
	 */
	private List<KYUserInfo> rankRepUserinfo;
	public List<KYUserInfo> getRankWealthUserinfo() {
		return rankWealthUserinfo;
	}
	public void setRankWealthUserinfo(List<KYUserInfo> rankWealthUserinfo) {
		this.rankWealthUserinfo = rankWealthUserinfo;
	}
	public List<KYUserInfo> getRankProfitUserinfo() {
		return rankProfitUserinfo;
	}
	public void setRankProfitUserinfo(List<KYUserInfo> rankProfitUserinfo) {
		this.rankProfitUserinfo = rankProfitUserinfo;
	}
	public List<KYUserInfo> getRankRechargeUserinfo() {
		return rankRechargeUserinfo;
	}
	public void setRankRechargeUserinfo(List<KYUserInfo> rankRechargeUserinfo) {
		this.rankRechargeUserinfo = rankRechargeUserinfo;
	}
	public List<KYUserInfo> getRankRepUserinfo() {
		return rankRepUserinfo;
	}
	public void setRankRepUserinfo(List<KYUserInfo> rankRepUserinfo) {
		this.rankRepUserinfo = rankRepUserinfo;
	}
	
	
	
}
