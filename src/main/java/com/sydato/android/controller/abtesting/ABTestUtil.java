/*
 * Reads saved A/B variations from the "abtesting" preferences and remembers each one read.
 * submitEvents later reports one ExperienceShown event per variation key, then starts over with an
 * empty record.
 */
package com.sydato.android.controller.abtesting;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The A/B variations this installation was given, kept in SharedPreferences. Reading a variation
 * records which experience was shown; submitEvents sends those records to analytics.
 */
public class ABTestUtil {

    public static final String PREFERENCES = "abtesting";

    public static final String EVENT_NAME_EXPERIENCE_SHOWN = "ExperienceShown";

    /**
     * Keyed by variation key, in the order keys were first read; reading a key again replaces its
     * experience, so each key is reported once, with its latest value.
     */
    private static final Map<String, String> pendingEvents = new LinkedHashMap<>();

    public static String getExperienceFromSavedVariation(String key, String defaultExperience) {
        final SharedPreferences preferences = GuidebookApplication.INSTANCE.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // When nothing is saved under the key, the default is both returned and recorded; for
        // example, key "x" with default "A" gives "A".
        final String experience = preferences.getString(key, defaultExperience);
        synchronized (pendingEvents) {
            pendingEvents.put(key, experience);
        }
        return experience;
    }

    public static void submitEvents() {
        synchronized (pendingEvents) {
            for (Map.Entry<String, String> pending : pendingEvents.entrySet()) {
                AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                        .setEvent(EVENT_NAME_EXPERIENCE_SHOWN)
                        .addProperty(pending.getKey(), pending.getValue())
                        .build());
            }
            pendingEvents.clear();
        }
    }
}
