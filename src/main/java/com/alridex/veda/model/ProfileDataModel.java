/*
 * Immutable label and value pair, set once through the constructor.
 */
package com.alridex.veda.model;

/**
 * One labelled line of the student's profile, e.g. "Blood group": "B+".
 */
public class ProfileDataModel {

    private final String title;
    /**
     * The constructor has no null check, so either part is null when the caller passes null.
     */
    private final String actualData;

    public ProfileDataModel(String title, String actualData) {
        this.title = title;
        this.actualData = actualData;
    }

    public String getTitle() {
        return title;
    }

    public String getActualData() {
        return actualData;
    }
}
