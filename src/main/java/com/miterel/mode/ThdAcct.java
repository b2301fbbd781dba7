/*
 * Holds a user's linked third-party account, here only the wx string.
 */
package com.miterel.mode;

import java.io.Serializable;

//第三方账号
public class ThdAcct implements Serializable {

	private static final long serialVersionUID = 8606673322251918668L;
	private String wx;

	public String getWx() {
		return wx;
	}
	public void setWx(String wx) {
		this.wx = wx;
	}
}
