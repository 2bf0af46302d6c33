package com.torrevan.android.model;

/**
 * A player's biography and name, filled by PlayerBioConverter.
 */
public class PlayerBioPOJO {

	private String content;
	private String name;

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}
}
