/*
 * Holds an EventId string and a list of DayPOJO days; the capitalised field is reached only
 * through getEventId and setEventId.
 */
package com.torrevan.android.model;

import java.util.List;

public class TeeTimesPOJO {

	private String EventId;
	private List<DayPOJO> days;

	public String getEventId() {
		return EventId;
	}

	public void setEventId(String eventId) {
		EventId = eventId;
	}

	public List<DayPOJO> getDays() {
		return days;
	}

	public void setDays(List<DayPOJO> days) {
		this.days = days;
	}

}
