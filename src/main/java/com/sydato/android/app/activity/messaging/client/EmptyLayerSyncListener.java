/*
 * Gives empty bodies to LayerSyncListener's after-sync and sync-error callbacks, so one registered
 * as it is ignores sync results and errors alike.
 */
package com.sydato.android.app.activity.messaging.client;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerSyncListener;

import java.util.List;

/**
 * Does nothing; subclasses override what they need.
 */
public class EmptyLayerSyncListener implements LayerSyncListener {

    @Override
    public void onAfterSync(LayerClient client) {
    }

    @Override
    public void onSyncError(LayerClient client, List<LayerException> exceptions) {
    }
}
