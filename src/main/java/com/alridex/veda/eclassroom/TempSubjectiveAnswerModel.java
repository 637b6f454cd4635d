/*
 * Values are set once by the constructor and only read afterwards; this is the object
 * SubjectiveExamCallbackListener.onSubjectiveNext carries upward with each answer.
 */
package com.alridex.veda.eclassroom;

import com.alridex.veda.mcq.subjective.MCQSubjectiveFileSubmitModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One subjective answer as written: the question, the text and the attached files.
 */
public class TempSubjectiveAnswerModel implements Serializable {

    private final String questionId;
    private final String answer;
    private final ArrayList<MCQSubjectiveFileSubmitModel> subjectiveFileSubmitModelList;

    public TempSubjectiveAnswerModel(String questionId, String answer, ArrayList<MCQSubjectiveFileSubmitModel> files) {
        this.questionId = questionId;
        this.answer = answer;
        // The list reference is kept as passed, not copied, so later changes the caller makes to
        // it show through getSubjectiveFileSubmitModelList.
        this.subjectiveFileSubmitModelList = files;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public ArrayList<MCQSubjectiveFileSubmitModel> getSubjectiveFileSubmitModelList() {
        return subjectiveFileSubmitModelList;
    }
}
