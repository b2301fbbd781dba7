/*
 * One selectable title with a list of description lines and a checked flag. Its description list
 * is serialized with it, so the list set there must itself be serializable.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.List;

//拍卖标题选择
public class KYAuctionChooseTitle implements Serializable {

	private static final long serialVersionUID = 7098762617471362847L;
	private String title;
	private List<String> description;
	private boolean checked;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<String> getDescription() {
		return description;
	}
	public void setDescription(List<String> description) {
		this.description = description;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * The no-arg constructor leaves every field null or false, and the title constructor leaves
	 * description null, so callers check it before iterating.
	 */
	public KYAuctionChooseTitle() {
	}

	public KYAuctionChooseTitle(String title) {
		this.title = title;
	}
}
