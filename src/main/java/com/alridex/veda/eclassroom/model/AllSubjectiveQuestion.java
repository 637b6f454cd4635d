/*
 * Wraps a list of SubjectiveQuestion in one Serializable object so it can be passed as a single
 * value; the list is kept and returned as given, not copied.
 */
package com.alridex.veda.eclassroom.model;

import com.alridex.veda.mcq.subjective.SubjectiveQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * The subjective questions of an exam, for the subjective page.
 */
public class AllSubjectiveQuestion implements Serializable {

    private final List<SubjectiveQuestion> list;

    public AllSubjectiveQuestion(List<SubjectiveQuestion> list) {
        this.list = list;
    }

    public List<SubjectiveQuestion> getSubjectiveQuestionList() {
        return list;
    }
}
