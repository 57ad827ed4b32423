/*
 * Changes one connection's request status in place, then stores the whole current list and
 * republishes it through ConnectionState.
 */
package com.sydato.android.persistence;

import com.sydato.android.Connection;

/**
 * Keeps a connection of ConnectionState as its request changes: stored, and told to the state's
 * observers.
 */
public class EditConnectionPersistence {

    private final GuidebookDatabase db;
    private final ConnectionState state;

    public EditConnectionPersistence(GuidebookDatabase db, ConnectionState state) {
        this.db = db;
        this.state = state;
    }

    public void setRequestStatus(Connection connection, int status) {
        // connection must be an element of state's list; otherwise the change is neither stored
        // nor seen.
        connection.setRequestStatus(status);
        db.saveConnections(state.getConnections());
        // The same list is passed again so that observers hear of the changed element.
        state.setConnections(state.getConnections());
    }
}
