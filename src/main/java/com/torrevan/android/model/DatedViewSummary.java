/*
 * Adds a Date to the people and view counts of the serializable ViewSummary.
 */
package com.torrevan.android.model;

import java.util.Date;

public class DatedViewSummary extends ViewSummary {

	private static final long serialVersionUID = 7356147548009255795L;

	private Date date;

	public Date getDate() {

		return date;

	}

	/**
	 * Returns this so calls can chain, like the inherited setters.
	 */
	public DatedViewSummary setDate(Date date) {

		this.date = date;

		return this;

	}

}
