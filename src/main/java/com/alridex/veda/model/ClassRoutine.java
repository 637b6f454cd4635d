/*
 * Mutable holder of one routine day for a class and section, filled through setters.
 */
package com.alridex.veda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a class and section's routine, with its periods.
 */
public class ClassRoutine {

    private String grade;
    private String section;
    /**
     * Day label text as the setter receives it; nothing here checks or orders it.
     */
    private String day;
    /**
     * Starts empty, so getDetailList() is non-null unless null is set.
     */
    private List<ClassRoutineDetail> detailList = new ArrayList<>();

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<ClassRoutineDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ClassRoutineDetail> detailList) {
        this.detailList = detailList;
    }
}
