/*
 * Serializable so it can be passed in fragment arguments; the page shows getName as HTML, and
 * audioPlayCount can be set but not read back.
 */
package com.alridex.veda.mcq.subjective;

import java.io.Serializable;

/**
 * A subjective question: its id and text (HTML).
 */
public class SubjectiveQuestion implements Serializable {

    private String id;
    private String name;
    private int audioPlayCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAudioPlayCount(int audioPlayCount) {
        this.audioPlayCount = audioPlayCount;
    }
}
