package com.torrevan.android.model;

/**
 * The media:content of a video on demand item.
 */
public class MediaContentPOJO {

	private String url;
	private String type;
	private String medium;
	private String expression;
	private String bitrate;
	private String framerate;
	private String samplingrate;
	private String duration;
	private String lang;

	public String getUrl() {
		return url;
	}
}
