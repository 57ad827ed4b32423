/*
 * Stand-in for the Layer SDK's typing indicator listener (not served anywhere).
 */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;

public interface LayerTypingIndicatorListener {

    enum TypingIndicator { STARTED, FINISHED }

    void onTypingIndicator(LayerClient client, Conversation conversation, String userId, TypingIndicator indicator);
}
