/*
 * Pairs a count string with a list of PlayerPlayOffPOJO players; count is stored apart from the
 * list and never checked against its size.
 */
package com.torrevan.android.model;

import java.util.List;

public class PlayersPlayOffPOJO {

	private String count;
	private List<PlayerPlayOffPOJO> players;
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<PlayerPlayOffPOJO> getPlayers() {
		return players;
	}
	public void setPlayers(List<PlayerPlayOffPOJO> players) {
		this.players = players;
	}
	
	
}
