/*
 * Stand-in for the Layer messaging SDK (com.layer.sdk, not served anywhere): a client of the one
 * in-process Service that all clients of the process share. Callbacks come on the main thread.
 */
package com.layer.sdk;

import android.content.Context;

import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerConnectionListener;
import com.layer.sdk.listeners.LayerSyncListener;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.LayerObject;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.policy.Policy;
import com.layer.sdk.query.Query;
import com.sydato.server.Messaging;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayerClient {

    /**
     * Only LOCAL exists in this stub, unlike the Layer SDK, which also has ALL_PARTICIPANTS to
     * delete a conversation for every participant; Conversation.delete here ignores the mode and
     * always hides the conversation from the signed-in user alone.
     */
    public enum DeletionMode { LOCAL }

    public static class Options {
        String senderId;
        boolean pushInForeground;

        public Options googleCloudMessagingSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Options broadcastPushInForeground(boolean pushInForeground) {
            this.pushInForeground = pushInForeground;
            return this;
        }
    }

    final Service service;
    final Options options;
    final List<LayerChangeEventListener> eventListeners = new CopyOnWriteArrayList<>();
    final List<LayerTypingIndicatorListener> typingListeners = new CopyOnWriteArrayList<>();
    private final List<LayerAuthenticationListener> authListeners = new CopyOnWriteArrayList<>();
    private final List<LayerConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<LayerSyncListener> syncListeners = new CopyOnWriteArrayList<>();
    private boolean connected;
    private volatile String nonce;
    String userId;

    private LayerClient(Service service, Options options) {
        this.service = service;
        this.options = options;
        service.clients.add(this);
    }

    /**
     * The app ID is ignored in this stub, unlike the Layer SDK, which uses it to pick the Layer
     * app the client talks to; every client made here joins the one Service of the application
     * context instead.
     */
    public static LayerClient newInstance(Context context, String appId, Options options) {
        return new LayerClient(Service.get(context), options);
    }

    public void registerEventListener(LayerChangeEventListener l) { eventListeners.add(l); }
    public void unregisterEventListener(LayerChangeEventListener l) { eventListeners.remove(l); }
    public void registerAuthenticationListener(LayerAuthenticationListener l) { authListeners.add(l); }
    public void unregisterAuthenticationListener(LayerAuthenticationListener l) { authListeners.remove(l); }
    public void registerSyncListener(LayerSyncListener l) { syncListeners.add(l); }
    public void unregisterSyncListener(LayerSyncListener l) { syncListeners.remove(l); }
    public void registerConnectionListener(LayerConnectionListener l) { connectionListeners.add(l); }
    public void registerTypingIndicator(LayerTypingIndicatorListener l) { typingListeners.add(l); }
    public void unregisterTypingIndicator(LayerTypingIndicatorListener l) { typingListeners.remove(l); }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return userId != null;
    }

    public String getAuthenticatedUserId() {
        return userId;
    }

    public void connect() {
        connected = true;
        service.main.post(() -> {
            for (LayerConnectionListener l : connectionListeners) l.onConnectionConnected(this);
        });
    }

    public void disconnect() {
        connected = false;
        service.main.post(() -> {
            for (LayerConnectionListener l : connectionListeners) l.onConnectionDisconnected(this);
        });
    }

    /** Hands the listeners a new nonce, for an identity token from the app's server. */
    public void authenticate() {
        final String challenge = UUID.randomUUID().toString();
        nonce = challenge;
        service.main.post(() -> {
            for (LayerAuthenticationListener l : authListeners) l.onAuthenticationChallenge(this, challenge);
        });
    }

    /** Any thread. Asks the server that issued the token whose it is; only a token for the last nonce passes. */
    public void answerAuthenticationChallenge(String identityToken) {
        final String user = Messaging.identityTokenUser(identityToken, nonce);
        service.main.post(() -> {
            if (user == null) {
                for (LayerAuthenticationListener l : authListeners) {
                    l.onAuthenticationError(this, new LayerException("Identity token refused"));
                }
                return;
            }
            userId = user;
            for (LayerAuthenticationListener l : authListeners) l.onAuthenticated(this, user);
            // The first sync brings the user's conversations in as insertions.
            final List<LayerChange> synced = new ArrayList<>();
            for (Conversation conversation : getConversations()) {
                synced.add(new LayerChange(LayerChange.Type.INSERT, LayerObject.Type.CONVERSATION, conversation));
            }
            if (!synced.isEmpty()) {
                final LayerChangeEvent event = new LayerChangeEvent(this, synced);
                for (LayerChangeEventListener l : eventListeners) l.onEventMainThread(event);
            }
            for (LayerSyncListener l : syncListeners) l.onAfterSync(this);
        });
    }

    public void deauthenticate() {
        userId = null;
        service.main.post(() -> {
            for (LayerAuthenticationListener l : authListeners) l.onDeauthenticated(this);
        });
    }

    /** This user's conversations, the latest message first. */
    public List<Conversation> getConversations() {
        return service.conversations(this);
    }

    public List<Message> getMessages(Conversation conversation) {
        final List<Message> messages = new ArrayList<>();
        for (Service.MessageData data : conversation.data.messages) {
            if (!data.hiddenFor.contains(userId)) {
                messages.add(new Message(this, data));
            }
        }
        return messages;
    }

    /**
     * The result type is ignored in this stub, unlike the Layer SDK, where it chooses between
     * objects, identifiers and a count; here the query always filters and returns Conversation
     * objects from this user's visible conversations.
     */
    public List executeQuery(Query query, Query.ResultType resultType) {
        return query.apply(getConversations());
    }

    public MessagePart newMessagePart(String text) {
        return new MessagePart("text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    public Message newMessage(List<MessagePart> parts) {
        return new Message(this, new Service.MessageData(parts));
    }

    /** With the signed-in user added to the participants. */
    public Conversation newConversation(List<String> participants) {
        return service.newConversation(this, participants);
    }

    public List<Policy> getPolicies() {
        return new ArrayList<>(service.policies(userId));
    }

    public boolean addPolicy(Policy policy) {
        return service.policies(userId).add(policy);
    }

    public boolean removePolicy(Policy policy) {
        return service.policies(userId).remove(policy);
    }
}
