/*
 * Declares three callbacks from a subjective question to its holder; going forward carries the
 * whole answer, going back only the question id.
 */
package com.alridex.veda.eclassroom.listener;

import com.alridex.veda.eclassroom.TempSubjectiveAnswerModel;

/**
 * A subjective question's answer going up, a step back, or the end of the exam.
 */
public interface SubjectiveExamCallbackListener {
    void onSubjectiveNext(boolean isLast, TempSubjectiveAnswerModel tempSubjectiveAnswerModel);

    void onSubjectiveBack(String questionId);

    void finishExam();
}
