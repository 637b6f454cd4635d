/*
 * Declares the two callbacks one objective question raises towards the page that holds it.
 */
package com.alridex.veda.eclassroom.listener;

/**
 * The objective page's side of one question: go on (or submit, on the last one) or go back.
 */
public interface ObjectiveExamCallbackListener {
    void onNextCLicked(boolean isLast);

    void onBackCLicked();
}
