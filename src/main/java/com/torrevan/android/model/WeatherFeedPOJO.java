/*
 * Wraps one WeatherPOJO under a capitalised Weather field, null until set.
 */
package com.torrevan.android.model;

public class WeatherFeedPOJO {
	
	private WeatherPOJO Weather;

	public WeatherPOJO getWeather() {
		return Weather;
	}

	public void setWeather(WeatherPOJO weather) {
		Weather = weather;
	}

}
