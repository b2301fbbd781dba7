/*
 * Holds a latest skill work: a detail text and a list of thumbnail strings.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//最新技能作品
public class LastWork implements Serializable {

	private static final long serialVersionUID = 826803524325187859L;
	private String detail;
	/**
	 * Starts as an empty list, so getThumbs returns null only if setThumbs was given null.
	 */
	private List<String> thumbs = new ArrayList<String>();

	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public List<String> getThumbs() {
		return thumbs;
	}
	public void setThumbs(List<String> thumbs) {
		this.thumbs = thumbs;
	}
}
