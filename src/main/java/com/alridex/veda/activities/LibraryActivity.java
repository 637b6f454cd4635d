/*
 * Fetches the student's borrowed books with the "library" request and shows them in a list once
 * the data arrives.
 */
package com.alridex.veda.activities;

import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.adapter.LibraryAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.Library;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The books the school library has lent the student, with their dates.
 */
public class LibraryActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getString(R.string.library), primaryColor);
        // No extra fields are sent; the callback gets the response's data, which Gson maps to
        // Library objects.
        SchoolRequest.postForData("library", SchoolRequest.fields(), data -> {
            List<Library> books = new Gson().fromJson(data, new TypeToken<List<Library>>() {
            }.getType());
            // The recycler gets its layout manager and adapter only after the response arrives, so
            // until then it shows nothing.
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new LibraryAdapter(this, books));
        });
    }
}
