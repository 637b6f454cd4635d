/*
 * Mutable album record with a getter and setter per field. The photo list starts empty, so
 * getGalleryModelList() returns a list even before one is set. Implementing Serializable lets an
 * Album be written out whole, photos included.
 */
package com.alridex.veda.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo album: its cover image and its photos. Serializable, as the whole list goes to Gallery.
 */
public class Album implements Serializable {

    private String id;
    private String name;
    private String date;
    private String imagePath;
    /**
     * Serializing an Album serializes this list too, so a list passed to the setter must itself be
     * serializable, as the default ArrayList is.
     */
    private List<GalleryModel> galleryModelList = new ArrayList<>();

    /** The album's id, integer text. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<GalleryModel> getGalleryModelList() {
        return galleryModelList;
    }

    public void setGalleryModelList(List<GalleryModel> galleryModelList) {
        this.galleryModelList = galleryModelList;
    }
}
