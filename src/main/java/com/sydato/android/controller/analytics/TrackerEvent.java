/*
 * Holds an event name and its properties in insertion order, turning each value into a string as
 * it is added.
 */
package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: a name and its properties. Every value is kept as its string form.
 */
public class TrackerEvent {

    private final String eventName;

    private final Map<String, String> properties = new LinkedHashMap<>();

    public TrackerEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public TrackerEvent addProperty(String key, Object value) {
        // String.valueOf turns 5 into "5" and null into "null"; a repeated key replaces its value.
        properties.put(key, String.valueOf(value));
        return this;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public Map<String, String> getProperties() {
        // Returns the event's own map, so changes made through it change the event.
        return properties;
    }
}
