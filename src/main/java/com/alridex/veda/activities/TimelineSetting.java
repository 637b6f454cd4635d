/*
 * Binds two switches to one JSON object stored in preferences under a key for each user name. Each
 * switch reads its flag when bound and writes the whole object back on every change.
 */
package com.alridex.veda.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.xavier_godawari.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which kinds of entry Home's timeline shows, kept for the current student in
 * "timelineSettings" + user as {"events":true,"assignments":true}.
 */
public class TimelineSetting extends BaseAppCompatActivity {

    private SharedPreferences prefs;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_setting);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String primaryColor = prefs.getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.timelineSettingToolbar), getString(R.string.timeline_settings), primaryColor);
        // With no stored user name the key is just "timelineSettings".
        key = "timelineSettings" + prefs.getString("userName", "");
        bind(findViewById(R.id.timelineEventsSwitch), "events");
        bind(findViewById(R.id.timelineAssignmentsSwitch), "assignments");
    }

    private void bind(SwitchCompat toggle, String category) {
        // A missing flag counts as on, so a first visit shows both switches checked.
        toggle.setChecked(settings().optBoolean(category, true));
        toggle.setOnCheckedChangeListener((button, checked) -> {
            try {
                // The object is read again at the moment of change, so toggling one flag keeps the
                // other: from {"assignments":false}, turning events off stores
                // {"assignments":false,"events":false}.
                prefs.edit().putString(key, settings().put(category, checked).toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private JSONObject settings() {
        try {
            // Unreadable stored text yields an empty object, so both flags read as on and the next
            // change replaces that text.
            return new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
