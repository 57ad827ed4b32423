/*
 * Keeps a set of event ids as strings for each guide id in one preferences file. set copies the
 * stored set, changes the copy and writes it back. getConflicts checks each of the guide's events
 * against that set and against the given event's times.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.guide.GuideEvent;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The events the user added to My Schedule, their ids kept in SharedPreferences per guide.
 */
public class MySchedulePersistence {

    private final SharedPreferences preferences;

    public MySchedulePersistence(Context context) {
        preferences = context.getSharedPreferences("my_schedule", Context.MODE_PRIVATE);
    }

    public boolean contains(int guideId, long eventId) {
        return ids(guideId).contains(String.valueOf(eventId));
    }

    public void set(int guideId, long eventId, boolean added) {
        // A copy, because the set from getStringSet must not be changed in place.
        final Set<String> ids = new HashSet<>(ids(guideId));
        if (added) {
            ids.add(String.valueOf(eventId));
        } else {
            ids.remove(String.valueOf(eventId));
        }
        preferences.edit().putStringSet(String.valueOf(guideId), ids).apply();
    }

    /**
     * @return the events of My Schedule that overlap this one, in the guide's order
     */
    public List<GuideEvent> getConflicts(Guide guide, GuideEvent event) {
        final List<GuideEvent> conflicts = new ArrayList<>();
        for (GuideEvent other : guide.getEvents()) {
            // Strict overlap: 9:00–10:00 and 10:00–11:00 do not conflict, but 9:00–10:30 and
            // 10:00–11:00 do. An event of nonzero length that is in My Schedule is listed as its
            // own conflict.
            if (contains(guide.getGuideId(), other.getId())
                    && other.getLocalStartTime().isBefore(event.getLocalEndTime())
                    && event.getLocalStartTime().isBefore(other.getLocalEndTime())) {
                conflicts.add(other);
            }
        }
        return conflicts;
    }

    private Set<String> ids(int guideId) {
        return preferences.getStringSet(String.valueOf(guideId), Collections.<String>emptySet());
    }
}
