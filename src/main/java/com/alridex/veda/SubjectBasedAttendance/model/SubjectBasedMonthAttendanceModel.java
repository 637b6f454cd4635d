/*
 * One element of the "data" array. month becomes the tab title, and the "subjects" array fills the
 * detail list through @SerializedName. It is Serializable so it fits in a Bundle.
 */
package com.alridex.veda.SubjectBasedAttendance.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A month's (or "Today"'s) attendance, one entry per subject.
 */
public class SubjectBasedMonthAttendanceModel implements Serializable {

    private String month;
    @SerializedName("subjects")
    private List<SubjectBasedAttendanceDetailModel> subjectBasedAttendanceDetailModels;

    public String getMonth() {
        return month;
    }

    public List<SubjectBasedAttendanceDetailModel> getSubjectBasedAttendanceDetailModels() {
        // This is null when the answer has no "subjects" key.
        return subjectBasedAttendanceDetailModels;
    }
}
