/*
 * Mutable record of one homework photo, with a getter and setter per field.
 */
package com.alridex.veda.model;

/**
 * A photo of a homework item; image is its URL.
 */
public class AssignmentImagesDetail {

    private String id;
    private String caption;
    /**
     * Points the photo back to its homework item by id text; nothing here checks that the item
     * exists.
     */
    private String homework_id;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
