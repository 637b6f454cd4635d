/*
 * Mutable record of one file with a getter and setter per field. It is serializable, so it can be
 * written out whole, local path included.
 */
package com.alridex.veda.model;

import java.io.Serializable;

/**
 * One downloadable file of an asset category ("pdf" or "image"); once downloaded, also where it
 * is on this device.
 */
public class AssetsDetail implements Serializable {

    private String id;
    /**
     * Free text; nothing here limits it to the two values named above.
     */
    private String type;
    private String caption;
    private String fileUrl;
    /**
     * Stays null until setLocalPath is called; nothing else here fills it.
     */
    private String localPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
