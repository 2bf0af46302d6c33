/*
 * Wraps a list of NewsItemPOJO entries, stored and returned as given.
 */
package com.torrevan.android.model;

import java.util.List;

public class NewsPOJO {
	private List<NewsItemPOJO> news;

	public List<NewsItemPOJO> getNews() {
		return news;
	}

	public void setNews(List<NewsItemPOJO> news) {
		this.news = news;
	}
	
	
}
