package com.torrevan.android.model;

/**
 * A feed entry of the config: its name, URL and timestamp, all read from attributes.
 */
public class FeedPOJO {

	private String name;
	private String value;
	private String timestamp;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
