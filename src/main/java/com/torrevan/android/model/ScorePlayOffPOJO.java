/*
 * Holds hole_no, score and topar as strings, the same three kinds of value as ScorePOJO but under
 * different names, so the two types cannot stand in for each other.
 */
package com.torrevan.android.model;

public class ScorePlayOffPOJO {

	private String hole_no;
	private String score;
	private String topar;

	public String getTopar() {
		return topar;
	}

	public void setTopar(String topar) {
		this.topar = topar;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getHole_no() {
		return hole_no;
	}

	public void setHole_no(String hole_no) {
		this.hole_no = hole_no;
	}

}
