/*
 * Rebuilds an EditConnectionRequest for a connection: the connection's current note goes into a
 * fresh EditConnectionData, with a ConnectionApiImpl on the current session token and an
 * EditConnectionPersistence on the database and ConnectionState. Building the request already sets
 * the connection's request status to 0; the caller still has to queue the request this returns.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.EditConnectionPersistence;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

/**
 * Makes the request that failed on a connection once more, from what the connection holds now.
 * Edits are the only requests made on connections.
 */
public class ConnectionRequestRestorer {

    private final Context context;

    public ConnectionRequestRestorer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The note sent is whatever the connection holds when this is called, not what the failed
     * request sent.
     */
    public Request restore(Connection connection) {
        final EditConnectionData data = new EditConnectionData();
        data.setConnection(connection);
        return new EditConnectionRequest(data,
                new ConnectionApiImpl(ApiUtil.newApi(context), SessionState.getInstance(context).getData()),
                new EditConnectionPersistence(new GuidebookDatabase(context), ConnectionState.getInstance(context)));
    }
}
