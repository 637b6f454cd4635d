/*
 * Wraps a list of MCQResumeAnswerModel in one Serializable object so it can be passed as a single
 * value; the list is kept and returned as given, not copied.
 */
package com.alridex.veda.eclassroom.model;

import com.alridex.veda.mcq.resume.MCQResumeAnswerModel;

import java.io.Serializable;
import java.util.List;

/**
 * The saved subjective answers of an exam, for the subjective page.
 */
public class AllResumeAnswerList implements Serializable {

    private final List<MCQResumeAnswerModel> list;

    public AllResumeAnswerList(List<MCQResumeAnswerModel> list) {
        this.list = list;
    }

    public List<MCQResumeAnswerModel> getMcqResumeWithAnswerList() {
        return list;
    }
}
