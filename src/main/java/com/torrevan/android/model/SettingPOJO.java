package com.torrevan.android.model;

/**
 * A name and value pair from the settings of the config.
 */
public class SettingPOJO {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
