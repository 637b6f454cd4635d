/*
 * Base receiver for every reminder class here: each alarm's intent carries its text, and onReceive
 * posts it at once on one shared channel.
 */
package com.alridex.veda.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alridex.xavier_godawari.R;

/**
 * Fired by an alarm: posts the reminder notification its "title" and "message" extras give.
 */
public class HomeworkReminderServices extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, and re-creating a channel with an existing id only
        // updates its name, so this runs on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is the current time cut to an int, so each reminder gets its own id and none
        // replaces an earlier one, unless two fire in the same millisecond.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .build());
    }
}
