/*
 * Groups practice and tournament sessions, both as SessionPOJO lists, with lists of
 * ConfigVideoPOJO videos and ConfigRadiosPOJO radios. Each getter returns the stored list itself
 * rather than a copy, so changes made through it show up in this object.
 */
package com.torrevan.android.model;

import java.util.List;

public class SchedulePOJO {
	private List<SessionPOJO> practice;
	private List<SessionPOJO> tournament;
	private List<ConfigVideoPOJO> videos;
	private List<ConfigRadiosPOJO> radios;

	public List<SessionPOJO> getPractice() {
		return practice;
	}

	public void setPractice(List<SessionPOJO> practice) {
		this.practice = practice;
	}

	public List<SessionPOJO> getTournament() {
		return tournament;
	}

	public void setTournament(List<SessionPOJO> tournament) {
		this.tournament = tournament;
	}

	public List<ConfigVideoPOJO> getVideos() {
		return videos;
	}

	public void setVideos(List<ConfigVideoPOJO> videos) {
		this.videos = videos;
	}

	public List<ConfigRadiosPOJO> getRadios() {
		return radios;
	}

	public void setRadios(List<ConfigRadiosPOJO> radios) {
		this.radios = radios;
	}

}
