package com.torrevan.android.model;

/**
 * A hole of the scorecard's course.
 */
public class HolePOJO {

	private String no;
	private String par;
}
