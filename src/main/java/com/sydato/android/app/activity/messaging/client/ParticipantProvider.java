package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.layer.atlas.Atlas;
import com.layer.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches participants read from conversation metadata, keyed by user id. Refreshes only add or
 * replace entries and never remove them.
 */
public class ParticipantProvider implements Atlas.ParticipantProvider {

    // internal storage
    private final Map<String, ConversationParticipant> participantMap = new HashMap<>();

    // local reference of the context
    private final Context context;

    /**
     * Default Constructor
     *
     * @param context context
     */
    public ParticipantProvider(final Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Atlas.Participant> getParticipants(final String filter, Map<String, Atlas.Participant> result) {
        // Fills the caller's map when one is given, otherwise a new one.
        if (result == null) result = new HashMap<>();

        final List<ConversationParticipant> participantList = new ArrayList<>(participantMap.values());

        // A null filter adds every cached participant.
        if (filter == null) {
            for (final ConversationParticipant participant : participantList) {
                result.put(participant.getId(), participant);
            }
            return result;
        }

        for (final ConversationParticipant participant : participantList) {
            boolean contains = false;

            // Only the names are lower-cased, so the filter must already be lower-case to match.
            if (participant.getFirstName() != null && participant.getFirstName().toLowerCase().contains(filter)) {
                contains = true;
            }

            if (!contains && participant.getLastName() != null && participant.getLastName().toLowerCase().contains(filter)) {
                contains = true;
            }

            if (contains) {
                result.put(participant.getId(), participant);
            } else {
                // Non-matching participants are removed, so matches left in result from an earlier
                // call drop out. Ids that are not cached stay untouched.
                result.remove(participant.getId());
            }
        }

        return result;
    }

    @Override
    public Atlas.Participant getParticipant(String userId) {
        // Null for any user id no refresh has seen yet.
        return participantMap.get(userId);
    }

    /**
     * Update the participant list with the metadata stored in the given conversation.
     *
     * @param conversation current conversation
     */
    public void refresh(final Conversation conversation) {
        // A null conversation is ignored. The list variant has no such check.
        if (conversation != null) {
            final MetadataMediator metadataMediator = new MetadataMediator(context, conversation);
            extractParticipant(metadataMediator, conversation.getParticipants());
        }
    }

    /**
     * Same as {@link #refresh(Conversation)} but for a list of conversations
     *
     * @param conversationsList conversations to read participants from
     */
    public void refresh(List<Conversation> conversationsList) {
        for (final Conversation conversation : conversationsList) {
            final MetadataMediator metadataMediator = new MetadataMediator(context, conversation);
            extractParticipant(metadataMediator, conversation.getParticipants());
        }
    }

    /**
     * Helper method to iterate participants and retrieve related UserMetadata information
     *
     * @param metadataMediator mediator in charge to retrieve user metadata
     * @param participants     current user ids from participant data
     */
    private void extractParticipant(final MetadataMediator metadataMediator, final List<String> participants) {
        for (final String userId : participants) {
            final MetadataMediator.UserMetadata userMetadata = metadataMediator.retrieveParticipantData(userId);
            // Users missing from the metadata still get an entry, built from the UNKNOWN
            // placeholder.
            if (userMetadata != null) {
                final ConversationParticipant participant = new ConversationParticipant(userId, userMetadata);
                // A later refresh replaces the entry for the same id, even with the placeholder.
                participantMap.put(userId, participant);
            }
        }
    }

}
