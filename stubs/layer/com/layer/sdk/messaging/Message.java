/*
 * Stand-in for the Layer SDK's Message (not served anywhere): one client's view of a message kept
 * by the in-process Service, with the read state of each recipient.
 */
package com.layer.sdk.messaging;

import com.layer.sdk.LayerClient;
import com.layer.sdk.Service;
import com.layer.sdk.changes.LayerChange;

import java.util.List;
import java.util.Map;

public class Message implements LayerObject {

    public enum RecipientStatus { DELIVERED, READ }

    public enum ReservedMetadataKeys {
        PushNotificationAlertMessageKey("layer-push-message");

        private final String key;

        ReservedMetadataKeys(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private final LayerClient client;
    public final Service.MessageData data;

    public Message(LayerClient client, Service.MessageData data) {
        this.client = client;
        this.data = data;
    }

    public Conversation getConversation() {
        return new Conversation(client, data.conversation);
    }

    public List<MessagePart> getMessageParts() {
        return data.parts;
    }

    public String getSentByUserId() {
        return data.sender;
    }

    public void setMetadata(Map<String, String> metadata) {
        data.metadata = metadata;
    }

    public RecipientStatus getRecipientStatus(String userId) {
        return data.readBy.contains(userId) ? RecipientStatus.READ : RecipientStatus.DELIVERED;
    }

    public void markAsRead() {
        if (data.readBy.add(client.getAuthenticatedUserId())) {
            Service.changed(data.conversation, data.conversation.participants, LayerChange.Type.UPDATE, data);
        }
    }
}
