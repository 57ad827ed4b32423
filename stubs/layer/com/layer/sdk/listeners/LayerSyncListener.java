/*
 * Stand-in for the Layer SDK's sync listener (not served anywhere): the in-process service is in
 * sync as soon as a client authenticates.
 */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

import java.util.List;

public interface LayerSyncListener {

    void onAfterSync(LayerClient client);

    void onSyncError(LayerClient client, List<LayerException> exceptions);
}
