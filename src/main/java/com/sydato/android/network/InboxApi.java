/*
 * Declares one blocking call that sends no session header; the inbox id goes in the path and the
 * guide id in the query, so inbox 5 of guide 7 is /api/inboxes/5?guide_id=7.
 */
package com.sydato.android.network;

import com.google.gson.annotations.SerializedName;

import support_retrofit.http.GET;
import support_retrofit.http.Path;
import support_retrofit.http.Query;

/**
 * The server's inbox call: a guide's inbox with its unread count.
 */
public interface InboxApi {

    @GET("/api/inboxes/{id}")
    Inbox getInbox(@Path("id") int inboxId, @Query("guide_id") int guideId);

    class Inbox {
        /**
         * Maps the JSON key unread_count.
         */
        @SerializedName("unread_count")
        public long unreadCount;
    }
}
