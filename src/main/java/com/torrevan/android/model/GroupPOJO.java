/*
 * Describes a group by its tee-off time, kept as a string, and its list of PlayerTeePOJO players.
 */
package com.torrevan.android.model;

import java.util.List;

public class GroupPOJO {

	/**
	 * Capitalised field name; only getTeeoffTime and setTeeoffTime read and write it.
	 */
	private String TeeoffTime;
	private List<PlayerTeePOJO> players;

	public String getTeeoffTime() {
		return TeeoffTime;
	}

	public void setTeeoffTime(String teeoffTime) {
		TeeoffTime = teeoffTime;
	}

	public List<PlayerTeePOJO> getPlayers() {
		return players;
	}

	public void setPlayers(List<PlayerTeePOJO> players) {
		this.players = players;
	}

}
