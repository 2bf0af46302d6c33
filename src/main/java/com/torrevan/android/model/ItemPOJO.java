package com.torrevan.android.model;

import java.util.List;

/**
 * One video of the video on demand feed. The media and dcterms fields come from prefixed elements.
 */
public class ItemPOJO {

	private String title;
	private String description;
	private String guid;
	private String pubDate;
	private String media_title;
	private String media_description;
	private List<String> media_category;
	private MediaPOJO media_thumbnail;
	private String dcterms;
	private MediaGroupPOJO media_group;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getGuid() {
		return guid;
	}

	public String getPubDate() {
		return pubDate;
	}

	public MediaPOJO getMedia_thumbnail() {
		return media_thumbnail;
	}

	public MediaGroupPOJO getMedia_group() {
		return media_group;
	}
}
