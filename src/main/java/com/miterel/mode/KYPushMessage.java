/*
 * Holds one push message as three strings: time, title and conent, spelled that way in both the
 * field and its accessors. time is kept as text, so any formatting must happen before setTime.
 */
package com.miterel.mode;

import java.io.Serializable;

//推送消息
public class KYPushMessage implements Serializable {

	private static final long serialVersionUID = 2539774329912543747L;
	private String time;
	private String title;
	private String conent;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getConent() {
		return conent;
	}
	public void setConent(String conent) {
		this.conent = conent;
	}
}
