/*
 * Holds one process-wide observable of the session token. The token is loaded from the "session"
 * preferences when the instance is made and written back on every setData. getInstance builds a
 * new instance whenever it is asked with a different application context.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.model.SmartObservable;

/**
 * The session token of the signed-in user, kept in SharedPreferences. Null while nobody is signed
 * in.
 */
public class SessionState extends SmartObservable<String> {

    private static final String PREFERENCES = "session";
    private static final String KEY_TOKEN = "token";

    private static SessionState instance;

    private final Context context;

    private final SharedPreferences preferences;

    private SessionState(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // super.setData is used so that the loaded value is not written straight back to the
        // preferences.
        super.setData(preferences.getString(KEY_TOKEN, null));
    }

    public static synchronized SessionState getInstance(Context context) {
        // A new application (a new process, or a test) reads the preferences anew.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SessionState(context);
        }
        return instance;
    }

    @Override
    public void setData(String token) {
        // The token is stored before observers are told. putString with null removes the key, so a
        // signed-out state reads back as null on the next load.
        preferences.edit().putString(KEY_TOKEN, token).apply();
        super.setData(token);
    }

    public boolean isUserLoggedIn() {
        return getData() != null;
    }
}
