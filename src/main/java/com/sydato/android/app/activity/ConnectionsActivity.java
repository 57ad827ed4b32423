package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.activity.ObservableActivity;

/**
 * The signed-in user's connections.
 */
public class ConnectionsActivity extends ObservableActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConnectionsActivity.class));
    }
}
