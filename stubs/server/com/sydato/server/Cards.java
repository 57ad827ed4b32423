/*
 * Part of the backend stand-in (see ApiServer): the signed-in user's cards, from the seeded
 * "cards": list, create, update and delete.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Cards {

    private static final String PATH = "/api/cards";

    private final ApiServer server;

    Cards(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.handle(PATH, exchange -> {
            final JsonObject user = server.sessionUser(exchange);
            if (user == null) {
                return ApiServer.Reply.error(401, "Not signed in");
            }
            final String userId = Accounts.string(user, "id");
            final JsonArray cards = server.state.getAsJsonArray("cards");
            final String method = exchange.getRequestMethod();
            if (method.equals("GET")) {
                final JsonArray own = new JsonArray();
                for (JsonElement card : cards) {
                    if (Accounts.string(card.getAsJsonObject(), "user_id").equals(userId)) {
                        own.add(card);
                    }
                }
                return ApiServer.Reply.json(own);
            }
            if (method.equals("POST")) {
                final JsonObject card = card(ApiServer.readJson(exchange), userId);
                cards.add(card);
                return ApiServer.Reply.json(card);
            }
            final String id = exchange.getRequestURI().getPath().substring(PATH.length() + 1);
            for (int i = 0; i < cards.size(); i++) {
                final JsonObject card = cards.get(i).getAsJsonObject();
                if (Accounts.string(card, "id").equals(id) && Accounts.string(card, "user_id").equals(userId)) {
                    if (method.equals("PUT")) {
                        final JsonObject updated = card(ApiServer.readJson(exchange), userId);
                        updated.addProperty("id", id);
                        cards.set(i, updated);
                        return ApiServer.Reply.json(updated);
                    }
                    return ApiServer.Reply.json(cards.remove(i));
                }
            }
            return ApiServer.Reply.error(404, "No such card");
        });
    }

    /** The card as kept: the sent titles and details, owned by the session's user. */
    private static JsonObject card(JsonObject body, String userId) {
        final JsonObject card = new JsonObject();
        for (String key : new String[]{"id", "title_primary", "title_secondary", "details"}) {
            card.addProperty(key, Accounts.string(body, key));
        }
        card.addProperty("user_id", userId);
        return card;
    }
}
