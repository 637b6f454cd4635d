/*
 * Receives the timeline answer as one raw response string.
 */
package com.alridex.veda.interfaces;

public interface TimelineDataHolder {
    void setTimelineDataHolder(String response);
}
