package com.torrevan.android.model;

/**
 * A player in a tee-time group, filled by PlayerTeeConverter.
 */
public class PlayerTeePOJO {

	private String name;
	private String id;
	private String no;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
