/*
 * Keeps the downloaded files as a JSON list in the default preferences, under "downloadedAssets"
 * plus the stored userName, so each user has a separate list. Every change reads the whole list,
 * edits it and writes it back with apply(). Saving first removes any entry with the same id,
 * deleting that entry's local file, and then inserts the new entry at index 0, so the newest is
 * first.
 */
package com.alridex.veda.Utilities;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.helper.AppController;
import com.alridex.veda.model.AssetsDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The current student's downloaded asset files, kept as a JSON list in the preferences, newest
 * first.
 */
public class AssetsDownloadUtil {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    /**
     * The key is fixed when the instance is built. A userName change afterwards does not move an
     * existing instance to the new list.
     */
    private final String key = "downloadedAssets" + prefs.getString("userName", "");

    public List<AssetsDetail> getDownloadedAssignments() {
        List<AssetsDetail> list = new Gson().fromJson(prefs.getString(key, "[]"), new TypeToken<List<AssetsDetail>>() {
        }.getType());
        // The stored text can parse to null, so callers always get a modifiable list.
        return list == null ? new ArrayList<>() : list;
    }

    /** Replaces an earlier download of the same file. */
    public void saveDownloaded(AssetsDetail assetsDetail) {
        List<AssetsDetail> list = getDownloadedAssignments();
        remove(list, assetsDetail.getId());
        list.add(0, assetsDetail);
        prefs.edit().putString(key, new Gson().toJson(list)).apply();
    }

    /** Deletes the file from this device and from the list. */
    public void deleterFromDownloaded(String id) {
        List<AssetsDetail> list = getDownloadedAssignments();
        remove(list, id);
        prefs.edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * Only the first entry with a matching id is removed. Its file at localPath is deleted before
     * the entry is dropped, and an id that is not present leaves the list unchanged.
     */
    private static void remove(List<AssetsDetail> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                new File(list.get(i).getLocalPath()).delete();
                list.remove(i);
                return;
            }
        }
    }
}
