/*
 * Holds the bound withdrawal account together with its limits and notes, built from a server JSON
 * object. analysisKYWithdrawCash copies ten keys one-for-one into a new instance and never touches
 * the object it is called on.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//提现信息（绑定账户）
public class KYWithdrawCash implements Serializable {

	private static final long serialVersionUID = 393143515607798169L;
	private String payee;
	private String account;
	private int bindId;
	private int tp;
	private String tip;
	private String ps;
	/**
	 * min and max are read with optInt, so a fractional JSON value is cut to an int and a missing
	 * key gives 0; this class enforces no ordering between them.
	 */
	private int min;
	private int max;
	private String bank;
	private int idSt;

	public String getPayee() {
		return payee;
	}
	public void setPayee(String payee) {
		this.payee = payee;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getBindId() {
		return bindId;
	}
	public void setBindId(int bindId) {
		this.bindId = bindId;
	}
	public int getTp() {
		return tp;
	}
	public void setTp(int tp) {
		this.tp = tp;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getPs() {
		return ps;
	}
	public void setPs(String ps) {
		this.ps = ps;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public int getIdSt() {
		return idSt;
	}
	public void setIdSt(int idSt) {
		this.idSt = idSt;
	}

	/**
	 * 解析提现信息
	 */
	public KYWithdrawCash analysisKYWithdrawCash(JSONObject responseData) {
		// Returns null for null input; otherwise every field is set, with empty strings for absent
		// text keys and 0 for absent numeric keys.
		KYWithdrawCash withdrawCash = null;
		if (responseData != null) {
			withdrawCash = new KYWithdrawCash();
			withdrawCash.setPayee(responseData.optString("payee"));
			withdrawCash.setAccount(responseData.optString("account"));
			withdrawCash.setBindId(responseData.optInt("bindId"));
			// tp and idSt are integers copied as received; this class gives no meaning to their
			// values.
			withdrawCash.setTp(responseData.optInt("tp"));
			withdrawCash.setTip(responseData.optString("tip"));
			withdrawCash.setPs(responseData.optString("ps"));
			withdrawCash.setMin(responseData.optInt("min"));
			withdrawCash.setMax(responseData.optInt("max"));
			withdrawCash.setBank(responseData.optString("bank"));
			withdrawCash.setIdSt(responseData.optInt("idSt"));
		}
		return withdrawCash;
	}
}
