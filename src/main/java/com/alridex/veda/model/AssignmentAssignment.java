/*
 * Read-only view of one assignment. No setter or constructor assigns the fields, so they are
 * filled reflectively and read through getters. Flags and numbers such as submission_needed and
 * points arrive as text, so the caller compares or parses them. Only redoDueDay is a real int, and
 * it reads 0 when absent. Both file lists start empty, so their getters never return null for a
 * missing key.
 */
package com.alridex.veda.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One assignment or reading material, with the teacher's files and, for an assignment, the
 * student's submission (its id, answer, files, status, remarks and points).
 */
public class AssignmentAssignment implements Serializable {

    private String id;
    private String subject;
    private String title;
    private String description;
    private String link;
    private String deadline;
    /**
     * Text flag, not a boolean; its allowed values are not checked here.
     */
    private String submission_needed;
    private String can_submit_after_deadline;
    private String checked_status;
    /**
     * No initializer, so null when the response omits it.
     */
    private String submitted_id;
    private String students_description;
    private String remarks;
    private String points_obtained;
    private String points;
    private String updated_date;
    private int redoDueDay;
    /**
     * Exposed as getAssignmentFileList(); the getter name differs from the field, which matters to
     * anything that maps by field name.
     */
    private ArrayList<AssignmentFile> files = new ArrayList<>();
    /**
     * getAssignmentSubmittedFileList() returns this live list, so changes made through it alter
     * this object.
     */
    private ArrayList<AssignmentFile> submitted_files = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getSubmission_needed() {
        return submission_needed;
    }

    public String getCan_submit_after_deadline() {
        return can_submit_after_deadline;
    }

    public String getChecked_status() {
        return checked_status;
    }

    public String getSubmitted_id() {
        return submitted_id;
    }

    public String getStudents_description() {
        return students_description;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPoints_obtained() {
        return points_obtained;
    }

    public String getPoints() {
        return points;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public int getRedoDueDay() {
        return redoDueDay;
    }

    public List<AssignmentFile> getAssignmentFileList() {
        return files;
    }

    public List<AssignmentFile> getAssignmentSubmittedFileList() {
        return submitted_files;
    }
}
