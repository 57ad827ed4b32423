/*
 * Part of the backend stand-in (see ApiServer): the signed-in user's connections as the app shows
 * them (the state, the user's own note on the other, the cards the other shares), the edits of
 * the note, and cards shared with a greeting, which make pending connections.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class People {

    private final ApiServer server;

    People(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.handleSignedIn("/api/connections", (exchange, userId) -> {
            if (exchange.getRequestMethod().equals("POST")) {
                return ApiServer.Reply.json(share(ApiServer.readJson(exchange), userId));
            }
            final JsonArray users = new JsonArray();
            for (JsonElement element : server.state.getAsJsonArray("connections")) {
                if (other(element.getAsJsonObject(), userId) != null) {
                    users.add(connection(element.getAsJsonObject(), userId));
                }
            }
            return ApiServer.Reply.json(users);
        });
        server.handleSignedIn("/api/connections/", (exchange, userId) -> {
            final String otherId = ApiServer.tail(exchange);
            for (JsonElement element : server.state.getAsJsonArray("connections")) {
                final JsonObject entry = element.getAsJsonObject();
                if (otherId.equals(other(entry, userId))) {
                    if (!entry.has("notes")) {
                        entry.add("notes", new JsonObject());
                    }
                    entry.getAsJsonObject("notes").addProperty(userId, ApiServer.string(ApiServer.readJson(exchange), "note"));
                    return ApiServer.Reply.json(connection(entry, userId));
                }
            }
            return ApiServer.Reply.error(404, "No connection with " + otherId);
        });
    }

    /**
     * The connection with the user the body names: an existing one, or a new pending one that holds
     * the sharer's card (by "card_id") and the greeting.
     */
    private JsonObject share(JsonObject body, String userId) {
        final String otherId = ApiServer.string(body, "user_id");
        for (JsonElement element : server.state.getAsJsonArray("connections")) {
            if (otherId.equals(other(element.getAsJsonObject(), userId))) {
                return connection(element.getAsJsonObject(), userId);
            }
        }
        final JsonObject card = server.find("cards", "id", ApiServer.string(body, "card_id"));
        final JsonObject shared = new JsonObject();
        shared.add("title_primary", card.get("title_primary"));
        shared.add("title_secondary", card.get("title_secondary"));
        final JsonArray cards = new JsonArray();
        cards.add(shared);
        final JsonObject entry = new JsonObject();
        entry.addProperty("user_id", userId);
        entry.addProperty("connected_user_id", otherId);
        entry.addProperty("state", "pending");
        entry.addProperty("greeting", ApiServer.string(body, "greeting"));
        entry.add("cards", new JsonObject());
        entry.getAsJsonObject("cards").add(userId, cards);
        server.state.getAsJsonArray("connections").add(entry);
        return connection(entry, userId);
    }

    /** The other user of a connection entry, as the viewer sees them. */
    private JsonObject connection(JsonObject entry, String viewerId) {
        final String otherId = other(entry, viewerId);
        final JsonObject connection = Accounts.publicUser(server.find("users", "id", otherId));
        connection.addProperty("state", ApiServer.string(entry, "state"));
        if (entry.has("notes") && entry.getAsJsonObject("notes").has(viewerId)) {
            connection.add("note", entry.getAsJsonObject("notes").get(viewerId));
        }
        if (entry.has("cards") && entry.getAsJsonObject("cards").has(otherId)) {
            connection.add("cards", entry.getAsJsonObject("cards").get(otherId));
        }
        return connection;
    }

    /** The entry's user other than this one, or null if this one is not in it. */
    private static String other(JsonObject entry, String userId) {
        final String a = ApiServer.string(entry, "user_id");
        final String b = ApiServer.string(entry, "connected_user_id");
        return userId.equals(a) ? b : userId.equals(b) ? a : null;
    }
}
