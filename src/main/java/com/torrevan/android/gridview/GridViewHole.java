package com.torrevan.android.gridview;

/**
 * One cell of the holes grid: the hole number (1 to 18), its distance and par texts, and its
 * image resource.
 */
public class GridViewHole {

	private int num;
	private String distance;
	private String par;
	private int imageResourceId;

	public GridViewHole(int num, String distance, String par, int imageResourceId) {
		this.num = num;
		this.distance = distance;
		this.par = par;
		this.imageResourceId = imageResourceId;
	}

	public int getNum() {
		return num;
	}

	public String getDistance() {
		return distance;
	}

	public String getPar() {
		return par;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}
}
