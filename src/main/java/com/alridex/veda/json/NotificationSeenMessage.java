/*
 * Posts a fire-and-forget seen notice: the answer is ignored, and a failure is only printed.
 */
package com.alridex.veda.json;

/**
 * Tells the server the student has seen the notifications.
 */
public class NotificationSeenMessage {

    public void sendNotificationSeenMsg(String appUserId, String apiKey) {
        SchoolRequest.post("notificationSeen", SchoolRequest.fields("user_id", appUserId, "public_key", apiKey),
                response -> { }, error -> error.printStackTrace());
    }
}
