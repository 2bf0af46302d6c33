/*
 * Groups feeds, settings and a schedule into one mutable holder; each field is null until set, and
 * the lists are stored and returned as given, without copying.
 */
package com.torrevan.android.model;

import java.util.List;

public class ConfigPOJO {

	/**
	 * These fields are package-private, so code in the same package can read them without the
	 * getters.
	 */
	List<FeedPOJO> feeds;
	List<SettingPOJO> settings;
	
	SchedulePOJO schedule;

	public List<FeedPOJO> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<FeedPOJO> feeds) {
		this.feeds = feeds;
	}

	public List<SettingPOJO> getSettings() {
		return settings;
	}

	public void setSettings(List<SettingPOJO> settings) {
		this.settings = settings;
	}

	public SchedulePOJO getSchedule() {
		return schedule;
	}

	public void setSchedule(SchedulePOJO schedule) {
		this.schedule = schedule;
	}
	
}
