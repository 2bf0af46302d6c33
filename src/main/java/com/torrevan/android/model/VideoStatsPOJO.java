/*
 * Holds seven statistics as strings: Average, Birdies, Bogeys, DBogey, Eagles, Par and Rank. The
 * fields have capitalised names while the accessors use bean-style names such as getDBogey. Each
 * setter assigns without this because its lower-case parameter never shadows the field.
 */
package com.torrevan.android.model;

public class VideoStatsPOJO {

	private String Average;
	private String Birdies;
	private String Bogeys;
	private String DBogey;
	private String Eagles;
	private String Par;
	private String Rank;

	public String getEagles() {
		return Eagles;
	}

	public void setEagles(String eagles) {
		Eagles = eagles;
	}

	public String getBirdies() {
		return Birdies;
	}

	public void setBirdies(String birdies) {
		Birdies = birdies;
	}

	public String getPar() {
		return Par;
	}

	public void setPar(String par) {
		Par = par;
	}

	public String getBogeys() {
		return Bogeys;
	}

	public void setBogeys(String bogeys) {
		Bogeys = bogeys;
	}

	public String getDBogey() {
		return DBogey;
	}

	public void setDBogey(String dBogey) {
		DBogey = dBogey;
	}

	public String getAverage() {
		return Average;
	}

	public void setAverage(String average) {
		Average = average;
	}

	public String getRank() {
		return Rank;
	}

	public void setRank(String rank) {
		Rank = rank;
	}

}
