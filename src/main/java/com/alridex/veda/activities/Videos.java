/*
 * Loads the video list with a "videos" GET and shows it; a row opens its YouTube watch page in
 * whichever app handles the link.
 */
package com.alridex.veda.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.VideoListAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.Video;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The school's videos; a video opens its YouTube link.
 */
public class Videos extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getString(R.string.videos), primaryColor);
        // SchoolRequest.get hands over the whole response, so parsing and both failure toasts are
        // handled here.
        SchoolRequest.get("videos", response -> {
            try {
                List<Video> videos = new Gson().fromJson(response, new TypeToken<List<Video>>() {
                }.getType());
                ListView listView = findViewById(R.id.listView);
                listView.setAdapter(new VideoListAdapter(this, videos));
                // The link is built from the video code: code "abc" gives a watch address ending
                // in "v=abc". The list captured here is the one the adapter shows, so positions
                // match.
                listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + videos.get(position).getVideoCode()))));
            } catch (JsonParseException e) {
                Utilities.CustomToast.parsingErrorToast();
            }
        }, error -> Utilities.CustomToast.networkErrorToast());
    }
}
