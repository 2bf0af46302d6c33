/*
 * Carries two counts, people and views, as longs that start at zero; each setter returns this so
 * calls can chain.
 */
package com.torrevan.android.model;

import java.io.Serializable;

public class ViewSummary implements Serializable {

    /**
     * A fixed serialVersionUID; changing it breaks reading objects that were serialized under the
     * old value.
     */
    private static final long serialVersionUID = 1916316095553659715L;
    private long people;
    private long views;

    public long getPeople() {
        return people;
    }

    public ViewSummary setPeople(long people) {
        this.people = people;
        return this;
    }

    public long getViews() {
        return views;
    }

    public ViewSummary setViews(long views) {
        this.views = views;
        return this;
    }

}
