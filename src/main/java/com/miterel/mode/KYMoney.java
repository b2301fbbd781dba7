/*
 * Holds one recharge option, pairing a coin count with a price in RMB, and parses it from JSON;
 * unlike most models here it is not Serializable.
 */
package com.miterel.mode;

import org.json.JSONObject;

/**
 * 充值列表
 *
 */
public class KYMoney {
	/**
	 * 序号
	 */
	private int pid;
	/**
	 * 魔币数量
	 */
	private int nKYB;
	/**
	 * 充值人民币
	 */
	private double nRMB;
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getnKYB() {
		return nKYB;
	}
	public void setnKYB(int nKYB) {
		this.nKYB = nKYB;
	}
	public double getnRMB() {
		return nRMB;
	}
	public void setnRMB(double nRMB) {
		this.nRMB = nRMB;
	}
	/**
	 * 解析充值列表
	 * @param jsonObject
	 * @return
	 */
	public KYMoney analysisKYMoney(JSONObject jsonObject){
		if(jsonObject!=null){
			try{
			KYMoney cz=new KYMoney();
			int pid=jsonObject.optInt("pid");
			int nKYB=jsonObject.optInt("nKYB");
			// The explicit default of 0 keeps a missing nRMB at 0.0 instead of NaN.
			double nRMB=jsonObject.optDouble("nRMB",0);
			cz.setPid(pid);
			cz.setnKYB(nKYB);
			cz.setnRMB(nRMB);
			return cz;
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		return null;
	}
}
