/*
 * Groups the playoff result: winner and status strings beside nested holes and players objects,
 * each null until the feed supplies it.
 */
package com.torrevan.android.model;

/**
 * The playoff feed.
 */
public class PlayOffPOJO {

	private String winner;
	private String status;
	private HolesPOJO holes;
	private PlayersPlayOffPOJO players;

	public String getWinner() {
		return winner;
	}

	public HolesPOJO getHoles() {
		return holes;
	}

	public PlayersPlayOffPOJO getPlayers() {
		return players;
	}
}
