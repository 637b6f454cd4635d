/*
 * Declares the one callback through which the objective page reports to the exam screen with its
 * collected answers.
 */
package com.alridex.veda.eclassroom.listener;

import com.alridex.veda.mcq.MCQAnswerSubmitModel;

import java.util.List;

/**
 * The exam screen's side of the objective page: true with the answers means submit them.
 */
public interface ObjectiveBaseFragmentCallbackListener {
    void onNextCLicked(boolean submit, List<MCQAnswerSubmitModel> finalSubmitList);
}
