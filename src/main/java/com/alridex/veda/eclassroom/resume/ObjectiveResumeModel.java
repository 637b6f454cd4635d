/*
 * Pairs a question id with the id of the option chosen; both are fixed by the constructor, and
 * AllObjectiveResumeAnswerList carries a list of these.
 */
package com.alridex.veda.eclassroom.resume;

import java.io.Serializable;

/**
 * An objective question's saved answer: the id of the option chosen.
 */
public class ObjectiveResumeModel implements Serializable {

    private final String questionId;
    private final String selectedAnswer;

    public ObjectiveResumeModel(String questionId, String selectedAnswer) {
        this.questionId = questionId;
        this.selectedAnswer = selectedAnswer;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }
}
