/*
 * Mirrors the signed-in user between memory and a private preferences file. The constructor reads
 * the stored JSON, and every setData writes before notifying, so both copies change together;
 * setting null removes the stored user.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sydato.android.CurrentUser;
import com.sydato.android.model.SmartObservable;

/**
 * The signed-in user, kept in SharedPreferences as JSON. Null while nobody is signed in.
 */
public class CurrentUserState extends SmartObservable<CurrentUser> {

    private static final String PREFERENCES = "current_user";
    private static final String KEY_USER = "user";

    private static CurrentUserState instance;

    private final Context context;

    private final SharedPreferences preferences;

    private CurrentUserState(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Calls super.setData so loading does not write the user straight back. A missing key
        // gives null JSON, which Gson turns into a null user.
        super.setData(new Gson().fromJson(preferences.getString(KEY_USER, null), CurrentUser.class));
    }

    public static synchronized CurrentUserState getInstance(Context context) {
        // A new application (a new process, or a test) reads the preferences anew.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CurrentUserState(context);
        }
        return instance;
    }

    /**
     * @return the signed-in user's id, or null while nobody is signed in
     */
    public static String getUserId(Context context) {
        final CurrentUser user = getInstance(context).getData();
        return user != null ? user.getId() : null;
    }

    @Override
    public void setData(CurrentUser user) {
        // A null string removes the key. apply writes asynchronously, but later reads through the
        // same preferences already see the change.
        preferences.edit().putString(KEY_USER, user != null ? new Gson().toJson(user) : null).apply();
        super.setData(user);
    }
}
