/*
 * Keeps two most-recent-first lists of DownloadedAssignmentModel as Gson JSON strings, under
 * preference keys built from a kind and the stored userName. Each save reads the whole list, drops
 * any entry with the same assignment id, inserts the new model at the front and writes the list
 * back.
 */
package com.alridex.veda.assignments;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.helper.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The current student's downloaded assignments and reading materials, kept as JSON lists in the
 * preferences. Saving one again replaces its earlier entry.
 */
public class AssignmentUtil {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());

    public void saveDownloaded(DownloadedAssignmentModel model) {
        save("downloadedAssignments", model);
    }

    public void saveDownloadedNotes(DownloadedAssignmentModel model) {
        save("downloadedNotes", model);
    }

    /**
     * Suffixing userName gives each user of the device separate lists.
     */
    private String key(String kind) {
        return kind + prefs.getString("userName", "");
    }

    List<DownloadedAssignmentModel> getDownloaded(String kind) {
        List<DownloadedAssignmentModel> list = new Gson().fromJson(prefs.getString(key(kind), "[]"),
                new TypeToken<List<DownloadedAssignmentModel>>() {
                }.getType());
        // Gson returns null for an empty or "null" JSON string, so this substitutes an empty list
        // and callers always get a list.
        return list == null ? new ArrayList<>() : list;
    }

    private void save(String kind, DownloadedAssignmentModel model) {
        List<DownloadedAssignmentModel> list = getDownloaded(kind);
        for (int i = 0; i < list.size(); i++) {
            // Only the first match is removed, which is enough while every save keeps ids unique.
            if (list.get(i).getAssignment_id().equals(model.getAssignment_id())) {
                list.remove(i);
                break;
            }
        }
        list.add(0, model);
        prefs.edit().putString(key(kind), new Gson().toJson(list)).apply();
    }
}
