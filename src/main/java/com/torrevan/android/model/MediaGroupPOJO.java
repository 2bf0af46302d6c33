/*
 * Holds a single MediaContentPOJO in media_content, null until its setter runs.
 */
package com.torrevan.android.model;

public class MediaGroupPOJO {
	private MediaContentPOJO media_content;

	public MediaContentPOJO getMedia_content() {
		return media_content;
	}

	public void setMedia_content(MediaContentPOJO media_content) {
		this.media_content = media_content;
	}
}
