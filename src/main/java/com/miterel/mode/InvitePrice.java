/*
 * A Serializable pair of integers, type and unit, read and written only through accessors. Nothing
 * here checks their values.
 */
package com.miterel.mode;

import java.io.Serializable;

//邀约价格（type 1按小时）
public class InvitePrice implements Serializable {

	private static final long serialVersionUID = 3411000352010168215L;
	private int type;
	private int unit;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
}
