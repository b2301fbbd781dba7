/*
 * A Serializable holder for a single string field with its accessors. Nothing here parses or
 * checks the value.
 */
package com.miterel.mode;

import java.io.Serializable;

//审核信息
public class KYAuditing implements Serializable {

	private static final long serialVersionUID = 500759557860619647L;
	private String m1;

	public String getM1() {
		return m1;
	}
	public void setM1(String m1) {
		this.m1 = m1;
	}
}
