/*
 * Stand-in for the Layer messaging service (not served anywhere): one in-process service that every
 * LayerClient of the process shares. It keeps the conversations, messages, metadata, read state,
 * deletions and block policies, tells each client's listeners of every change on the main thread
 * (a new conversation reaches participants other than its creator with its first message),
 * and pushes a message to the app (a GCM intent for its GcmBroadcastReceiver) when it reaches a
 * user signed in on a client that asked for push.
 */
package com.layer.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.LayerObject;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.policy.Policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Service {

    public static class ConversationData {
        public final Uri id = Uri.parse("layer:///conversations/" + UUID.randomUUID());
        public final String creator;
        public final List<String> participants;
        public final Map<String, Object> metadata = new HashMap<>();
        public final Set<String> deletedFor = new HashSet<>();
        public final List<MessageData> messages = new ArrayList<>();
        public final long createdAt = ++clock;
        public long lastMessageAt;

        ConversationData(String creator, Collection<String> participants) {
            this.creator = creator;
            this.participants = new ArrayList<>(participants);
        }
    }

    public static class MessageData {
        public ConversationData conversation;
        public String sender;
        public final List<MessagePart> parts;
        public Map<String, String> metadata = new HashMap<>();
        public final Set<String> readBy = new HashSet<>();
        public final Set<String> hiddenFor = new HashSet<>();

        public MessageData(List<MessagePart> parts) {
            this.parts = parts;
        }
    }

    private static Service instance;
    private static long clock;

    final Context app;
    final Handler main = new Handler(Looper.getMainLooper());
    final List<LayerClient> clients = new CopyOnWriteArrayList<>();
    private final List<ConversationData> conversations = new ArrayList<>();
    private final Map<String, List<Policy>> policies = new HashMap<>();

    private Service(Context app) {
        this.app = app;
    }

    /** The service of this process; a new application (a test) starts with an empty one. */
    static synchronized Service get(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new Service(context.getApplicationContext());
        }
        return instance;
    }

    List<Conversation> conversations(LayerClient client) {
        final List<ConversationData> visible = new ArrayList<>();
        for (ConversationData data : conversations) {
            if (data.participants.contains(client.userId) && !data.deletedFor.contains(client.userId)
                    && (!data.messages.isEmpty() || client.userId.equals(data.creator))) {
                visible.add(data);
            }
        }
        Collections.sort(visible, (a, b) -> Long.compare(b.lastMessageAt, a.lastMessageAt));
        final List<Conversation> result = new ArrayList<>();
        for (ConversationData data : visible) {
            result.add(new Conversation(client, data));
        }
        return result;
    }

    Conversation newConversation(LayerClient client, List<String> participants) {
        final Set<String> all = new LinkedHashSet<>(participants);
        all.add(client.userId);
        final ConversationData data = new ConversationData(client.userId, all);
        conversations.add(data);
        changed(data, Collections.singletonList(client.userId), LayerChange.Type.INSERT, null);
        return new Conversation(client, data);
    }

    List<Policy> policies(String userId) {
        if (!policies.containsKey(userId)) {
            policies.put(userId, new ArrayList<Policy>());
        }
        return policies.get(userId);
    }

    /** Tells the clients of these users of a change to the conversation, or to one of its messages. */
    public static void changed(ConversationData conversation, Collection<String> users, LayerChange.Type type, MessageData message) {
        for (final LayerClient client : instance.clients) {
            if (!users.contains(client.userId)) {
                continue;
            }
            final Object object = message != null ? new Message(client, message) : new Conversation(client, conversation);
            final LayerChangeEvent event = new LayerChangeEvent(client, Collections.singletonList(new LayerChange(
                    type, message != null ? LayerObject.Type.MESSAGE : LayerObject.Type.CONVERSATION, object)));
            instance.main.post(() -> {
                for (LayerChangeEventListener l : client.eventListeners) l.onEventMainThread(event);
            });
        }
    }

    /** Stores the message, hidden from participants who block its sender, and pushes it to the others. */
    public static void send(LayerClient sender, ConversationData conversation, MessageData message) {
        message.conversation = conversation;
        message.sender = sender.userId;
        message.readBy.add(sender.userId);
        final List<String> recipients = new ArrayList<>();
        for (String user : conversation.participants) {
            if (blocks(user, sender.userId)) {
                message.hiddenFor.add(user);
            } else {
                recipients.add(user);
            }
        }
        conversation.messages.add(message);
        conversation.lastMessageAt = ++clock;
        changed(conversation, recipients, LayerChange.Type.INSERT, message);
        changed(conversation, recipients, LayerChange.Type.UPDATE, null);
        recipients.remove(sender.userId);
        for (LayerClient client : instance.clients) {
            if (client.options.senderId != null && client.options.pushInForeground && recipients.remove(client.userId)) {
                final Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                        .addCategory(instance.app.getPackageName())
                        .putExtra("layer-push-message", message.metadata.get(Message.ReservedMetadataKeys.PushNotificationAlertMessageKey.getKey()))
                        .putExtra("layer-conversation-id", conversation.id);
                instance.app.sendBroadcast(push, "com.google.android.c2dm.permission.SEND");
            }
        }
    }

    public static void typing(LayerClient sender, ConversationData conversation, LayerTypingIndicatorListener.TypingIndicator indicator) {
        for (final LayerClient client : instance.clients) {
            if (conversation.participants.contains(client.userId) && !client.userId.equals(sender.userId)) {
                final Conversation view = new Conversation(client, conversation);
                final String user = sender.userId;
                instance.main.post(() -> {
                    for (LayerTypingIndicatorListener l : client.typingListeners) l.onTypingIndicator(client, view, user, indicator);
                });
            }
        }
    }

    private static boolean blocks(String user, String sender) {
        for (Policy policy : instance.policies(user)) {
            if (sender.equals(policy.getSentByUserId())) {
                return true;
            }
        }
        return false;
    }
}
