package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.CurrentUserState;
import com.layer.sdk.messaging.Conversation;

import java.util.HashMap;
import java.util.Map;

/*
 * Mediator for Conversation and User metadata
 */
public class MetadataMediator {

    private final Context context;
    private final Conversation conversation;

    public MetadataMediator(Context context, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
    }

    /**
     * Put the participants' and the current user's data into the conversation metadata,
     * keyed by user id.
     *
     * @param participants participants map to store
     */
    public void storeParticipantData(Map<String, PublicUser> participants) {
        // The current user is added after the participants. If the current user is also a
        // participant, that entry is overwritten under the same id.
        final Map<String, Object> metadata = extractUserData(participants);
        storeCurrentUserData(context, metadata);
        // Participants and the current user are written in a single putMetadata call.
        conversation.putMetadata(metadata, true);
    }

    /**
     * Retrieve metadata for the given userId in this conversation
     *
     * @param userId user to retrieve
     * @return user metadata, or an "unknown" user if not in metadata
     */
    public UserMetadata retrieveParticipantData(String userId) {
        Map<String, Object> metadata = conversation.getMetadata();
        // Each user entry is itself a map of firstName, lastName and avatar. An id with no entry
        // yields null here.
        @SuppressWarnings("unchecked") final Map<String, Object> participantData = (Map<String, Object>) metadata.get(userId);
        // A missing user gets the localized UNKNOWN first name with an empty last name and avatar,
        // so this never returns null.
        return (participantData != null) ? new UserMetadata(participantData)
                : new UserMetadata(context.getString(R.string.UNKNOWN),"","");
    }

    /**
     * Store the ConversationData into the metadata
     *
     * @param guideId guide the conversation belongs to
     */
    public void storeConversationData(long guideId) {
        // we will keep the conversation metadata under this key
        final String CHILD_KEY = "conversationMetadata";
        final Map<String, Object> data = new HashMap<>();
        // The id is stored as a string, e.g. 42 becomes "42". ConversationMetadata parses it back
        // with Long.valueOf.
        data.put("guideId", String.valueOf(guideId));
        @SuppressWarnings("unchecked") final Map<String, Object> conversationMetadata = new HashMap<>();
        conversationMetadata.put(CHILD_KEY, data);

        // Kept under its own key, beside the user-id keys written by storeParticipantData.
        conversation.putMetadata(conversationMetadata, true);
    }

    /**
     * Retrieve the metadata in the conversation
     *
     * @return related ConversationMetadata
     */
    public ConversationMetadata retrieveConversationData() {
        // we will keep the conversation metadata under this key
        final String CHILD_KEY = "conversationMetadata";
        final Map<String, Object> metadata = conversation.getMetadata();
        @SuppressWarnings("unchecked") final Map<String, Object> conversationMetadata = (Map<String, Object>) metadata.get(CHILD_KEY);
        // Without the key, guideId reads as 0, the value this package uses for no guide context.
        return (conversationMetadata != null) ? new ConversationMetadata(conversationMetadata)
                : new ConversationMetadata(0);
    }

    private Map<String, Object> extractUserData(final Map<String, PublicUser> participants) {
        final Map<String, Object> metaData = new HashMap<>();
        // iterate and update metadata with user info (firstname, lastname, and avatar)
        for (Map.Entry<String, PublicUser> entry : participants.entrySet()) {
            final PublicUser user = entry.getValue();
            final Map<String,Object> userData = new HashMap<>();
            userData.put("firstName",user.getFirstName());
            userData.put("lastName",user.getLastName());
            userData.put("avatar",user.getAvatarUrl());
            // Stored under the user's own id, not the participants map key. A null PublicUser
            // value throws here.
            metaData.put(user.getId(),userData);
        }
        return metaData;
    }

    private void storeCurrentUserData(Context context, Map<String, Object> metadata) {
        final CurrentUserState userState = CurrentUserState.getInstance(context);
        // With no current user data, only the participants are stored.
        if (userState.getData() != null) {
            CurrentUser user = userState.getData();
            final Map<String,Object> userData = new HashMap<>();
            userData.put("firstName",user.getFirstName());
            userData.put("lastName",user.getLastName());
            userData.put("avatar",user.getAvatarUrl());
            metadata.put(user.getId(),userData);
        }
    }

    /**
     * Internal value object for Conversation metadata
     */
    public class ConversationMetadata {
        public final long guideId;

        private ConversationMetadata(final Map<String, Object> convMetadata) {
            // A missing or non-numeric "guideId" throws NumberFormatException. A non-string value
            // throws ClassCastException.
            this.guideId = Long.valueOf((String) convMetadata.get("guideId"));
        }

        private ConversationMetadata(final long guideId) {
            this.guideId = guideId;
        }
    }

    /**
     * Internal value object for User metadata
     */
    public class UserMetadata {
        public final String firstName;
        public final String lastName;
        public final String avatar;

        private UserMetadata(final Map<String, Object> userMetadata) {
            // Any field is null if its key was never written for this user.
            this.firstName = (String) userMetadata.get("firstName");
            this.lastName = (String) userMetadata.get("lastName");
            this.avatar = (String) userMetadata.get("avatar");
        }

        private UserMetadata(final String firstName, final String lastName, String avatar) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.avatar = avatar;
        }
    }

}
