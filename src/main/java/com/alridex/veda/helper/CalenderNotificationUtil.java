/*
 * Schedules wake-up alarms that fire the CalendarServices or BirthdayReminderServices receiver
 * with a title and a message. Calendar reminders are grouped by category, and each category's
 * request codes are kept in a preference set so the same PendingIntents can be rebuilt and
 * cancelled. scheduleCalendarReminders cancels and then schedules each category, so items that
 * were deleted or moved lose their old alarms. The birthday wish is a single alarm per student,
 * with a request code derived from the student id.
 */
package com.alridex.veda.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.services.BirthdayReminderServices;
import com.alridex.veda.services.CalendarServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reminders from the school calendar, by category, and the student's birthday wish.
 */
public class CalenderNotificationUtil {

    /** Cancels the reminders scheduled for one calendar category. */
    public static void cancelAlarmByCategory(String category) {
        Context context = AppController.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No extras are needed because PendingIntent matching ignores them. The class plus each
        // stored request code is enough to find every scheduled reminder.
        Intent intent = new Intent(context, CalendarServices.class);
        for (String code : prefs.getStringSet("calendarAlarms" + category, new HashSet<>())) {
            am.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(code), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Dropping the set means the next scheduleAlarmByCategory starts with no codes.
        prefs.edit().remove("calendarAlarms" + category).apply();
    }

    public static class ScheduleAlarm {

        /**
         * Cancels and schedules again the reminders of every calendar category (pref
         * "calender_response_setting", a JSON array of names).
         */
        public static void scheduleCalendarReminders() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
            try {
                JSONArray categories = new JSONArray(prefs.getString("calender_response_setting", "[]"));
                // A malformed entry throws and stops the loop. Categories handled before it keep
                // their new alarms.
                for (int i = 0; i < categories.length(); i++) {
                    // Cancelling first also clears the alarms of a category whose reminders have
                    // since been turned off, because scheduling then returns early.
                    cancelAlarmByCategory(categories.getString(i));
                    scheduleAlarmByCategory(categories.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A reminder at 8 in the morning of the first day of each coming calendar item (pref
         * "eventResponse") of this category, unless its reminders are turned off (pref
         * "calendarReminder" + category, on by default). The request codes join the set
         * "calendarAlarms" + category.
         */
        public static void scheduleAlarmByCategory(String category) {
            Context context = AppController.getInstance();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (!prefs.getBoolean("calendarReminder" + category, true)) {
                return;
            }
            // Copied because the set returned by getStringSet must not be changed in place.
            Set<String> codes = new HashSet<>(prefs.getStringSet("calendarAlarms" + category, new HashSet<>()));
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Utilities utilities = new Utilities(context);
            try {
                JSONArray items = new JSONArray(prefs.getString("eventResponse", "[]"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Calendar at = Calendar.getInstance();
                    at.setTimeInMillis(utilities.getMillisecond(item.getString("date")));
                    // Keeps the day returned by getMillisecond and moves the time to 8:00:00 local
                    // time.
                    at.set(Calendar.HOUR_OF_DAY, 8);
                    at.set(Calendar.MINUTE, 0);
                    at.set(Calendar.SECOND, 0);
                    // optString returns an empty string when an item has no category, so such
                    // items never match. Items whose 8 am has already passed are skipped too,
                    // including today's items once 8 am is past.
                    if (!category.equals(item.optString("category"))
                            || at.getTimeInMillis() < System.currentTimeMillis()) {
                        continue;
                    }
                    // The same category, date and name always produce the same code. Scheduling an
                    // item again therefore replaces its alarm, and FLAG_UPDATE_CURRENT replaces
                    // its extras, instead of adding a second alarm.
                    int code = (category + item.getString("date") + item.getString("name")).hashCode();
                    Intent intent = new Intent(context, CalendarServices.class);
                    // The name may contain HTML, so it is rendered to plain text for the
                    // notification title.
                    intent.putExtra("title", ParseHtml.fromHtml(item.getString("name")).toString());
                    intent.putExtra("message", category + ", " + utilities.getDate(item.getString("date")));
                    am.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                            PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    codes.add(String.valueOf(code));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after the catch, so the codes of alarms set before a JSON error are still
            // stored.
            prefs.edit().putStringSet("calendarAlarms" + category, codes).apply();
        }

        /**
         * The current student's next birthday (pref "dateOfBirth", yyyy-MM-dd) at 8 in the
         * morning; its request code is kept under "birthday" + studentId.
         */
        public static void scheduleBirthdayWishes() {
            Context context = AppController.getInstance();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Calendar birthday = Calendar.getInstance();
            try {
                birthday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        .parse(prefs.getString("dateOfBirth", "")));
            } catch (ParseException e) {
                // An absent or unreadable date of birth schedules nothing and leaves any earlier
                // birthday alarm as it was.
                return;
            }
            Calendar next = Calendar.getInstance();
            // Starts from today and keeps the current year. For example, a March birthday checked
            // in June gives March of this year, which has passed, so the check below adds one
            // year.
            next.set(Calendar.MONTH, birthday.get(Calendar.MONTH));
            // Calendar is lenient by default, so a birthday on 29 February becomes 1 March in a
            // year that lacks that day.
            next.set(Calendar.DAY_OF_MONTH, birthday.get(Calendar.DAY_OF_MONTH));
            next.set(Calendar.HOUR_OF_DAY, 8);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            if (next.getTimeInMillis() < System.currentTimeMillis()) {
                next.add(Calendar.YEAR, 1);
            }
            String studentId = prefs.getString("studentId", "");
            // Derived from the student id, so rescheduling for the same student replaces that
            // student's alarm. Each student on the device gets a separate alarm.
            int requestCode = ("birthday" + studentId).hashCode();
            Intent intent = new Intent(context, BirthdayReminderServices.class);
            intent.putExtra("title", "Happy Birthday");
            intent.putExtra("message", "Happy birthday, " + prefs.getString("name", "") + "!");
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                    PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            prefs.edit().putString("birthday" + studentId, String.valueOf(requestCode)).apply();
        }
    }
}
