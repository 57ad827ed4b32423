/*
 * Opens the profile screen of a tapped connection, using the context kept from construction on
 * every click.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.app.activity.ConnectionProfileActivity;

/**
 * Opens a connection's profile.
 */
public class ConnectionListener implements UserListener<Connection> {

    private final Context context;

    public ConnectionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onUserClick(Connection connection) {
        ConnectionProfileActivity.start(context, connection);
    }
}
