/*
 * Part of the backend stand-in (see ApiServer): Layer identity tokens, check-in (attendance) and the
 * attendees of a guide (to anyone, signed in or not). The Layer stand-in asks it in-process whose an
 * identity token is.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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
        server.handleSignedIn("/api/layer/identity", (exchange, userId) -> {
            final String token = UUID.randomUUID().toString();
            tokens.put(token, new String[]{ApiServer.string(ApiServer.readJson(exchange), "nonce"), userId});
            final JsonObject reply = new JsonObject();
            reply.addProperty("identity_token", token);
            return ApiServer.Reply.json(reply);
        });
        server.handleSignedIn("/api/attendance/", (exchange, userId) -> {
            final JsonArray attendees = server.find("guides", "id", ApiServer.tail(exchange)).getAsJsonArray("attendees");
            final boolean attending = ApiServer.readJson(exchange).get("attending").getAsBoolean();
            attendees.remove(new JsonPrimitive(userId));
            if (attending) {
                attendees.add(userId);
            }
            return ApiServer.Reply.json(new JsonObject());
        });
        server.handle("/api/attendees/", exchange -> {
            final JsonArray users = new JsonArray();
            for (JsonElement id : server.find("guides", "id", ApiServer.tail(exchange)).getAsJsonArray("attendees")) {
                users.add(Accounts.publicUser(server.find("users", "id", id.getAsString())));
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
}
