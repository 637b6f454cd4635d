/*
 * Cancels every alarm scheduled for one receiver in a single call. The request codes stored in
 * that receiver's string set are used to rebuild matching PendingIntents, each one is cancelled,
 * and then the set is removed.
 */
package com.alridex.veda.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.HashSet;

/**
 * Alarms that fire a receiver are remembered by request code in the string set
 * "alarms" + the receiver's class name, so that all of them can be cancelled together.
 */
public class AlarmUtils {

    public static void cancelAllAlarms(Context context, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (String code : prefs.getStringSet(key(intent), new HashSet<>())) {
            // Matching compares the intent's action, data, type and component but not its extras,
            // so a bare intent for the receiver is enough. That intent must name a component for
            // key() to work. A stored code that is not a number throws here.
            am.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(code), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        prefs.edit().remove(key(intent)).apply();
    }

    private static String key(Intent intent) {
        return "alarms" + intent.getComponent().getClassName();
    }
}
