/*
 * Mutable record of one exam of a class, filled through setters. Its papers are held in a list
 * that starts empty. id and grade have setters but no getters.
 */
package com.alridex.veda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An exam of a class (a terminal exam), from its first to its last day, with its papers.
 */
public class ExamRoutine {

    private String id;
    private String exam;
    private String description;
    private String grade;
    /**
     * examStart and examEnd are text. Nothing here checks that start precedes end or that they
     * enclose each paper's examDate.
     */
    private String examStart;
    private String examEnd;
    /**
     * Papers stay in the order added; setting null makes the getter return null.
     */
    private List<ExamRoutineDetail> examRoutine_detailList = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getExamStart() {
        return examStart;
    }

    public void setExamStart(String examStart) {
        this.examStart = examStart;
    }

    public String getExamEnd() {
        return examEnd;
    }

    public void setExamEnd(String examEnd) {
        this.examEnd = examEnd;
    }

    public List<ExamRoutineDetail> getExamRoutine_detailList() {
        return examRoutine_detailList;
    }

    public void setExamRoutine_detailList(List<ExamRoutineDetail> examRoutine_detailList) {
        this.examRoutine_detailList = examRoutine_detailList;
    }
}
