/*
 * Part of the backend stand-in (see ApiServer): Layer identity tokens, check-in (attendance), the
 * attendees of a guide and the signed-in user's connections. The Layer stand-in asks it in-process
 * whose an identity token is.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Messaging {

    private static Messaging current;

    private final ApiServer server;

    /** token -> {nonce, user id} */
    private final Map<String, String[]> tokens = new HashMap<>();

    Messaging(ApiServer server) {
        this.server = server;
        current = this;
    }

    void register() {
        server.handle("/api/layer/identity", exchange -> {
            final String userId = userId(exchange);
            if (userId == null) {
                return ApiServer.Reply.error(401, "Not signed in");
            }
            final String token = UUID.randomUUID().toString();
            tokens.put(token, new String[]{Accounts.string(ApiServer.readJson(exchange), "nonce"), userId});
            final JsonObject reply = new JsonObject();
            reply.addProperty("identity_token", token);
            return ApiServer.Reply.json(reply);
        });
        server.handle("/api/attendance/", exchange -> {
            final String userId = userId(exchange);
            if (userId == null) {
                return ApiServer.Reply.error(401, "Not signed in");
            }
            final JsonArray attendees = guide(exchange, "/api/attendance/").getAsJsonArray("attendees");
            final boolean attending = ApiServer.readJson(exchange).get("attending").getAsBoolean();
            attendees.remove(new JsonPrimitive(userId));
            if (attending) {
                attendees.add(userId);
            }
            return ApiServer.Reply.json(new JsonObject());
        });
        server.handle("/api/attendees/", exchange -> {
            if (userId(exchange) == null) {
                return ApiServer.Reply.error(401, "Not signed in");
            }
            final JsonArray users = new JsonArray();
            for (JsonElement id : guide(exchange, "/api/attendees/").getAsJsonArray("attendees")) {
                users.add(Accounts.publicUser(Accounts.findUser(server.state, "id", id.getAsString())));
            }
            return ApiServer.Reply.json(users);
        });
        server.handle("/api/connections", exchange -> {
            final String userId = userId(exchange);
            if (userId == null) {
                return ApiServer.Reply.error(401, "Not signed in");
            }
            final JsonArray users = new JsonArray();
            for (JsonElement element : server.state.getAsJsonArray("connections")) {
                final JsonObject connection = element.getAsJsonObject();
                final String a = Accounts.string(connection, "user_id");
                final String b = Accounts.string(connection, "connected_user_id");
                if (userId.equals(a) || userId.equals(b)) {
                    users.add(People.connection(server.state, connection, userId));
                }
            }
            return ApiServer.Reply.json(users);
        });
    }

    /**
     * @return the user the token was issued to, when it was issued for this nonce; otherwise null
     */
    public static String identityTokenUser(String token, String nonce) {
        synchronized (current.server) {
            final String[] issued = current.tokens.get(token);
            return issued != null && issued[0].equals(nonce) ? issued[1] : null;
        }
    }

    private String userId(HttpExchange exchange) {
        final JsonObject user = server.sessionUser(exchange);
        return user != null ? Accounts.string(user, "id") : null;
    }

    private JsonObject guide(HttpExchange exchange, String prefix) {
        final int id = Integer.parseInt(exchange.getRequestURI().getPath().substring(prefix.length()));
        for (JsonElement guide : server.state.getAsJsonArray("guides")) {
            if (guide.getAsJsonObject().get("id").getAsInt() == id) {
                return guide.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No guide " + id);
    }
}
