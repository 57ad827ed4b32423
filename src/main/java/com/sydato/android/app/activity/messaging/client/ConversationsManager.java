/*
 * Finds, creates and compares Layer conversations. Lookups run single-result queries on the
 * LayerClient, newest first. A lookup by participants that finds nothing creates a new
 * conversation and stores the participants' profiles in its metadata through MetadataMediator. The
 * remaining helpers ignore the signed-in user's id when comparing participants, picking the other
 * party, or deleting local conversations in which the user is alone.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.model.PublicUser;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.query.Predicate;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.SortDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ConversationsManager {

    private final Context context;
    private final LayerClient layerClient;

    public ConversationsManager(Context context, LayerClient layerClient) {
        this.context = context;
        this.layerClient = layerClient;
    }

    /**
     * An empty map gives null. Otherwise the newest conversation with exactly these participants
     * is reused. A new one is created only when the query returns nothing.
     */
    public Conversation getConversationFrom(Map<String, PublicUser> participants) {
        Conversation conversation;

        if (participants.isEmpty()) {
            conversation = null;
        } else {
            List<String> participantIds = new ArrayList<String>(participants.keySet());
            Query query = Query.builder(Conversation.class)
                    .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.EQUAL_TO, participantIds))
                    .limit(1)
                    .sortDescriptor(new SortDescriptor(Conversation.Property.CREATED_AT, SortDescriptor.Order.DESCENDING))
                    .build();

            // A null and an empty result are treated alike and both lead to creating a
            // conversation.
            List<Conversation> conversations = layerClient.executeQuery(query, Query.ResultType.OBJECTS);
            if (conversations != null && !conversations.isEmpty()) {
                conversation = conversations.get(0);
            } else {
                conversation = createConversation(participants);
            }
        }

        return conversation;
    }

    /**
     * Returns null when no conversation has this id.
     */
    public Conversation getConversationFrom(Uri conversationId) {
        Query query = Query.builder(Conversation.class)
                .predicate(new Predicate(Conversation.Property.ID, Predicate.Operator.EQUAL_TO, conversationId))
                .limit(1)
                .sortDescriptor(new SortDescriptor(Conversation.Property.CREATED_AT, SortDescriptor.Order.DESCENDING))
                .build();

        List<Conversation> conversations = layerClient.executeQuery(query, Query.ResultType.OBJECTS);
        Conversation conversation;

        if (conversations != null && !conversations.isEmpty()) {
            conversation = conversations.get(0);
        } else {
            conversation = null;
        }

        return conversation;
    }

    /**
     * Newest received message first. A null result becomes an empty list, so callers can always
     * iterate.
     */
    public List<Conversation> getAllConversations() {
        Query query = Query.builder(Conversation.class)
                .sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_RECEIVED_AT, SortDescriptor.Order.DESCENDING))
                .build();

        List<Conversation> conversations = layerClient.executeQuery(query, Query.ResultType.OBJECTS);

        if (conversations == null) {
            conversations = new ArrayList<Conversation>();
        }

        return conversations;
    }

    /**
     * Compares participant lists regardless of order and without the signed-in user, e.g. [me, a,
     * b] and [b, a] are equal.
     */
    public boolean sameParticipants(Conversation lhs, Conversation rhs) {
        List<String> lhsParticipants = new ArrayList<String>(lhs.getParticipants());
        lhsParticipants.remove(layerClient.getAuthenticatedUserId());

        List<String> rhsParticipants = new ArrayList<String>(rhs.getParticipants());
        rhsParticipants.remove(layerClient.getAuthenticatedUserId());

        Collections.sort(lhsParticipants);
        Collections.sort(rhsParticipants);

        return lhsParticipants.equals(rhsParticipants);
    }

    /**
     * Picks the last participant other than the signed-in user. If none remains, "" is passed to
     * the provider. A provider result of another type is printed and null is returned.
     */
    public ConversationParticipant getParticipant(Conversation conversation, ParticipantProvider participantProvider) {
        List<String> participants = new ArrayList<String>(conversation.getParticipants());
        participants.remove(layerClient.getAuthenticatedUserId());

        String otherUserId = "";
        for (String participantId : participants) {
            otherUserId = participantId;
        }

        ConversationParticipant participant = null;

        try {
            participant = (ConversationParticipant) participantProvider.getParticipant(otherUserId);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return participant;
    }

    public void workaroundCleanupConversationsYourselfOnlyParticipant(List<Conversation> conversations) {
        // Does nothing unless the client is authenticated.
        if (this.layerClient.isAuthenticated()) {
            for (Conversation conversation : conversations) {
                List<String> participants = new ArrayList<String>(conversation.getParticipants());
                participants.remove(layerClient.getAuthenticatedUserId());

                if (participants.isEmpty()) {
                    // Conversations with only the current user as participant are removed locally.
                    conversation.delete(LayerClient.DeletionMode.LOCAL);
                }
            }
        }
    }

    /**
     * Creates the conversation from the map's keys, then stores the map's user data in the
     * conversation metadata.
     */
    private Conversation createConversation(Map<String, PublicUser> participants) {
        Conversation conversation;

        List<String> participantIds = new ArrayList<String>(participants.keySet());
        conversation = layerClient.newConversation(participantIds);
        MetadataMediator metadata = new MetadataMediator(context, conversation);
        metadata.storeParticipantData(participants);

        return conversation;
    }
}
