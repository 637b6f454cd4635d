/*
 * Mutable category record with getters and setters; date has only a setter. Unlike Album, the file
 * list starts null, so getAssetsDetailList() returns null until setAssetsDetailList is called.
 */
package com.alridex.veda.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the school's downloadable assets, with its files.
 */
public class Assets implements Serializable {

    private String catId;
    private String date;
    private String name;
    private String imageUrl;
    /**
     * Part of the serialized form, so a list passed in must be serializable for an Assets to
     * serialize.
     */
    private List<AssetsDetail> assetsDetailList;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<AssetsDetail> getAssetsDetailList() {
        return assetsDetailList;
    }

    public void setAssetsDetailList(List<AssetsDetail> assetsDetailList) {
        this.assetsDetailList = assetsDetailList;
    }
}
