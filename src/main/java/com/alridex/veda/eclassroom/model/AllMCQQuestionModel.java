/*
 * Wraps a list of MCQQuestionModel in one Serializable object so it can be passed as a single
 * value; the list is kept and returned as given, not copied.
 */
package com.alridex.veda.eclassroom.model;

import com.alridex.veda.mcq.MCQQuestionChapterModel;

import java.io.Serializable;
import java.util.List;

/**
 * The objective questions of an exam, for the objective page.
 */
public class AllMCQQuestionModel implements Serializable {

    private final List<MCQQuestionChapterModel.MCQQuestionModel> list;

    public AllMCQQuestionModel(List<MCQQuestionChapterModel.MCQQuestionModel> list) {
        this.list = list;
    }

    public List<MCQQuestionChapterModel.MCQQuestionModel> getMcqQuestionModels() {
        return list;
    }
}
