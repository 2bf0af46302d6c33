package com.torrevan.android.model;

/**
 * An image reference; news reads every attribute, the video feed only url.
 */
public class MediaPOJO {

	private String url;
	private String width;
	private String height;
	private String type;

	public String getUrl() {
		return url;
	}
}
