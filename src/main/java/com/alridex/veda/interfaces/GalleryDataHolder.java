/*
 * Receives the gallery answer as one raw response string.
 */
package com.alridex.veda.interfaces;

public interface GalleryDataHolder {
    void setGalleryDataHolder(String response);
}
