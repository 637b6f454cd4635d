/*
 * Receives the class-routine answer as a status and a data string.
 */
package com.alridex.veda.interfaces;

public interface ClassRoutineDataHolder {
    void setClassRoutineDataHolder(String status, String data);
}
