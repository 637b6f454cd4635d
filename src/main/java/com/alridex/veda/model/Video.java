/*
 * Read-only; only Gson sets the fields, each mapped by @SerializedName from the answer's
 * snake_case keys, so renaming a field leaves its key unchanged. A missing key leaves its getter
 * returning null.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

/**
 * A school video on YouTube: its video code, thumbnail and title.
 */
public class Video {

    @SerializedName("video_code")
    private String videoCode;
    @SerializedName("thumb_url")
    private String thumbURL;
    @SerializedName("title")
    private String title;

    public String getVideoCode() {
        return videoCode;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public String getTitle() {
        return title;
    }
}
