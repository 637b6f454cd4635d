/*
 * Requests the "results" data and turns it into two lists, exam names and percentages, for the
 * list adapter.
 */
package com.alridex.veda.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.alridex.veda.adapter.ResultAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.xavier_godawari.R;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's exam results: each exam with the percentage obtained.
 */
public class Results extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getString(R.string.results), primaryColor);
        // No extra fields are sent; the data must be a JSON array.
        SchoolRequest.postForData("results", SchoolRequest.fields(), data -> {
            List<String> exams = new ArrayList<>();
            List<String> percentages = new ArrayList<>();
            // Each element must be an object with "exam" and "percentage". Both values are read as
            // strings and added at the same index, so row n pairs exam n with percentage n.
            for (JsonElement result : data.getAsJsonArray()) {
                exams.add(result.getAsJsonObject().get("exam").getAsString());
                percentages.add(result.getAsJsonObject().get("percentage").getAsString());
            }
            ((ListView) findViewById(R.id.listView)).setAdapter(new ResultAdapter(this, exams, percentages));
        });
    }
}
