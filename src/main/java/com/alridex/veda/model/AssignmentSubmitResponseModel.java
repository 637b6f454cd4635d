/*
 * Read-only, serializable wrapper around the submitted file list.
 */
package com.alridex.veda.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a submission: every file now submitted, with its caption.
 */
public class AssignmentSubmitResponseModel implements Serializable {

    /**
     * Empty, not null, when the answer carries no files key; getFilesList() exposes this same
     * list.
     */
    private ArrayList<AssignmentFile> files = new ArrayList<>();

    public List<AssignmentFile> getFilesList() {
        return files;
    }
}
