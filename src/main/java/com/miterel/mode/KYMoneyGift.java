/*
 * A Serializable holder for a show flag with title, image and url strings. It has accessors only,
 * with no parsing or checks.
 */
package com.miterel.mode;

import java.io.Serializable;

//红包弹窗
public class KYMoneyGift implements Serializable {

	private static final long serialVersionUID = 1251318126898855557L;
	private boolean show;
	private String title;
	private String img;
	private String url;

	/**
	 * show is false until it is set.
	 */
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
