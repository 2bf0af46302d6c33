/*
 * Holds one player's scorecard for a tournament: identifiers, status, total, rounds, position,
 * score and link as strings, a PlayerBioPOJO, and lists of holes, rounds and stats. The getters
 * and setters store and return each value unchanged, so callers must parse numeric fields such as
 * total or position and must allow any field to be null. Only toString goes beyond plain access:
 * it builds a debug string from every field.
 */
package com.torrevan.android.model;

import java.util.List;

public class PlayerScorecardPOJO {

	private String id;
	private String tournament;
	private String tournid;
	private String status;
	private String total;
	/**
	 * current_round and last_round_completed are separate strings, and nothing here checks that
	 * they agree.
	 */
	private String current_round;
	private String last_round_completed;
	private String position;
	private String score;
	private String link;
	private PlayerBioPOJO bio;
	/**
	 * course holds HolePOJO entries, while scores holds RoundPOJO entries that each carry their
	 * own ScorePOJO list.
	 */
	private List<HolePOJO> course;
	private List<RoundPOJO> scores;
	private List<StatPOJO> stats;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTournament() {
		return tournament;
	}

	public void setTournament(String tournament) {
		this.tournament = tournament;
	}

	public String getTournid() {
		return tournid;
	}

	public void setTournid(String tournid) {
		this.tournid = tournid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCurrent_round() {
		return current_round;
	}

	public void setCurrent_round(String current_round) {
		this.current_round = current_round;
	}

	public String getLast_round_completed() {
		return last_round_completed;
	}

	public void setLast_round_completed(String last_round_completed) {
		this.last_round_completed = last_round_completed;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public PlayerBioPOJO getBio() {
		return bio;
	}

	public void setBio(PlayerBioPOJO bio) {
		this.bio = bio;
	}

	public List<HolePOJO> getCourse() {
		return course;
	}

	public void setCourse(List<HolePOJO> course) {
		this.course = course;
	}

	public List<RoundPOJO> getScores() {
		return scores;
	}

	public void setScores(List<RoundPOJO> scores) {
		this.scores = scores;
	}

	public List<StatPOJO> getStats() {
		return stats;
	}

	public void setStats(List<StatPOJO> stats) {
		this.stats = stats;
	}

	@Override
	public String toString() {
		// Prints each field twice, once directly and once through its getter, then the runtime
		// class, the hashCode inherited from Object and Object's toString. Null fields print as
		// "null". Nested objects and lists print through their own toString, so RoundPOJO entries
		// appear without their score lists.
		return "PlayerScorecardPOJO [id=" + id + ", tournament=" + tournament
				+ ", tournid=" + tournid + ", status=" + status + ", total="
				+ total + ", current_round=" + current_round
				+ ", last_round_completed=" + last_round_completed
				+ ", position=" + position + ", score=" + score + ", link="
				+ link + ", bio=" + bio + ", course=" + course + ", scores="
				+ scores + ", stats=" + stats + ", getId()=" + getId()
				+ ", getTournament()=" + getTournament() + ", getTournid()="
				+ getTournid() + ", getStatus()=" + getStatus()
				+ ", getTotal()=" + getTotal() + ", getCurrent_round()="
				+ getCurrent_round() + ", getLast_round_completed()="
				+ getLast_round_completed() + ", getPosition()=" + getPosition()
				+ ", getScore()=" + getScore() + ", getLink()=" + getLink()
				+ ", getBio()=" + getBio() + ", getCourse()=" + getCourse()
				+ ", getScores()=" + getScores() + ", getStats()=" + getStats()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

	

}
