/*
 * Read-only, serializable description of one assignment file. Only caption can be changed after
 * the object is filled.
 */
package com.alridex.veda.model;

import java.io.Serializable;

/**
 * One file of an assignment: its URL, caption and type ("pdf", or "image" for a picture).
 */
public class AssignmentFile implements Serializable {

    private String file;
    private String caption;
    /**
     * Free text; nothing here limits it to the two values named above.
     */
    private String type;

    public String getFile() {
        return file;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getType() {
        return type;
    }
}
