package com.torrevan.android.model;

/**
 * The course videos feed.
 */
public class CourseVideosPOJO {

	private String last_updated;
	private CoursePOJO course;

	public CoursePOJO getCourse() {
		return course;
	}
}
