/*
 * Contract for content-free message channels named by string keys, with registration and
 * unregistration per key and listener.
 */
package com.sydato.android.core.messaging;

/**
 * Named channels of messages without content. A listener hears one onMessage as it registers,
 * and one for each message sent on its channel after that.
 */
public interface MessageManager {

    void registerListener(String key, MessageListener listener);

    void unregisterListener(String key, MessageListener listener);
}
