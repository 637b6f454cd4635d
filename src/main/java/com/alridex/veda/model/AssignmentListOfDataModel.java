/*
 * Groups assignments under one date; the fields are read-only and filled reflectively.
 */
package com.alridex.veda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The assignments (or reading materials) given on one date.
 */
public class AssignmentListOfDataModel {

    private String date;
    /**
     * Starts empty, so the getter returns a list even when the response has no assignments key.
     */
    private List<AssignmentAssignment> assignments = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public List<AssignmentAssignment> getAssignmentAssignmentList() {
        return assignments;
    }
}
