/*
 * Wraps one LeaderboardPOJO with a last_updated string; both are null until set, and the timestamp
 * stays as unparsed text.
 */
package com.torrevan.android.model;

public class LeaderboardContainerPOJO {
	
	private String last_updated;
	private LeaderboardPOJO leaderboard;
	public String getLast_updated() {
		return last_updated;
	}
	public void setLast_updated(String last_updated) {
		this.last_updated = last_updated;
	}
	public LeaderboardPOJO getLeaderboard() {
		return leaderboard;
	}
	public void setLeaderboard(LeaderboardPOJO leaderboard) {
		this.leaderboard = leaderboard;
	}
	
	
}
