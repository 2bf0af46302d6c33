package com.torrevan.android.model;

/**
 * One on-air slot of a video or radio feed. Only a child element fills eventid.
 */
public class OnAirPOJO {

	private String date;
	private String starttime;
	private String endtime;
	private String eventid;

	public String getDate() {
		return date;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getEventid() {
		return eventid;
	}
}
