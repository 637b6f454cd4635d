/*
 * Holds one answer entry keyed by question id. answer_id starts as "", so callers test isEmpty for
 * "no choice", and getQuestion and getQuestion_id return the same id.
 */
package com.alridex.veda.mcq;

/**
 * One question's answer as sent to the server: the question id and the id of the option chosen
 * ("" while none is).
 */
public class MCQAnswerSubmitModel {

    private final int question_id;
    private String answer_id = "";

    public MCQAnswerSubmitModel(int questionId) {
        this.question_id = questionId;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public int getQuestion() {
        return question_id;
    }

    public String getAnswer() {
        return answer_id;
    }

    public void setAnswer_id(String answerId) {
        this.answer_id = answerId;
    }
}
