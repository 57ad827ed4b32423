/*
 * Receives the broadcast for a dismissed message notification and resets
 * MessagingNotificationBuilder's stored lines through its static clear method; the context and
 * intent go unused.
 */
package com.sydato.android.app.activity.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The message notification was dismissed: its lines are forgotten, so the next one starts anew.
 */
public class MessagingCancelNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessagingNotificationBuilder.clearStoredNotifications();
    }
}
