/*
 * Mutable leave-note record: each field is text set through its setter, and every field except id
 * has a getter.
 */
package com.alridex.veda.model;

/**
 * A leave note: why and when the student is absent, and when the note was sent.
 */
public class AttendanceModel {

    private String id;
    private String cause;
    private String detail;
    /**
     * addedDate, absentFrom and absentTo are plain text in whatever format the setter receives.
     * Ordering them or checking that absentFrom precedes absentTo needs parsing first, and nothing
     * here does that.
     */
    private String addedDate;
    private String absentFrom;
    private String absentTo;

    public void setId(String id) {
        this.id = id;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getAbsentFrom() {
        return absentFrom;
    }

    public void setAbsentFrom(String absentFrom) {
        this.absentFrom = absentFrom;
    }

    public String getAbsentTo() {
        return absentTo;
    }

    public void setAbsentTo(String absentTo) {
        this.absentTo = absentTo;
    }
}
