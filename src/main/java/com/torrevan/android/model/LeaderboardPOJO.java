package com.torrevan.android.model;

import java.util.List;

/**
 * The leaderboard. XUtils fills the implicit collection named players, which is read through getPlayer().
 */
public class LeaderboardPOJO {

	private String id;
	private String cut_id;
	private String status;
	private List<PlayerPOJO> players;

	public String getId() {
		return id;
	}

	public String getCut_id() {
		return cut_id;
	}

	public String getStatus() {
		return status;
	}

	public List<PlayerPOJO> getPlayer() {
		return players;
	}
}
