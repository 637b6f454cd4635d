/*
 * Receives an appreciation or suggestion list answer as its status and the raw JSON.
 */
package com.alridex.veda.interfaces;

public interface AppreciationDataHolder {
    void setFeedbackDataHolder(String status, String data);
}
