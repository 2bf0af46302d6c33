package com.torrevan.android.model;

/**
 * One news story. The list feed fills the summary fields, the article feed the text and media_content.
 */
public class NewsItemPOJO {

	private String guid;
	private String title;
	private String description;
	private String pubDate;
	private String text;
	private MediaPOJO media_thumbnail;
	private MediaPOJO media_content;

	public String getGuid() {
		return guid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getText() {
		return text;
	}

	public MediaPOJO getMedia_thumbnail() {
		return media_thumbnail;
	}

	public MediaPOJO getMedia_content() {
		return media_content;
	}
}
