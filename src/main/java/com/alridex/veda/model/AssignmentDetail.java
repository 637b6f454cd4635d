/*
 * Mutable record of one homework item with a getter and setter for every field. All values, the
 * day count and points included, are text, so sums or comparisons need parsing first. The image
 * list starts empty, so its getter returns a list even when no photos were added.
 */
package com.alridex.veda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One homework item: its title (JSON "homework"), the days until its deadline, and the student's
 * status and points.
 */
public class AssignmentDetail {

    private String subject;
    private String title;
    private String days;
    private String status;
    private String obtained_points;
    private String points;
    /**
     * The setter replaces the list wholesale; passing null makes the getter return null.
     */
    private List<AssignmentImagesDetail> assignmentImagesDetailList = new ArrayList<>();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObtained_points() {
        return obtained_points;
    }

    public void setObtained_points(String obtained_points) {
        this.obtained_points = obtained_points;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public List<AssignmentImagesDetail> getAssignmentImagesDetailList() {
        return assignmentImagesDetailList;
    }

    public void setAssignmentImagesDetailList(List<AssignmentImagesDetail> assignmentImagesDetailList) {
        this.assignmentImagesDetailList = assignmentImagesDetailList;
    }
}
