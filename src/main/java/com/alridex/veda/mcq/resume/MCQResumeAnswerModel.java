/*
 * Immutable saved subjective answer that a resumed answer page reads from its arguments to refill
 * the text box and file list. It is Serializable so it can travel in a Bundle.
 */
package com.alridex.veda.mcq.resume;

import com.alridex.veda.mcq.subjective.MCQSubjectiveFileSubmitModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A subjective question's saved answer: its text and attached files.
 */
public class MCQResumeAnswerModel implements Serializable {

    private final String id;
    private final String questionType;
    private final String answerText;
    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getAttachments.
     */
    private final ArrayList<MCQSubjectiveFileSubmitModel> attachments;

    public MCQResumeAnswerModel(String id, String questionType, String answerText,
                                ArrayList<MCQSubjectiveFileSubmitModel> attachments) {
        this.id = id;
        this.questionType = questionType;
        this.answerText = answerText;
        this.attachments = attachments;
    }

    public String getId() {
        return id;
    }

    public String getAnswerText() {
        return answerText;
    }

    public ArrayList<MCQSubjectiveFileSubmitModel> getAttachments() {
        return attachments;
    }
}
