package com.torrevan.android.model;

/**
 * A player of the playoff with the scores.
 */
public class PlayerPlayOffPOJO {

	private String name;
	private String id;
	private ScoresPlayOffPOJO scores;

	public String getName() {
		return name;
	}

	public ScoresPlayOffPOJO getScores() {
		return scores;
	}
}
