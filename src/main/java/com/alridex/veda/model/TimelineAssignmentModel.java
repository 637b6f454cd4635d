/*
 * The list starts empty, so an answer without a "data" key gives an empty list, not null.
 */
package com.alridex.veda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline's assignments, by date.
 */
public class TimelineAssignmentModel {

    private List<AssignmentListOfDataModel> data = new ArrayList<>();

    public List<AssignmentListOfDataModel> getAssignmentListOfDataModelList() {
        return data;
    }
}
