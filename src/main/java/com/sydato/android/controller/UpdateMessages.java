/*
 * Fetches one inbox's unread count from the server as a Task. execute runs the request and returns
 * the count. onSuccess stores the count in InboxPersistence under the inbox id, then posts
 * InboxUpdated so that listeners can reread the stored value.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.messaging.event.Event;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.InboxPersistence;

/**
 * Loads a guide's inbox from the server into InboxPersistence, then posts InboxUpdated.
 */
public class UpdateMessages extends Task<Long> {

    private final int guideId;
    private final int inboxId;
    private final Context context;

    /**
     * Private; instances come only from fromGuideId.
     */
    private UpdateMessages(int guideId, int inboxId, Context context) {
        this.guideId = guideId;
        this.inboxId = inboxId;
        this.context = context;
    }

    /**
     * @return whether the inbox was ever loaded
     */
    public static boolean isInboxInitialized(Context context, int inboxId) {
        return new InboxPersistence(context).isInitialized(inboxId);
    }

    public static UpdateMessages fromGuideId(int guideId, int inboxId, Context context) {
        return new UpdateMessages(guideId, inboxId, context);
    }

    @Override
    protected Long execute() {
        // Of the loaded inbox, only the unread count is kept as the task's result.
        return ApiUtil.newInboxApi(context).getInbox(inboxId, guideId).unreadCount;
    }

    @Override
    public void onSuccess(Long unreadCount) {
        new InboxPersistence(context).setUnreadMessageCount(inboxId, unreadCount);
        // Posted after the count is stored, so a handler that reads InboxPersistence sees the new
        // value.
        new InboxUpdated().post();
    }

    /**
     * Posted when an inbox's unread count was loaded.
     */
    public static class InboxUpdated extends Event {
    }
}
