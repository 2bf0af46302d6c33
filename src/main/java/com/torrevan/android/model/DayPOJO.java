package com.torrevan.android.model;

import java.util.List;

/**
 * One day of tee times.
 */
public class DayPOJO {

	private String no;
	private List<GroupPOJO> groups;

	public List<GroupPOJO> getGroups() {
		return groups;
	}
}
