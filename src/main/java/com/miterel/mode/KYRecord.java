/*
 * Holds one recharge, withdrawal or bill entry, with amount and fee as doubles and an integer
 * status. There is no parser here, so callers fill it through the setters.
 */
package com.miterel.mode;

import java.io.Serializable;

//充值、提现、账单记录
public class KYRecord implements Serializable {

	private static final long serialVersionUID = 5130118478018109776L;
	private double amount;
	/**
	 * Kept as a raw long rather than formatted text, so display code must convert it itself.
	 */
	private long date;
	private double fee;
	private int status;

	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
