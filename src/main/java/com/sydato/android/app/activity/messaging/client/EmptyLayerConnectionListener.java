/*
 * Gives empty bodies to LayerConnectionListener's connected and disconnected callbacks; registered
 * as it is, it ignores both events.
 */
package com.sydato.android.app.activity.messaging.client;

import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerConnectionListener;

/**
 * Does nothing; subclasses override what they need.
 */
public class EmptyLayerConnectionListener implements LayerConnectionListener {

    @Override
    public void onConnectionConnected(LayerClient client) {
    }

    @Override
    public void onConnectionDisconnected(LayerClient client) {
    }
}
