/*
 * Holds a bulletin's text and timestamp as unparsed strings; each stays null until its setter
 * runs.
 */
package com.torrevan.android.model;

/**
 * One bulletin, filled by BulletinConverter.
 */
public class BulletinPOJO {

	private String content;
	private String timestamp;

	public String getContent() {
		return content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
