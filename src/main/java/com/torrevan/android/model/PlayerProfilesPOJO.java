/*
 * Wraps the profiles' player list, which the getter returns as the stored instance, not a copy.
 */
package com.torrevan.android.model;

import java.util.List;

/**
 * The player profiles feed.
 */
public class PlayerProfilesPOJO {

	private List<PlayerPOJO> players;

	public List<PlayerPOJO> getPlayers() {
		return players;
	}
}
