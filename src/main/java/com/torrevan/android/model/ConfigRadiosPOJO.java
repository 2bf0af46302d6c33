package com.torrevan.android.model;

import java.util.List;

/**
 * A live radio feed of the schedule, with its on-air slots in the list named radio.
 */
public class ConfigRadiosPOJO {

	private String name;
	private String available;
	private String url;
	private String androidurl;
	private String countries;
	private String title;
	private List<OnAirPOJO> radio;

	public String getName() {
		return name;
	}

	public String getAvailable() {
		return available;
	}

	public String getAndroidurl() {
		return androidurl;
	}

	public String getCountries() {
		return countries;
	}

	public String getTitle() {
		return title;
	}

	public List<OnAirPOJO> getRadio() {
		return radio;
	}
}
