/*
 * Read-only pair of URL and caption. Nothing here assigns the fields, so they are filled
 * reflectively.
 */
package com.alridex.veda.model;

/**
 * An image attached to a suggestion: its URL and caption.
 */
public class ImageSuggestionModel {

    private String file;
    private String caption;

    public String getFile() {
        return file;
    }

    public String getCaption() {
        return caption;
    }
}
