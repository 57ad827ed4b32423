/*
 * Supplies conversation participants to the Atlas messaging UI from the guide's attendees.
 * refresh() queues an attendee search, and when the latest search finishes, onPostExecute turns
 * connected and other attendees into ConversationParticipant entries in participantMap, keyed by
 * user id, and then calls the listener's onUpdate. getParticipants filters that map by first or
 * last name, and getParticipant looks up one id. The listener also reports the currently selected
 * user ids, and any selection makes getParticipants return nothing.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;

import com.sydato.android.Connection;
import com.sydato.android.app.activity.messaging.client.ConversationParticipant;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SearchResult;
import com.sydato.android.model.SectionResult;
import com.sydato.android.persistence.SearchAttendeesAsync;
import com.sydato.android.util.Guide;
import com.layer.atlas.Atlas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendeeParticipantProvider implements Atlas.ParticipantProvider, SearchAttendeesAsync.Listener {

    public interface AttendeeProviderListener {
        void onUpdate();
        List<String> getSelectedUserIds();
        void onSelectedParticipantsChanged();
    }

    private final Map<String, ConversationParticipant> participantMap = new HashMap<>();
    private final Context context;
    private Guide guide;
    /**
     * No-op default so the other methods can call the listener without a null check until
     * setListener replaces it; it reports no selected users, which leaves name filtering active.
     */
    private AttendeeProviderListener attendeeProviderListener = new AttendeeProviderListener() {
        @Override
        public void onUpdate() {
        }

        @Override
        public List<String> getSelectedUserIds() {
            return Collections.emptyList();
        }

        @Override
        public void onSelectedParticipantsChanged() {
        }
    };
    /**
     * Search queued by the most recent refresh(); onPostExecute compares against it so that
     * results from older searches are ignored.
     */
    private SearchAttendeesAsync currentSearch;

    public AttendeeParticipantProvider(Guide guide, Context context) {
        this.guide = guide;
        // Keeping the application context means the caller's context, such as an activity, is not
        // held by this provider or by the searches it queues.
        this.context = context.getApplicationContext();
    }

    public void setListener(AttendeeProviderListener attendeeProviderListener) {
        this.attendeeProviderListener = attendeeProviderListener;
    }

    /**
     * The listener is first notified and then asked for selected ids. Without a filter every
     * participant is added to result. With a filter, names are lowercased but the filter is not,
     * so "ann" matches "Anna" while "Ann" does not.
     */
    @Override
    public Map<String, Atlas.Participant> getParticipants(String filter, Map<String, Atlas.Participant> result) {
        if (result == null) {
            result = new HashMap<>();
        }
        attendeeProviderListener.onSelectedParticipantsChanged();
        if (!attendeeProviderListener.getSelectedUserIds().isEmpty()) {
            // Replaces the caller's map with an immutable empty map instead of clearing it.
            result = Collections.emptyMap();
        } else {
            List<ConversationParticipant> participantList = new ArrayList<>(participantMap.values());
            if (filter == null) {
                for (ConversationParticipant p : participantList) {
                    result.put(p.getId(), p);
                }
            } else {
                for (ConversationParticipant p : participantList) {
                    boolean matches = false;
                    if (p.getFirstName() != null && p.getFirstName().toLowerCase().contains(filter)) {
                        matches = true;
                    }
                    if (!matches && p.getLastName() != null && p.getLastName().toLowerCase().contains(filter)) {
                        matches = true;
                    }
                    if (matches) {
                        result.put(p.getId(), p);
                    } else {
                        // When the caller reuses a result map from an earlier call, this drops
                        // participants that no longer match the filter.
                        result.remove(p.getId());
                    }
                }
            }
        }
        return result;
    }

    @Override
    public Atlas.Participant getParticipant(String userId) {
        return participantMap.get(userId);
    }

    /**
     * Each call replaces currentSearch, so a search still running from an earlier call is ignored
     * when it finishes; the listener is set before queue() so the completion callback reaches this
     * provider.
     */
    public void refresh() {
        int limit = 0;
        currentSearch = new SearchAttendeesAsync("", limit, guide, context);
        currentSearch.setListener(this);
        currentSearch.queue();
    }

    /**
     * The identity check drops results from superseded searches, so an older search cannot
     * overwrite data or trigger onUpdate.
     */
    @Override public void onPostExecute(SearchResult result, SearchAttendeesAsync instance) {
        if (currentSearch == instance) {
            setSearchResultData(result);
            attendeeProviderListener.onUpdate();
        }
    }

    /**
     * Entries are added or overwritten by user id and never removed, so attendees from earlier
     * results stay in the map. A null result or null section is skipped. Connected attendees are
     * put first, so an id present in both sections ends up wrapping the other-attendee item.
     */
    private void setSearchResultData(SearchResult result) {
        if (result != null) {
            SectionResult<Connection> connections = result.getConnectedAttendees();
            SectionResult<Attendee> others = result.getOtherAttendees();

            List<PublicUser> users = new ArrayList<>();
            if (connections != null) {
                users.addAll(connections.getItems());
            }
            if (others != null) {
                users.addAll(others.getItems());
            }
            for (PublicUser user : users) {
                ConversationParticipant participant = new ConversationParticipant(user);
                participantMap.put(user.getId(), participant);
            }
        }
    }

}
