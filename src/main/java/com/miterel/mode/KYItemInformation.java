/*
 * An int type with title and content strings. It is built through one of three constructors and
 * has no no-arg constructor.
 */
package com.miterel.mode;

import java.io.Serializable;

//个人信息条目
public class KYItemInformation implements Serializable {

	private static final long serialVersionUID = 6568581141273039753L;
	private int type;
	private String title;
	private String content;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The type-only constructor leaves title and content null; the title and content constructor
	 * leaves type at 0.
	 */
	public KYItemInformation(int type) {
		this.type = type;
	}

	public KYItemInformation(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public KYItemInformation(int type, String title, String content) {
		this.type = type;
		this.title = title;
		this.content = content;
	}
}
