/*
 * Pairs a count string with a list of HolePlayOffPOJO holes; nothing ties count to the size of the
 * list, so the two can differ.
 */
package com.torrevan.android.model;

import java.util.List;

public class HolesPOJO {

	private String count;
	private List<HolePlayOffPOJO> holes;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<HolePlayOffPOJO> getHoles() {
		return holes;
	}

	public void setHoles(List<HolePlayOffPOJO> holes) {
		this.holes = holes;
	}

}
