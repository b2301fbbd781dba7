/*
 * Carries two ints about veto requests on a placed order: cnt, the record count, and voters, a
 * response code whose values are listed on the field.
 */
package com.miterel.mode;

import java.io.Serializable;

/**
 * 已出标的酷约中 暂定为提出否认的请求的数量和统计对应的否决投票数量
 * 
 * 点赞和未点赞的投票
 *
 */
public class NegVote implements Serializable {

	private static final long serialVersionUID = -7109373211240093300L;

	/**
	 * cnt：记录数量
	 */
	private int cnt;
	/**
	 * voters：针对于当前请求的响应投票：
	 * 
	 * 0-未响应；1-赞成；2-否决
	 */
	private int voters;

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public int getVoters() {
		return voters;
	}

	public void setVoters(int voters) {
		this.voters = voters;
	}

}
