/*
 * Holds one subject's figures as filled by Gson from the keys subject, operating_days,
 * present_days and absent_days. It is Serializable because it travels inside the month model in
 * fragment arguments.
 */
package com.alridex.veda.SubjectBasedAttendance.model;

import java.io.Serializable;

/**
 * One subject's attendance in a month (or today): days the class met, days present and absent.
 */
public class SubjectBasedAttendanceDetailModel implements Serializable {

    private String subject;
    /**
     * A key missing from the answer leaves its count at 0.
     */
    private int operating_days;
    private int present_days;
    private int absent_days;

    public String getSubject() {
        return subject;
    }

    public int getOperating_days() {
        return operating_days;
    }

    public int getPresent_days() {
        return present_days;
    }

    public int getAbsent_days() {
        return absent_days;
    }
}
