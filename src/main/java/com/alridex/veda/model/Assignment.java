/*
 * Mutable holder of one day's homework for a class and section, filled through its setters.
 */
package com.alridex.veda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's homework of a class and section.
 */
public class Assignment {

    private String grade;
    private String section;
    private String date;
    /**
     * Starts as an empty list, so getmAssignmentDetailList() returns null only after null is
     * passed to the setter.
     */
    private List<AssignmentDetail> mAssignmentDetailList = new ArrayList<>();

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /** "yyyy-MM-dd". */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AssignmentDetail> getmAssignmentDetailList() {
        return mAssignmentDetailList;
    }

    public void setmAssignmentDetailList(List<AssignmentDetail> mAssignmentDetailList) {
        this.mAssignmentDetailList = mAssignmentDetailList;
    }
}
