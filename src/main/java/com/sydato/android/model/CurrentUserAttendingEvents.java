/*
 * Stores one attendance flag per user and guide in the "attending_events" preferences. Each
 * getInstance call makes a new wrapper over the same preferences file.
 */
package com.sydato.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.persistence.CurrentUserState;

/**
 * The guides the signed-in user attends, as the server confirmed them on check-in; kept in
 * SharedPreferences per user.
 */
public class CurrentUserAttendingEvents {

    private final Context context;

    private final SharedPreferences preferences;

    private CurrentUserAttendingEvents(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("attending_events", Context.MODE_PRIVATE);
    }

    public static CurrentUserAttendingEvents getInstance(Context context) {
        return new CurrentUserAttendingEvents(context);
    }

    public boolean getAttendance(int guideId) {
        // Guides never set read as not attended.
        return preferences.getBoolean(key(guideId), false);
    }

    public void setAttendance(int guideId, boolean attending) {
        // apply writes to disk in the background, but the new value is readable at once.
        preferences.edit().putBoolean(key(guideId), attending).apply();
    }

    private String key(int guideId) {
        // Prefixes the current user id, so guide 42 gives "<user id>/42" and users on one device
        // keep separate flags.
        return CurrentUserState.getUserId(context) + "/" + guideId;
    }
}
