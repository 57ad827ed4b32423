/*
 * Part of the backend stand-in (see ApiServer): a guide's inbox, its messages and the count of
 * unread ones, from the seeded "inboxes".
 */
package com.sydato.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Inbox {

    private final ApiServer server;

    Inbox(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.handle("/api/inboxes/", exchange -> {
            final String query = exchange.getRequestURI().getQuery();
            final String guideId = query != null ? query.replaceFirst(".*\\bguide_id=([^&]*).*", "$1") : "";
            for (JsonObject inbox : server.select("inboxes", "id", ApiServer.tail(exchange))) {
                if (ApiServer.string(inbox, "guide_id").equals(guideId)) {
                    return ApiServer.Reply.json(withUnreadCount(inbox));
                }
            }
            return ApiServer.Reply.error(404, "No such inbox");
        });
    }

    private static JsonObject withUnreadCount(JsonObject inbox) {
        int unread = 0;
        for (JsonElement message : inbox.getAsJsonArray("messages")) {
            if (!message.getAsJsonObject().get("read").getAsBoolean()) {
                unread++;
            }
        }
        final JsonObject copy = inbox.deepCopy();
        copy.addProperty("unread_count", unread);
        return copy;
    }
}
