/*
 * Holds one piece of report evidence: a long time, a type string and its content, filled only
 * through the setters.
 */
package com.miterel.mode;

import java.io.Serializable;

//举报证据
public class KYTipProof implements Serializable {

	private static final long serialVersionUID = 7141990410826934883L;
	private long time;
	private String type;
	private String content;

	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
