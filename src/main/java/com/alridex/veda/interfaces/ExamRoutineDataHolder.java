/*
 * Receives the exam-routine answer as a status and a data string.
 */
package com.alridex.veda.interfaces;

public interface ExamRoutineDataHolder {
    void setRoutineDataHolder(String status, String data);
}
