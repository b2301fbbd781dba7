/*
 * Holds a personal signature: its content and its creation time, both as strings, with no parsing
 * of its own.
 */
package com.miterel.mode;

import java.io.Serializable;

//个性签名
public class KYSignature implements Serializable {

	private static final long serialVersionUID = 3272431589140685843L;
	private String content;
	private String creTime;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreTime() {
		return creTime;
	}
	public void setCreTime(String creTime) {
		this.creTime = creTime;
	}
}
