/*
 * Base class that gives bus events a post method needing no bus reference.
 */
package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * An event that posts itself on the default EventBus.
 */
public class Event {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
