/*
 * Mutable record of one period, with a getter and setter per field.
 */
package com.alridex.veda.model;

/**
 * One period of a routine day.
 */
public class ClassRoutineDetail {

    private String subject;
    /**
     * startTime and endTime are plain text, and nothing here parses them. Sorting periods by these
     * strings matches time order only when every value uses the same fixed-width format.
     */
    private String startTime;
    private String endTime;
    private String teacherName;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
