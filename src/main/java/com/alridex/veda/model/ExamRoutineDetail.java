/*
 * Mutable record of one exam paper, all fields text.
 */
package com.alridex.veda.model;

/**
 * One paper of an exam: its subject, day, time and marks.
 */
public class ExamRoutineDetail {

    private String subject;
    /**
     * Has a setter only; the separate date and time fields below carry what the getters expose.
     */
    private String date_time;
    /**
     * Marks are text, e.g. "100" and "40", so comparing a score against them needs parsing first.
     */
    private String fullMarks;
    private String passMarks;
    private String examDate;
    /**
     * A second date text kept beside examDate; nothing here converts one into the other or checks
     * that they agree.
     */
    private String nepaliExamDate;
    private String examStartTime;
    private String examEndTime;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public String getPassMarks() {
        return passMarks;
    }

    public void setPassMarks(String passMarks) {
        this.passMarks = passMarks;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getNepaliExamDate() {
        return nepaliExamDate;
    }

    public void setNepaliExamDate(String nepaliExamDate) {
        this.nepaliExamDate = nepaliExamDate;
    }

    public String getExamStartTime() {
        return examStartTime;
    }

    public void setExamStartTime(String examStartTime) {
        this.examStartTime = examStartTime;
    }

    public String getExamEndTime() {
        return examEndTime;
    }

    public void setExamEndTime(String examEndTime) {
        this.examEndTime = examEndTime;
    }
}
