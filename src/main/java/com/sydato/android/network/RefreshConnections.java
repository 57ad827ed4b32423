/*
 * Downloads the signed-in user's connections on the worker thread, writes them to
 * GuidebookDatabase, then hands the same list to ConnectionState on the main thread. Storing first
 * means a ConnectionState built later from the database sees the same list.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

import java.util.List;

/**
 * Replaces the stored connections with the server's list; ConnectionState then tells its
 * observers.
 */
public class RefreshConnections extends Request<List<Connection>> {

    private final Context context;

    public RefreshConnections(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void queue(Context context) {
        RequestQueue.getInstance().queue(new RefreshConnections(context));
    }

    @Override
    protected List<Connection> execute() {
        final List<Connection> connections = ApiUtil.newApi(context).getConnections(SessionState.getInstance(context).getData());
        // saveConnections clears the table before inserting, so an empty list clears every stored
        // connection.
        new GuidebookDatabase(context).saveConnections(connections);
        return connections;
    }

    @Override
    public void onSuccess(List<Connection> connections) {
        // There is no onError, so a failure leaves both the state and the stored rows as they
        // were.
        ConnectionState.getInstance(context).setConnections(connections);
    }
}
