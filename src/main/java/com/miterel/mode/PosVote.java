/*
 * Serializable holder for a vote tally: a count of votes in favour and a count of voters, each
 * exposed through a plain getter and setter.
 */
package com.miterel.mode;

import java.io.Serializable;

public class PosVote implements Serializable {
	
	private static final long serialVersionUID = 6489807574168138399L;
	
	/**
	 * 赞成数量
	 */
	private int cnt;
	/**
	 * 投票人数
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
