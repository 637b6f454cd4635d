/*
 * Lists two languages whose names, codes and flags sit in three parallel lists, so a row's
 * position picks its code. A tap saves the code, applies it through LocaleHelper, then rebuilds
 * the task so the dashboard and settings are created again after the change.
 */
package com.alridex.veda.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.alridex.veda.adapter.LanguageAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.helper.LocaleHelper;
import com.alridex.xavier_godawari.R;

import java.util.Arrays;
import java.util.List;

/**
 * The app's languages. A choice is stored in "selectedLanguage" and applied, and the dashboard
 * and settings open again in it.
 */
public class Language extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String primaryColor = prefs.getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.languageToolbar), getString(R.string.selectLanguage), primaryColor);
        // The codes are in the same order as the names and flags given to the adapter, so adding a
        // language means adding to all three lists at the same index.
        List<String> codes = Arrays.asList("en", "ne");
        ListView languages = findViewById(R.id.languageListView);
        languages.setAdapter(new LanguageAdapter(this, Arrays.asList(getString(R.string.english), getString(R.string.nepali)),
                codes, Arrays.asList(R.mipmap.flag_english, R.mipmap.flag_nepali)));
        languages.setOnItemClickListener((parent, row, position, id) -> {
            prefs.edit().putString("selectedLanguage", codes.get(position)).apply();
            LocaleHelper.onCreate(getApplicationContext(), codes.get(position));
            Intent dashboard = new Intent(this, Dashboard.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivities(new Intent[]{dashboard, new Intent(this, Settings.class)});
            finish();
        });
    }
}
