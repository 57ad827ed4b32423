/*
 * Sends analytics events when the user sends a chat message. trackChatSent first checks whether
 * the conversation has no messages yet. In that case it stores the guide id in the conversation's
 * metadata and emits ConversationStarted. It then always emits ChatSent with the other
 * participant's id, the conversation id's last path segment, the text length and a caller-given
 * context label.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;

import com.sydato.android.app.activity.messaging.client.MetadataMediator;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;

import java.util.ArrayList;
import java.util.List;

public class MetricsProcessor {

    private final Context context;
    private final LayerClient layerClient;
    private final long guideId;

    protected MetricsProcessor(Context context, LayerClient layerClient, long guideId) {
        this.context = context;
        this.layerClient = layerClient;
        this.guideId = guideId;
    }

    /**
     * The String parameter shadows the Context field. this.context is the Android context, while
     * plain context is the label sent with the events.
     */
    protected void trackChatSent(Conversation conversation, Message message, String context) {
        MetadataMediator metadataMediator = new MetadataMediator(this.context, conversation);

        // An empty message list is taken to mean that this is the conversation's first message. It
        // is checked only while the client is authenticated.
        if (layerClient.isAuthenticated() && layerClient.getMessages(conversation).isEmpty()) {
            metadataMediator.storeConversationData(guideId);
            trackConversationStarted(conversation, context);
        }

        TrackerEventBuilder builder = new TrackerEventBuilder().setEvent("ChatSent")
                .addProperty("target_user_id", getTargetUserId(conversation))
                .addProperty("layer_conversation_id", conversation.getId().getLastPathSegment())
                .addProperty("chat_length", getMessageLength(message))
                .addProperty("context", context);

        TrackerEvent event = builder.build();

        // When this processor has no positive guide id, the id is read back from the conversation
        // metadata. If neither source is positive, the property is left off the event.
        long guideIdForEvent = guideId > 0 ? guideId : metadataMediator.retrieveConversationData().guideId;

        if (guideIdForEvent > 0) {
            event.addProperty("guide_id", guideIdForEvent);
        }

        AnalyticsTrackerUtil.trackEvent(event);
    }

    private void trackConversationStarted(Conversation conversation, String context) {
        TrackerEventBuilder builder = new TrackerEventBuilder().setEvent("ConversationStarted")
                .addProperty("target_user_id", getTargetUserId(conversation))
                .addProperty("layer_conversation_id", conversation.getId().getLastPathSegment())
                .addProperty("context", context);

        TrackerEvent event = builder.build();

        if (guideId > 0) {
            event.addProperty("guide_id", guideId);
        }

        AnalyticsTrackerUtil.trackEvent(event);
    }

    /**
     * Counts characters from text/plain parts only, decoded with the platform default charset. For
     * example, a "Hi" text part plus an image part gives 2.
     */
    private int getMessageLength(Message message) {
        StringBuilder stringBuilder = new StringBuilder();

        for (MessagePart messagePart : message.getMessageParts()) {
            if ("text/plain".equals(messagePart.getMimeType())) {
                stringBuilder.append(new String(messagePart.getData()));
            }
        }

        return stringBuilder.length();
    }

    /**
     * Returns the first participant left after removing the signed-in user, or "" when none
     * remains, e.g. in a conversation with only the user.
     */
    private String getTargetUserId(Conversation conversation) {
        List<String> participants = new ArrayList<String>(conversation.getParticipants());
        participants.remove(layerClient.getAuthenticatedUserId());

        String userId = "";
        if (!participants.isEmpty()) {
            userId = participants.get(0);
        }

        return userId;
    }
}
