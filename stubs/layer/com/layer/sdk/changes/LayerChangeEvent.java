/*
 * Stand-in for the Layer SDK's LayerChangeEvent (not served anywhere): the changes one client sees.
 */
package com.layer.sdk.changes;

import com.layer.sdk.LayerClient;

import java.util.List;

public class LayerChangeEvent {

    private final LayerClient client;
    private final List<LayerChange> changes;

    public LayerChangeEvent(LayerClient client, List<LayerChange> changes) {
        this.client = client;
        this.changes = changes;
    }

    public LayerClient getClient() {
        return client;
    }

    public List<LayerChange> getChanges() {
        return changes;
    }
}
