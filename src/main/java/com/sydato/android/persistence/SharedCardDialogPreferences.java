/*
 * Keeps one flag in the "shared_card_dialog" preferences: it reads false until setHasSeenDialog
 * stores true, and nothing here ever resets it.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the card confirmation's instructions were ever shown.
 */
public class SharedCardDialogPreferences {

    private static final String KEY_SEEN = "seen";

    private final SharedPreferences preferences;

    public SharedCardDialogPreferences(Context context) {
        preferences = context.getSharedPreferences("shared_card_dialog", Context.MODE_PRIVATE);
    }

    public boolean hasSeenDialog() {
        return preferences.getBoolean(KEY_SEEN, false);
    }

    public void setHasSeenDialog() {
        // apply writes to disk in the background, but a read made right after already sees true.
        preferences.edit().putBoolean(KEY_SEEN, true).apply();
    }
}
