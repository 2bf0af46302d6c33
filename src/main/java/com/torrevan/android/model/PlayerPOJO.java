/*
 * Carries every player field as a raw string, so positions, scores and round values must be parsed
 * by whoever reads them; a field its feed does not supply stays null.
 */
package com.torrevan.android.model;

/**
 * A player. The leaderboard feed fills id, name and the scores; the profiles feed fills playerId, playerName and photo. Both fill country.
 */
public class PlayerPOJO {

	private String id;
	private String country;
	private String last_hole_topar;
	private String position;
	private String position_int;
	private String last_played;
	private String name;
	private String hole;
	private String score;
	private String score_int;
	private String last_hole_in_one;
	/**
	 * r1 to r4 and tot are stored as given; tot is not derived from the rounds here.
	 */
	private String r1;
	private String r2;
	private String r3;
	private String r4;
	private String tot;
	/**
	 * These three stay null for leaderboard players, just as id and name do for profile players.
	 */
	private String playerId;
	private String playerName;
	private String photo;

	public String getId() {
		return id;
	}

	public String getCountry() {
		return country;
	}

	public String getLast_hole_topar() {
		return last_hole_topar;
	}

	public String getPosition() {
		return position;
	}

	public String getPosition_int() {
		return position_int;
	}

	public String getLast_played() {
		return last_played;
	}

	public String getName() {
		return name;
	}

	public String getHole() {
		return hole;
	}

	public String getScore() {
		return score;
	}

	public String getScore_int() {
		return score_int;
	}

	public String getLast_hole_in_one() {
		return last_hole_in_one;
	}

	public String getR1() {
		return r1;
	}

	public String getR2() {
		return r2;
	}

	public String getR3() {
		return r3;
	}

	public String getR4() {
		return r4;
	}

	public String getTot() {
		return tot;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getPhoto() {
		return photo;
	}
}
