/*
 * Receives the homework answer as raw JSON text, either fresh or cached.
 */
package com.alridex.veda.interfaces;

public interface AssignmentDataHolder {
    void setAssignmentDataHolder(String json);
}
