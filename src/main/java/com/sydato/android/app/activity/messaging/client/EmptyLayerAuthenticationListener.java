/*
 * Gives empty bodies to all four LayerAuthenticationListener callbacks: authenticated,
 * deauthenticated, challenge and error. An instance registered as it is ignores every event.
 */
package com.sydato.android.app.activity.messaging.client;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;

/**
 * Does nothing; subclasses override what they need.
 */
public class EmptyLayerAuthenticationListener implements LayerAuthenticationListener {

    @Override
    public void onAuthenticated(LayerClient client, String userId) {
    }

    @Override
    public void onDeauthenticated(LayerClient client) {
    }

    @Override
    public void onAuthenticationChallenge(LayerClient client, String nonce) {
    }

    @Override
    public void onAuthenticationError(LayerClient client, LayerException exception) {
    }
}
