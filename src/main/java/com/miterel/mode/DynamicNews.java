/*
 * Serializable container for an unsent count and two News lists, news and adverNews. Both lists
 * start empty, and each setter stores the caller's list reference rather than a copy, so passing
 * null makes the matching getter return null.
 */
package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicNews implements Serializable {

	private static final long serialVersionUID = 5057497401676718457L;
	private int unsent;
	private List<News> news = new ArrayList<News>();
	private List<News> adverNews = new ArrayList<News>();

	public int getUnsent() {
		return unsent;
	}

	public void setUnsent(int unsent) {
		this.unsent = unsent;
	}

	public List<News> getNews() {
		return news;
	}

	public void setNews(List<News> news) {
		this.news = news;
	}

	public List<News> getAdverNews() {
		return adverNews;
	}

	public void setAdverNews(List<News> adverNews) {
		this.adverNews = adverNews;
	}
}
