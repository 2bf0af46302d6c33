package com.torrevan.android.model;

/**
 * One statistic of a player, beside the field's value.
 */
public class StatPOJO {

	private String name;
	private String value;
	private String field_value;
	private String valid;
	private String label;
	private String field_label;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getField_value() {
		return field_value;
	}
}
