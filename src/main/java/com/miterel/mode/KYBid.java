/*
 * Serializable bean that pairs a KYDemand with description text, a winner flag and a time string,
 * with no logic of its own. demand and desc start as null, while time starts as "".
 */
package com.miterel.mode;

import java.io.Serializable;

//竟拍详情
public class KYBid implements Serializable{

	private static final long serialVersionUID = -5154607660610363889L;
	private KYDemand demand;
	private String desc;
	private boolean isWinner;
    private String time = "";

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public KYDemand getDemand() {
		return demand;
	}
	public void setDemand(KYDemand demand) {
		this.demand = demand;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean isWinner() {
		return isWinner;
	}
	public void setWinner(boolean isWinner) {
		this.isWinner = isWinner;
	}
	
	

}
