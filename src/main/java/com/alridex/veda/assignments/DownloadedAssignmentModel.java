/*
 * A plain data holder, filled through setters when files are saved and read back when Gson
 * deserialises the stored list. Only the id, subject, title and file list have getters here. The
 * other fields are written and serialised but not read in this code.
 */
package com.alridex.veda.assignments;

import java.util.ArrayList;
import java.util.List;

/**
 * An assignment or reading material whose files were saved on this device, with what its detail
 * screen shows.
 */
public class DownloadedAssignmentModel {

    /**
     * AssignmentUtil.save matches on this id to replace an earlier download of the same item.
     */
    private String assignment_id;
    private String deadline;
    private String description;
    private String link;
    private String submission_needed;
    private String assignmentSubmittedId;
    private String subject;
    private String title;
    private String checked_status;
    private String obtained_points;
    private String canSubmitAfterDeadline;
    private String updatedDate;
    /**
     * Unlike the other fields this is an int, so it serialises as a JSON number and defaults to 0
     * when absent.
     */
    private int redoDueDay;
    /**
     * Starts as an empty list, so a new model, or a stored one whose JSON lacks this key, has no
     * files rather than null.
     */
    private List<DownloadedAssignmentFile> fileList = new ArrayList<>();

    public void setAssignment_id(String assignment_id) {
        this.assignment_id = assignment_id;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSubmission_needed(String submission_needed) {
        this.submission_needed = submission_needed;
    }

    public void setAssignmentSubmittedId(String assignmentSubmittedId) {
        this.assignmentSubmittedId = assignmentSubmittedId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked_status(String checked_status) {
        this.checked_status = checked_status;
    }

    public void setObtained_points(String obtained_points) {
        this.obtained_points = obtained_points;
    }

    public void setCanSubmitAfterDeadline(String canSubmitAfterDeadline) {
        this.canSubmitAfterDeadline = canSubmitAfterDeadline;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setRedoDueDay(int redoDueDay) {
        this.redoDueDay = redoDueDay;
    }

    /**
     * Stores the caller's list itself, so later changes to that list also change this model.
     */
    public void setFileList(List<DownloadedAssignmentFile> fileList) {
        this.fileList = fileList;
    }

    public String getAssignment_id() {
        return assignment_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public List<DownloadedAssignmentFile> getFileList() {
        return fileList;
    }

    /** One saved file: its caption, type, URL and where it is on this device. */
    public static class DownloadedAssignmentFile {

        private final String caption;
        private final String type;
        /**
         * fileUrl is kept for serialisation but has no getter; the tiles open localPath instead.
         */
        private final String fileUrl;
        private final String localPath;

        /**
         * The class has no no-argument constructor, so Gson fills these final fields by reflection
         * when the list is read back.
         */
        public DownloadedAssignmentFile(String caption, String type, String fileUrl, String localPath) {
            this.caption = caption;
            this.type = type;
            this.fileUrl = fileUrl;
            this.localPath = localPath;
        }

        public String getCaption() {
            return caption;
        }

        public String getType() {
            return type;
        }

        /**
         * The path on this device; the downloads list loads and opens files from it.
         */
        public String getLocalPath() {
            return localPath;
        }
    }
}
