/*
 * Fetches the downloads list by GET and passes the raw body to the holder; on failure the holder
 * is never called.
 */
package com.alridex.veda.json;

/**
 * The school's downloadable assets: a JSON array of categories with their files.
 */
public class DownloadJson {

    public interface DownloadDataHolder {
        void setDownloadData(String response);
    }

    public void getDownloadAssetsFromServer(DownloadDataHolder holder) {
        SchoolRequest.get("downloadAssets", holder::setDownloadData, error -> error.printStackTrace());
    }
}
