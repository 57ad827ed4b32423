/*
 * Adapts ConnectionApi onto AccountApi by binding one session token, fixed at construction.
 */
package com.sydato.android.network;

import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.ServerResponseImpl;

/**
 * ConnectionApi through AccountApi, for one session.
 */
public class ConnectionApiImpl implements ConnectionApi {

    private final AccountApi api;
    private final String sessionToken;

    public ConnectionApiImpl(AccountApi api, String sessionToken) {
        this.api = api;
        this.sessionToken = sessionToken;
    }

    @Override
    public ServerResponseImpl editConnection(EditConnectionData data) {
        // The path id comes from the data's connection, so setConnection must already have been
        // called; the note goes in the body.
        return api.editConnection(sessionToken, data.getConnection().getId(), data);
    }
}
