/*
 * Wraps the Layer client for message queries: listing one conversation's messages, marking them
 * read and counting the unread ones. Marking messages read also clears their conversation from
 * MessagingNotificationBuilder's stored lines, so the notification drops conversations the user
 * has read.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.sydato.android.app.activity.messaging.MessagingNotificationBuilder;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's messages: a conversation's messages, their read state and the unread count.
 */
public class MessagesManager {

    /**
     * Only getUnreadMessageCount checks this for null; the other methods use it directly.
     */
    private final LayerClient layerClient;

    public MessagesManager(Context context, LayerClient layerClient) {
        this.layerClient = layerClient;
    }

    public boolean hasMessages(Conversation conversation) {
        return !getConversationMessages(conversation).isEmpty();
    }

    /**
     * An empty list for a null conversation.
     */
    public List<Message> getConversationMessages(Conversation conversation) {
        return conversation != null ? layerClient.getMessages(conversation) : new ArrayList<Message>();
    }

    /**
     * Read messages also leave the message notification's lines.
     */
    public void markMessagesAsRead(List<Message> messages) {
        for (Message message : messages) {
            message.markAsRead();
            // Cleared once per message, so a conversation with three read messages clears the same
            // id three times.
            MessagingNotificationBuilder.clearStoredNotification(message.getConversation().getId());
        }
    }

    public void markAllMessagesAsRead(Conversation conversation) {
        markMessagesAsRead(getConversationMessages(conversation));
    }

    /**
     * Messages of the signed-in user's conversations that the user has not read; none for a manager
     * made while messaging was off, which has no client.
     */
    public long getUnreadMessageCount() {
        if (layerClient == null) {
            return 0;
        }
        long count = 0;
        // Walks every message of every conversation, so the cost grows with the total number of
        // messages. Any status other than READ for the signed-in user counts; for example,
        // conversations with 2, 0 and 1 such messages give 3.
        for (Conversation conversation : layerClient.getConversations()) {
            for (Message message : layerClient.getMessages(conversation)) {
                if (message.getRecipientStatus(layerClient.getAuthenticatedUserId()) != Message.RecipientStatus.READ) {
                    count++;
                }
            }
        }
        return count;
    }
}
