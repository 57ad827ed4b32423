/*
 * Stand-in for the Layer SDK's Conversation (not served anywhere): one client's view of a
 * conversation kept by the in-process Service.
 */
package com.layer.sdk.messaging;

import android.net.Uri;

import com.layer.sdk.LayerClient;
import com.layer.sdk.Service;
import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Conversation implements LayerObject {

    public enum Property { PARTICIPANTS, ID, CREATED_AT, LAST_MESSAGE_RECEIVED_AT }

    private final LayerClient client;
    public final Service.ConversationData data;

    public Conversation(LayerClient client, Service.ConversationData data) {
        this.client = client;
        this.data = data;
    }

    public Uri getId() {
        return data.id;
    }

    public List<String> getParticipants() {
        return Collections.unmodifiableList(data.participants);
    }

    public boolean isDeleted() {
        return data.deletedFor.contains(client.getAuthenticatedUserId());
    }

    /** LOCAL: gone for the signed-in user only. */
    public void delete(LayerClient.DeletionMode mode) {
        data.deletedFor.add(client.getAuthenticatedUserId());
        Service.changed(data, Collections.singletonList(client.getAuthenticatedUserId()), LayerChange.Type.DELETE, null);
    }

    public void send(Message message) {
        Service.send(client, data, message.data);
    }

    public void send(LayerTypingIndicatorListener.TypingIndicator indicator) {
        Service.typing(client, data, indicator);
    }

    public Map<String, Object> getMetadata() {
        return data.metadata;
    }

    /** merge keeps the keys not given; otherwise the metadata is replaced. */
    public void putMetadata(Map<String, Object> metadata, boolean merge) {
        if (!merge) {
            data.metadata.clear();
        }
        data.metadata.putAll(metadata);
        Service.changed(data, data.participants, LayerChange.Type.UPDATE, null);
    }

    /** The value a query compares for this property; the participants other than the signed-in user. */
    public Object get(Property property) {
        switch (property) {
            case PARTICIPANTS:
                final List<String> others = new ArrayList<>(data.participants);
                others.remove(client.getAuthenticatedUserId());
                return others;
            case ID: return data.id;
            case CREATED_AT: return data.createdAt;
            default: return data.lastMessageAt;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && ((Conversation) o).data == data;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
