/*
 * Wraps a list of ScorePlayOffPOJO entries, stored and returned without copying.
 */
package com.torrevan.android.model;

import java.util.List;

public class ScoresPlayOffPOJO {
	
	private List<ScorePlayOffPOJO> scores;

	public List<ScorePlayOffPOJO> getScores() {
		return scores;
	}

	public void setScores(List<ScorePlayOffPOJO> scores) {
		this.scores = scores;
	}

}
