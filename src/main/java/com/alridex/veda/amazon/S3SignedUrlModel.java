/*
 * A read-only holder for one file's upload slot; with no constructor or setters, its three fields
 * can only be filled by reflection-based mapping.
 */
package com.alridex.veda.amazon;

/**
 * One file's upload slot: its name, the signed URL it is PUT to and the public URL it is then
 * served from.
 */
public class S3SignedUrlModel {

    private String file;
    private String signed_url;
    private String public_url;

    public String getFile() {
        return file;
    }

    public String getSigned_url() {
        return signed_url;
    }

    public String getPublic_url() {
        return public_url;
    }
}
