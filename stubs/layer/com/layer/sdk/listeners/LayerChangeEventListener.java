/*
 * Stand-in for the Layer SDK's change listener (not served anywhere): called on the main thread.
 */
package com.layer.sdk.listeners;

import com.layer.sdk.changes.LayerChangeEvent;

public interface LayerChangeEventListener {

    void onEventMainThread(LayerChangeEvent event);
}
