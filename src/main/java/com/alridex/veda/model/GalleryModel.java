/*
 * Mutable, serializable photo record, which lets an Album's photo list be serialized along with
 * the Album.
 */
package com.alridex.veda.model;

import java.io.Serializable;

/**
 * One photo of an album: the full image, its thumbnail and its caption.
 */
public class GalleryModel implements Serializable {

    private String id;
    private String caption;
    private String image;
    /**
     * Set independently of image; nothing here falls back to image when the thumbnail is null.
     */
    private String image_thumb;

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }
}
