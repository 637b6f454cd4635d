package com.alridex.veda.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.services.BirthdayReminderServices;
import com.alridex.veda.services.CalendarServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Reminders from the school calendar, by category, and the student's birthday wish.
 */
public class CalenderNotificationUtil {

    /** Cancels the reminders scheduled for one calendar category. */
    public static void cancelAlarmByCategory(String category) {
        Context context = AppController.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CalendarServices.class);
        for (String code : prefs.getStringSet("calendarAlarms" + category, new HashSet<>())) {
            am.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(code), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        prefs.edit().remove("calendarAlarms" + category).apply();
    }

    public static class ScheduleAlarm {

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
                return;
            }
            Calendar next = Calendar.getInstance();
            next.set(Calendar.MONTH, birthday.get(Calendar.MONTH));
            next.set(Calendar.DAY_OF_MONTH, birthday.get(Calendar.DAY_OF_MONTH));
            next.set(Calendar.HOUR_OF_DAY, 8);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            if (next.getTimeInMillis() < System.currentTimeMillis()) {
                next.add(Calendar.YEAR, 1);
            }
            String studentId = prefs.getString("studentId", "");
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
