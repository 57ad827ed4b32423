/*
 * Process-wide holder of the connection list. The list is loaded from GuidebookDatabase when the
 * instance is made, then replaced by setConnections, which keeps it for lookups and notifies
 * observers. It never writes to the database; RefreshConnections and EditConnectionPersistence
 * store the list before calling setConnections.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.model.SmartObservable;

import java.util.List;

/**
 * The signed-in user's connections, as last stored (GuidebookDatabase). Observers hear of each
 * change.
 */
public class ConnectionState extends SmartObservable<Object> {

    private static ConnectionState instance;

    private final Context context;

    private List<Connection> connections;

    private ConnectionState(Context context) {
        this.context = context.getApplicationContext();
        // Reads the database on whichever thread first calls getInstance.
        connections = new GuidebookDatabase(this.context).loadConnections();
    }

    public static synchronized ConnectionState getInstance(Context context) {
        // A new application (a new process, or a test) starts anew.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConnectionState(context);
        }
        return instance;
    }

    public List<Connection> getConnections() {
        return connections;
    }

    public Connection getConnection(String id) {
        for (Connection connection : connections) {
            // Linear search by id; returns null when no connection matches.
            if (connection.getId().equals(id)) {
                return connection;
            }
        }
        return null;
    }

    public void setConnections(List<Connection> connections) {
        this.connections = connections;
        setData(connections);
    }
}
