/*
 * Sends an EditConnectionData through ConnectionApi and records the connection's request status in
 * EditConnectionPersistence at each stage. Because the constructor writes status 0, a request that
 * is built but never run still marks its connection as pending.
 */
package com.sydato.android.network;

import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.EditConnectionPersistence;

/**
 * Sends a connection's edit to the server. The connection's request status follows it: 0 from
 * now on, then 1 or -1.
 */
public class EditConnectionRequest extends Request<ServerResponseImpl> {

    private final EditConnectionData data;
    private final ConnectionApi api;
    private final EditConnectionPersistence persistence;

    public EditConnectionRequest(EditConnectionData data, ConnectionApi api, EditConnectionPersistence persistence) {
        this.data = data;
        this.api = api;
        this.persistence = persistence;
        // Written on construction rather than in execute, so the mark exists before the request is
        // queued.
        persistence.setRequestStatus(data.getConnection(), 0);
    }

    @Override
    protected ServerResponseImpl execute() {
        return api.editConnection(data);
    }

    @Override
    public void onSuccess(ServerResponseImpl response) {
        persistence.setRequestStatus(data.getConnection(), 1);
    }

    @Override
    public void onError(ErrorResponse error) {
        // -1 marks a failed edit, which ConnectionRequestRestorer can later rebuild from the
        // connection's current note.
        persistence.setRequestStatus(data.getConnection(), -1);
    }
}
