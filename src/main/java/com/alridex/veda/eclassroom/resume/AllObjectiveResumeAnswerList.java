/*
 * Wraps a list of ObjectiveResumeModel in one Serializable object so it can be passed as a single
 * value; the list is kept and returned as given.
 */
package com.alridex.veda.eclassroom.resume;

import java.io.Serializable;
import java.util.List;

/**
 * The saved objective answers of an exam, for the objective page.
 */
public class AllObjectiveResumeAnswerList implements Serializable {

    private final List<ObjectiveResumeModel> list;

    public AllObjectiveResumeAnswerList(List<ObjectiveResumeModel> list) {
        this.list = list;
    }

    public List<ObjectiveResumeModel> getObjectiveResumeList() {
        return list;
    }
}
