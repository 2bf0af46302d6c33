/*
 * Holds a course as a list of VideoHolePOJO holes, null until setHoles runs.
 */
package com.torrevan.android.model;

import java.util.List;

public class CoursePOJO {
	private List<VideoHolePOJO> holes;

	public List<VideoHolePOJO> getHoles() {
		return holes;
	}

	public void setHoles(List<VideoHolePOJO> holes) {
		this.holes = holes;
	}
	

}
