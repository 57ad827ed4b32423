/*
 * Keeps one listener list per guide id in a static map. RefreshAttendees calls update when a
 * refresh ends, and update calls every listener of that guide on the caller's thread. Whoever adds
 * a listener must remove it, since the instance holds it until the instance is replaced.
 */
package com.sydato.android.persistence;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells listeners when a refresh of a guide's attendees is over. One per guide, whichever
 * context of the application asks.
 */
public class AttendeesState {

    public interface Listener {
        void update();
    }

    private static final Map<Integer, AttendeesState> INSTANCES = new HashMap<>();

    private final List<Listener> listeners = new ArrayList<>();

    private final Context context;

    private AttendeesState(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AttendeesState getInstance(int guideId, Context context) {
        // A new application (a new process, or a test) starts anew.
        if (!INSTANCES.containsKey(guideId) || INSTANCES.get(guideId).context != context.getApplicationContext()) {
            INSTANCES.put(guideId, new AttendeesState(context));
        }
        return INSTANCES.get(guideId);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void update() {
        // Iterates a copy, so a listener may remove itself or add another during update without
        // breaking the loop.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.update();
        }
    }
}
