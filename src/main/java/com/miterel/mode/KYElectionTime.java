/*
 * Holds the start and end times, stage number and period state of an election, and builds them
 * from a JSON object. analysisKYElectionTime is called on a throwaway instance and returns a new
 * one, or null when the input is null or a NumberFormatException is raised.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class KYElectionTime implements Serializable {
	private static final long serialVersionUID = -6452137063679039903L;
	// 期间状态
	public static final int STATE_WAIT = 1;
	public static final int STATE_START = 2;
	public static final int STATE_FINISH = 3;
	private long sTime;// 开始时间
	private long eTime;// 结束时间
	private int stage;// 当前届数
	/**
	 * Expected to be STATE_WAIT, STATE_START or STATE_FINISH; the parser copies "st" without
	 * checking.
	 */
	private int st;// 期间状态1未开始/2进行中/3已结束

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public long geteTime() {
		return eTime;
	}

	public void seteTime(long eTime) {
		this.eTime = eTime;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}
	
	/**
	 * Absent keys become 0 through optLong and optInt, so a missing "sTime" gives a start time of
	 * 0.
	 */
	public KYElectionTime analysisKYElectionTime(JSONObject result) {
		
		if(result!=null){
			try {
				KYElectionTime KYElectionTime = new KYElectionTime();
				
				long sTime = result.optLong("sTime");
				KYElectionTime.setsTime(sTime);
				
				long eTime = result.optLong("eTime");
				KYElectionTime.seteTime(eTime);
				
				int stage = result.optInt("stage");
				KYElectionTime.setStage(stage);
				
				int st = result.optInt("st");
				KYElectionTime.setSt(st);
				
				return KYElectionTime;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}

}
