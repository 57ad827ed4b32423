/*
 * Keeps one random id per installation in the "device" shared preferences.
 */
package com.sydato.android.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ApiUtils {

    private static final String PREFERENCES = "device";
    private static final String KEY_UUID = "uuid";

    /**
     * A random id made on first use and kept for this installation.
     */
    public static synchronized String getUUID(Context context) {
        // synchronized so two first calls cannot both find no id and store different ones; apply
        // writes to disk later, but the in-memory preferences change at once, so the next call
        // reads the stored id.
        final SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
