/*
 * Holds one AnalyticsTracker for the whole process, created eagerly, so every caller shares the
 * same event queue and persistent properties.
 */
package com.sydato.android.controller.analytics;

public class AnalyticsTrackerFactory {

    private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();

    private final AnalyticsTracker tracker = new AnalyticsTracker();

    public static AnalyticsTrackerFactory getInstance() {
        return INSTANCE;
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }
}
