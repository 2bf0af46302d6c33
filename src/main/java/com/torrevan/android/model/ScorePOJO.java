/*
 * Holds a hole, its strokes and a topar value, all as strings that callers must parse and that may
 * be null.
 */
package com.torrevan.android.model;

public class ScorePOJO {
	private String hole;
	private String strokes;
	private String topar;

	public String getHole() {
		return hole;
	}

	public void setHole(String hole) {
		this.hole = hole;
	}

	public String getStrokes() {
		return strokes;
	}

	public void setStrokes(String strokes) {
		this.strokes = strokes;
	}

	public String getTopar() {
		return topar;
	}

	public void setTopar(String topar) {
		this.topar = topar;
	}

}
