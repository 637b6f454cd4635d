/*
 * Mutable record of one appreciation or suggestion. Annotations map the server's keys to clearer
 * field names, so renaming a Java field leaves parsing intact, but changing a key in an annotation
 * breaks it. Replies start as an empty list, while images have no initializer, so
 * getImageSuggestionModelList() can return null where getReplyList() returns an empty list.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An appreciation or suggestion the student sent, with the school's replies and the attached
 * images. The JSON names are the server's list entries.
 */
public class Complaint {

    private String id;
    @SerializedName("feedback_title")
    private String title;
    @SerializedName("feedback_msg")
    private String description;
    @SerializedName("added_date")
    private String date;
    private String name;
    private String image;
    private String section;
    /**
     * Kept apart from replyList; nothing here keeps this text count equal to that list's size.
     */
    @SerializedName("reply_count")
    private String replyCount;
    @SerializedName("reply")
    private List<Reply> replyList = new ArrayList<>();
    /**
     * No setter and no initializer, so this list is filled only by deserialization and is null
     * when the images key is missing.
     */
    @SerializedName("images")
    private List<ImageSuggestionModel> imageSuggestionModelList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    public List<ImageSuggestionModel> getImageSuggestionModelList() {
        return imageSuggestionModelList;
    }
}
