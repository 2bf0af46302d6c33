package com.torrevan.android.model;

/**
 * A hole of the course videos feed, with its video and stats.
 */
public class VideoHolePOJO {

	private String no;
	private String video;
	private VideoStatsPOJO stats;

	public String getNo() {
		return no;
	}

	public String getVideo() {
		return video;
	}

	public VideoStatsPOJO getStats() {
		return stats;
	}
}
