/*
 * Lists and performs the menu actions for one conversation: delete it locally, mark all its
 * messages read, or block or unblock the other participant. getActions builds labels whose list
 * positions equal the ACTION constants, and it also records the participant id that the block
 * toggle uses. getActions must therefore run before performAction with the toggle; otherwise the
 * toggle acts on "".
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.sydato.android.R;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationActions {

    private final Context context;
    private final LayerClient layerClient;
    private final Conversation conversation;

    private MessagesManager messagesManager;
    private BlockingPolicy blockingPolicy;

    /**
     * These values double as indexes into the list built by getActions, so the order of the add
     * calls there must match them.
     */
    private static final int ACTION_DELETE = 0;
    private static final int ACTION_MARK_READ = 1;
    private static final int ACTION_TOGGLE_BLOCK = 2;

    private List<String> actions = Collections.emptyList();

    /**
     * Filled in by getActions and read by performAction.
     */
    private String userId = "";

    public ConversationActions(Context context, Conversation conversation, LayerClient layerClient) {
        this.context = context;
        this.conversation = conversation;
        this.layerClient = layerClient;
        this.messagesManager = new MessagesManager(context, layerClient);
        this.blockingPolicy = new BlockingPolicy(layerClient);
    }

    public void performAction(int action) {
        if (action == ACTION_DELETE) {
            // Local mode removes the conversation on this device only.
            conversation.delete(LayerClient.DeletionMode.LOCAL);
        } else if (action == ACTION_MARK_READ) {
            messagesManager.markAllMessagesAsRead(conversation);
        } else if (action == ACTION_TOGGLE_BLOCK) {
            blockingPolicy.toggleBlock(userId);
        }
    }

    public List<String> getActions() {
        actions = new ArrayList<String>();
        actions.add(ACTION_DELETE, context.getString(R.string.DELETE));
        actions.add(ACTION_MARK_READ, context.getString(R.string.MARK_READ));
        List<String> participants = getParticipants();

        // Leaves the last remaining participant, which is the other user in a one-to-one chat. An
        // empty list keeps the previous value, initially "".
        for (String userId : participants) {
            this.userId = userId;
        }

        actions.add(ACTION_TOGGLE_BLOCK, blockingPolicy.isBlocked(userId) ?
                context.getString(R.string.UNBLOCK) :
                context.getString(R.string.BLOCK));

        return actions;
    }

    /**
     * Returns everyone except the signed-in user, or an immutable empty list when there is no
     * conversation.
     */
    private List<String> getParticipants() {
        List<String> participants;
        if (conversation != null) {
            participants = new ArrayList<String>(conversation.getParticipants());
            participants.remove(layerClient.getAuthenticatedUserId());
        } else {
            participants = Collections.emptyList();
        }
        return participants;
    }
}
