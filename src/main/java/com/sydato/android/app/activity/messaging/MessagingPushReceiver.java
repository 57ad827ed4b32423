/*
 * Turns each incoming messaging push into the single message notification, or drops it while
 * disabled. disable and enable flip one static flag that every receiver instance reads.
 * clearNotification removes the notification and its stored lines. All pushes share
 * NOTIFICATION_ID, so each new one replaces the previous notification instead of adding another.
 */
package com.sydato.android.app.activity.messaging;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows the Layer push of a new message as the grouped message notification, unless a chat room
 * is in front (disable/enable).
 */
public class MessagingPushReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;

    /**
     * Static, so it is shared by all receivers and lasts only as long as the process; a new
     * process starts enabled.
     */
    private static boolean disabled;

    public static void disable(Context context) {
        disabled = true;
    }

    public static void enable(Context context) {
        disabled = false;
    }

    /**
     * Removes the notification and forgets its lines.
     */
    public static void clearNotification(Context context) {
        MessagingNotificationBuilder.clearStoredNotifications();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A push that arrives while disabled is dropped, not queued, so it never shows later.
        if (!disabled) {
            // The conversation id and text are read from the push extras under these keys and
            // passed to the builder as they are, null included.
            final Uri conversationId = intent.getParcelableExtra("layer-conversation-id");
            final String message = intent.getStringExtra("layer-push-message");
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                    new MessagingNotificationBuilder(context, conversationId, message).buildNotification());
        }
    }
}
