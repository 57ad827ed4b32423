/*
 * Part of the backend stand-in (see ApiServer): the signed-in user's cards, from the seeded
 * "cards": list, create, update and delete.
 */
package com.sydato.server;

import com.google.gson.JsonObject;

import java.util.UUID;

class Cards {

    private final ApiServer server;

    Cards(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.handleSignedIn("/api/cards", (exchange, userId) -> {
            final String method = exchange.getRequestMethod();
            if (method.equals("GET")) {
                return ApiServer.Reply.json(server.select("cards", "user_id", userId));
            }
            if (method.equals("POST")) {
                final JsonObject card = new JsonObject();
                card.addProperty("id", UUID.randomUUID().toString());
                card.addProperty("user_id", userId);
                server.state.getAsJsonArray("cards").add(card);
                return ApiServer.Reply.json(edit(card, ApiServer.readJson(exchange)));
            }
            final JsonObject card = server.find("cards", "id", ApiServer.tail(exchange).substring(1));
            if (card == null || !ApiServer.string(card, "user_id").equals(userId)) {
                return ApiServer.Reply.error(404, "No such card");
            }
            if (method.equals("PUT")) {
                return ApiServer.Reply.json(edit(card, ApiServer.readJson(exchange)));
            }
            server.state.getAsJsonArray("cards").remove(card);
            return ApiServer.Reply.json(card);
        });
    }

    /** The card with the sent titles and details. */
    private static JsonObject edit(JsonObject card, JsonObject body) {
        for (String key : new String[]{"title_primary", "title_secondary", "details"}) {
            card.addProperty(key, ApiServer.string(body, key));
        }
        return card;
    }
}
