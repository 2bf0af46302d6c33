package com.torrevan.android.model;

/**
 * A practice or tournament session of the schedule; the date reads "dd-MM-yyyy".
 */
public class SessionPOJO {

	private String title;
	private String date;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
}
