/*
 * Builds one switch per calendar category, read from the JSON array in
 * "calender_response_setting". Each switch starts from "calendarReminder" plus the category name,
 * and defaults to on when unset. Every change stores the new state, then cancels that category's
 * alarms and calls the category scheduler. The cancel and schedule calls run whether the switch
 * was turned on or off.
 */
package com.alridex.veda.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.helper.CalenderNotificationUtil;
import com.alridex.xavier_godawari.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Which calendar categories (pref "calender_response_setting") remind: one switch each, kept in
 * "calendarReminder" + category. Turning one off cancels its reminders; turning it on schedules
 * them again.
 */
public class CalenderSettingActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_setting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String primaryColor = prefs.getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.calendarSettingToolbar), getString(R.string.calendar), primaryColor);
        LinearLayout categoryList = findViewById(R.id.calendarCategoryList);
        try {
            // A missing preference parses as an empty array, so no switches are shown.
            JSONArray categories = new JSONArray(prefs.getString("calender_response_setting", "[]"));
            for (int i = 0; i < categories.length(); i++) {
                String category = categories.getString(i);
                SwitchCompat toggle = (SwitchCompat) getLayoutInflater().inflate(R.layout.calendar_category_row, categoryList, false);
                toggle.setText(category);
                // true is the default, so a category the user has never touched counts as
                // reminding.
                toggle.setChecked(prefs.getBoolean("calendarReminder" + category, true));
                toggle.setOnCheckedChangeListener((button, checked) -> {
                    // The new state is written before cancel and schedule run, so both calls see
                    // the stored value.
                    prefs.edit().putBoolean("calendarReminder" + category, checked).apply();
                    CalenderNotificationUtil.cancelAlarmByCategory(category);
                    CalenderNotificationUtil.ScheduleAlarm.scheduleAlarmByCategory(category);
                });
                categoryList.addView(toggle);
            }
        } catch (JSONException e) {
            // A malformed array only logs. Any switches added before the bad element stay on
            // screen.
            e.printStackTrace();
        }
    }
}
