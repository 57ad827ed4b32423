/*
 * Declares the one connection call EditConnectionRequest needs, without the session, so the
 * request can be handed any implementation.
 */
package com.sydato.android.network;

import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.ServerResponseImpl;

/**
 * The server's calls on the signed-in user's connections.
 */
public interface ConnectionApi {

    ServerResponseImpl editConnection(EditConnectionData data);
}
