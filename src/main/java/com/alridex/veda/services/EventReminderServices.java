/*
 * Converts the event's HTML description to plain text and stores it as "message" before the base
 * receiver posts the notification; the extra must be set before super runs, because super reads
 * it.
 */
package com.alridex.veda.services;

import android.content.Context;
import android.content.Intent;

import com.alridex.veda.helper.ParseHtml;

/**
 * Receives the event reminder EventDetail sets (action android.media.action.DISPLAY_NOTIFICATION)
 * and posts the event's "title" with its "description" as the notification's text.
 */
public class EventReminderServices extends HomeworkReminderServices {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.putExtra("message", ParseHtml.fromHtml(intent.getStringExtra("description")).toString());
        super.onReceive(context, intent);
    }
}
