/*
 * Receives the calendar answer as one raw response string.
 */
package com.alridex.veda.interfaces;

public interface CalendarDataHolder {
    void setCalendarDataHolder(String response);
}
