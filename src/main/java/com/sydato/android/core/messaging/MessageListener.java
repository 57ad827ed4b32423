/*
 * Callback of a message channel; messages carry no data, only the fact that they happened.
 */
package com.sydato.android.core.messaging;

public interface MessageListener {

    void onMessage();
}
