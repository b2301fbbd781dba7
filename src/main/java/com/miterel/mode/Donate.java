/*
 * A Serializable holder for two integers, amount and num. It has plain accessors only, with no
 * parsing or range checks.
 */
package com.miterel.mode;

import java.io.Serializable;

//爱心捐赠
public class Donate implements Serializable {

	private static final long serialVersionUID = 4337446567370404816L;
	private int amount;
	private int num;

	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
