/*
 * Stand-in for the Layer SDK's connection listener (not served anywhere).
 */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;

public interface LayerConnectionListener {

    void onConnectionConnected(LayerClient client);

    void onConnectionDisconnected(LayerClient client);
}
