/*
 * Adds a status line to PublicUserAdapter's rows. No action text is given, so the row button is
 * the message button.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.R;

/**
 * Rows of connections; a failed request or a connection not yet active shows in the status line.
 */
public class ConnectedUserAdapter extends PublicUserAdapter<Connection> {

    public ConnectedUserAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getStatusText(Connection connection) {
        // A failed request outranks the state: a status of -1 shows failed even for an active
        // connection.
        if (connection.getRequestStatus() != null && connection.getRequestStatus() == -1) {
            return R.string.CONNECTION_REQUEST_FAILED;
        }
        return "active".equals(connection.getState()) ? 0 : R.string.CONNECTION_PENDING;
    }
}
