/*
 * Keeps all tracker state behind the instance lock: a queue of events by id, and the persistent
 * properties. trackEvent builds each logged line from a fresh merged copy, so sending an event
 * changes neither the event nor the registered properties.
 */
package com.sydato.android.controller.analytics;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends events to the log, which stands in for the analytics service. Events can wait in a queue
 * under an id, or under their event name, until they are dequeued. Persistent properties are
 * merged into every event sent; an event's own property of the same key wins.
 */
public class AnalyticsTracker {

    public static final String LOG_TAG = "Analytics";

    /**
     * Holds at most one event per id; a later enqueue under the same id replaces the earlier one.
     */
    private final Map<String, TrackerEvent> queue = new HashMap<>();

    private final Map<String, String> persistentProperties = new LinkedHashMap<>();

    public synchronized void trackEvent(TrackerEvent event) {
        final Map<String, String> properties = new LinkedHashMap<>(persistentProperties);
        // Event properties are put last, so they overwrite persistent ones: persistent {a=1, b=2}
        // with event {b=3} logs {"a":"1","b":"3"}.
        properties.putAll(event.getProperties());
        Log.i(LOG_TAG, event.getEventName() + " " + new JSONObject(properties));
    }

    public synchronized void enqueueTrackingEvent(TrackerEvent event) {
        // The event's name serves as its id, so queueing two events with one name keeps only the
        // second.
        enqueueTrackingEvent(event.getEventName(), event);
    }

    /**
     * Replaces any event already queued under this id.
     */
    public synchronized void enqueueTrackingEvent(String id, TrackerEvent event) {
        queue.put(id, event);
    }

    public synchronized TrackerEvent dequeueTrackingEvent(String id) {
        // Removes and returns the event, or returns null when nothing is queued under the id.
        return queue.remove(id);
    }

    public synchronized boolean isTrackingEventQueued(String id) {
        return queue.containsKey(id);
    }

    public synchronized void registerPersistentProperty(String key, String value) {
        persistentProperties.put(key, value);
    }

    /**
     * Keeps the value already registered under this key, if any.
     */
    public synchronized void registerPersistentPropertyOnce(String key, String value) {
        if (!persistentProperties.containsKey(key)) {
            persistentProperties.put(key, value);
        }
    }

    public synchronized void unregisterPersistentProperty(String key) {
        persistentProperties.remove(key);
    }
}
