/*
 * Collects a name and raw property values; build then makes a fresh TrackerEvent from them, so one
 * builder can build several equal events.
 */
package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerEventBuilder {

    private String eventName;

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackerEventBuilder setEvent(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public TrackerEventBuilder addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public TrackerEvent build() {
        final TrackerEvent event = new TrackerEvent(eventName);
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            // Each value becomes a string here, through TrackerEvent.addProperty, in the order it
            // was added.
            event.addProperty(property.getKey(), property.getValue());
        }
        return event;
    }
}
