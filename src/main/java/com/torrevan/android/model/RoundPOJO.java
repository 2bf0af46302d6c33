/*
 * Describes one round: its number, status, strokes, totaltopar, holes played, tee time, course and
 * starting tee, plus a list of ScorePOJO entries. Every scalar value is a string stored as given,
 * so callers parse it and must allow null.
 */
package com.torrevan.android.model;

import java.util.List;

public class RoundPOJO {
	private String no;
	private String status;
	private String strokes;
	private String totaltopar;
	private String holesplayed;
	private String teetime;
	private String course;
	private String startingtee;
	/**
	 * The per-hole list stays apart from the scalar fields and is left out of toString.
	 */
	private List<ScorePOJO> score;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStrokes() {
		return strokes;
	}

	public void setStrokes(String strokes) {
		this.strokes = strokes;
	}

	public String getTotaltopar() {
		return totaltopar;
	}

	public void setTotaltopar(String totaltopar) {
		this.totaltopar = totaltopar;
	}

	public String getHolesplayed() {
		return holesplayed;
	}

	public void setHolesplayed(String holesplayed) {
		this.holesplayed = holesplayed;
	}

	public String getTeetime() {
		return teetime;
	}

	public void setTeetime(String teetime) {
		this.teetime = teetime;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getStartingtee() {
		return startingtee;
	}

	public void setStartingtee(String startingtee) {
		this.startingtee = startingtee;
	}

	@Override
	public String toString() {
		// Lists only the eight string fields and leaves out the score list, so a logged round
		// shows its totals but not its individual holes.
		return "RoundPOJO [no=" + no + ", status=" + status + ", strokes="
				+ strokes + ", totaltopar=" + totaltopar + ", holesplayed="
				+ holesplayed + ", teetime=" + teetime + ", course=" + course
				+ ", startingtee=" + startingtee + "]";
	}

	public List<ScorePOJO> getScore() {
		return score;
	}

	public void setScore(List<ScorePOJO> score) {
		this.score = score;
	}

}
