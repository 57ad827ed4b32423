package com.sydato.android.messaging.event;

/**
 * Posted when a guide is added to or removed from the set of downloaded guides.
 */
public class GuideSetUpdated extends Event {
}
