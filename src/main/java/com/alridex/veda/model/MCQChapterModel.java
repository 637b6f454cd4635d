/*
 * Read-only, serializable record of one exam. Nothing here assigns its fields, so they are filled
 * reflectively. Flags such as retest, is_submitted and can_review are text, so callers compare
 * strings. exam_time is the only numeric field.
 */
package com.alridex.veda.model;

import java.io.Serializable;

/**
 * One e-classroom exam of the student: subject, chapter, title, dates ("yyyy-MM-dd HH:mm:ss"),
 * time allowed in minutes, and the student's state: submitted or not, the percentage obtained,
 * whether a retest is open ("1") and whether the score may be shown ("2" hides it).
 */
public class MCQChapterModel implements Serializable {

    private String exam_detail_title;
    private String retest;
    private String is_submitted;
    private String chapter_id;
    private String exam_id;
    private String exam_detail_id;
    /**
     * start_date and end_date follow the pattern named above, so parsing them needs that exact
     * pattern, seconds included.
     */
    private String start_date;
    private String end_date;
    private String subject_name;
    private String name;
    /**
     * Text percentage; parse it before comparing against a pass mark.
     */
    private String percent_obtained;
    private String can_review;
    /**
     * Minutes as a long, 0 when absent. A millisecond timer needs it multiplied by 60000, e.g. 30
     * minutes gives 1800000.
     */
    private long exam_time;

    public String getExam_detail_title() {
        return exam_detail_title;
    }

    public String getRetest() {
        return retest;
    }

    public String getIs_submitted() {
        return is_submitted;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getExam_id() {
        return exam_id;
    }

    public String getExam_detail_id() {
        return exam_detail_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getName() {
        return name;
    }

    public String getPercent_obtained() {
        return percent_obtained;
    }

    public String getCan_review() {
        return can_review;
    }

    public long getExam_time() {
        return exam_time;
    }
}
