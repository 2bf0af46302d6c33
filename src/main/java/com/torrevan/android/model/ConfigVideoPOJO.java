package com.torrevan.android.model;

import java.util.List;

/**
 * A live video feed of the schedule, with its on-air slots in the list named video.
 */
public class ConfigVideoPOJO {

	private String name;
	private String available;
	private String url;
	private String androidurl;
	private String countries;
	private String title;
	private List<OnAirPOJO> video;

	public String getName() {
		return name;
	}

	public String getAvailable() {
		return available;
	}

	public String getUrl() {
		return url;
	}

	public String getCountries() {
		return countries;
	}

	public String getTitle() {
		return title;
	}

	public List<OnAirPOJO> getVideo() {
		return video;
	}
}
