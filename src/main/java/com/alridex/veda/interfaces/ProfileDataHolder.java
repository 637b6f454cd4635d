/*
 * Receives the profile data string with a message, or only a message when the student is disabled.
 */
package com.alridex.veda.interfaces;

public interface ProfileDataHolder {
    void setProfileDataHolder(String modelProfileString, String message);

    void onStudentDisabled(String message);
}
