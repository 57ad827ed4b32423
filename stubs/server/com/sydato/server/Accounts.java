/*
 * Part of the backend stand-in (see ApiServer): sign-in, sign-up and the current user.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Accounts {

    private final ApiServer server;

    Accounts(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.handle("/api/login", exchange -> {
            final JsonObject body = ApiServer.readJson(exchange);
            final JsonObject user = findUser(server.state, "email", string(body, "email"));
            if (user == null || !string(user, "password").equals(string(body, "password"))) {
                return ApiServer.Reply.error(401, "Wrong email or password");
            }
            return ApiServer.Reply.json(session(user));
        });
        server.handle("/api/users", exchange -> {
            final JsonObject body = ApiServer.readJson(exchange);
            final String email = string(body, "email").trim();
            if (email.isEmpty() || string(body, "password").isEmpty() || string(body, "first_name").isEmpty()) {
                return ApiServer.Reply.error(400, "Email, password and first name are needed");
            }
            if (findUser(server.state, "email", email) != null) {
                return ApiServer.Reply.error(409, "An account with this email exists");
            }
            final JsonArray users = server.state.getAsJsonArray("users");
            final JsonObject user = new JsonObject();
            user.addProperty("id", "u" + (users.size() + 1));
            user.addProperty("email", email);
            user.addProperty("password", string(body, "password"));
            user.addProperty("first_name", string(body, "first_name"));
            user.addProperty("last_name", string(body, "last_name"));
            users.add(user);
            return ApiServer.Reply.json(session(user));
        });
        server.handle("/api/me", exchange -> {
            final JsonObject user = server.sessionUser(exchange);
            return user != null ? ApiServer.Reply.json(publicUser(user)) : ApiServer.Reply.error(401, "Not signed in");
        });
    }

    private JsonObject session(JsonObject user) {
        final JsonObject session = new JsonObject();
        session.addProperty("token", server.sessions.open(string(user, "id")));
        session.add("user", publicUser(user));
        return session;
    }

    /** The user without the password. */
    static JsonObject publicUser(JsonObject user) {
        final JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    static JsonObject findUser(JsonObject state, String key, String value) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            final JsonObject user = element.getAsJsonObject();
            if (value.equalsIgnoreCase(string(user, key))) {
                return user;
            }
        }
        return null;
    }

    static String string(JsonObject object, String key) {
        final JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : "";
    }
}
