/*
 * Read-only notification record; the fields start as "" and have no setters.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification the school sent, as the server lists it. Every field is "" when the server
 * leaves it out; an image or a PDF is named by "image" (its thumbnail by "image_thumb").
 */
public class Notification {

    private String header = "";
    private String message = "";
    private String date = "";
    private String teacher_name = "";
    /**
     * Stays text; callers compare its value rather than reading a boolean.
     */
    @SerializedName("can_attend")
    private String canAttend = "";
    @SerializedName("image_thumb")
    private String imageThumbPath = "";
    /**
     * Nothing here records whether this path is an image or a PDF, so a caller tells them apart
     * from the path itself.
     */
    @SerializedName("image")
    private String imagePath = "";

    public String getHeader() {
        return header;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getCanAttend() {
        return canAttend;
    }

    public String getImageThumbPath() {
        return imageThumbPath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
