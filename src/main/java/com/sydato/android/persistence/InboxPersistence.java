/*
 * Stores one long per inbox under a key built from its id. isInitialized tells a stored zero from
 * no value, since getUnreadMessageCount returns 0 for both.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The unread count of each inbox, as last loaded from the server, kept in SharedPreferences.
 */
public class InboxPersistence {

    private final SharedPreferences preferences;

    public InboxPersistence(Context context) {
        preferences = context.getSharedPreferences("inboxes", Context.MODE_PRIVATE);
    }

    public boolean isInitialized(int inboxId) {
        return preferences.contains(key(inboxId));
    }

    public long getUnreadMessageCount(int inboxId) {
        return preferences.getLong(key(inboxId), 0);
    }

    public void setUnreadMessageCount(int inboxId, long count) {
        preferences.edit().putLong(key(inboxId), count).apply();
    }

    private static String key(int inboxId) {
        // Inbox 7 uses the key "unread_7".
        return "unread_" + inboxId;
    }
}
