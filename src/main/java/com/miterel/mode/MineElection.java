/*
 * Pairs one KYElection invitation with its count of unread items; a plain holder with no parsing
 * logic.
 */
package com.miterel.mode;

import java.io.Serializable;

/**
 * 我的邀约
 *
 */
public class MineElection implements Serializable {

	private static final long serialVersionUID = 8482601621790074236L;
	
	 /**
	 * 邀约信息
	 */
	 private KYElection election;
	  /**
	  * 未读次数
	  */
	 private int unreadCnt;
	public KYElection getElection() {
		return election;
	}
	public void setElection(KYElection election) {
		this.election = election;
	}
	public int getUnreadCnt() {
		return unreadCnt;
	}
	public void setUnreadCnt(int unreadCnt) {
		this.unreadCnt = unreadCnt;
	}
	 
}
