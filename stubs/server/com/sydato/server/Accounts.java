/*
 * Part of the backend stand-in (see ApiServer): sign-in and sign-up, and the seeded users' covers
 * (each a solid square of its colour, made here).
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;

class Accounts {

    private final ApiServer server;

    Accounts(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.handle("/api/login", exchange -> {
            final JsonObject body = ApiServer.readJson(exchange);
            final JsonObject user = server.find("users", "email", ApiServer.string(body, "email"));
            if (user == null || !ApiServer.string(user, "password").equals(ApiServer.string(body, "password"))) {
                return ApiServer.Reply.error(401, "Wrong email or password");
            }
            return ApiServer.Reply.json(session(user));
        });
        server.handle("/api/users", exchange -> {
            final JsonObject body = ApiServer.readJson(exchange);
            final String email = ApiServer.string(body, "email").trim();
            if (email.isEmpty() || ApiServer.string(body, "password").isEmpty()
                    || ApiServer.string(body, "first_name").isEmpty()) {
                return ApiServer.Reply.error(400, "Email, password and first name are needed");
            }
            if (server.find("users", "email", email) != null) {
                return ApiServer.Reply.error(409, "An account with this email exists");
            }
            final JsonArray users = server.state.getAsJsonArray("users");
            final JsonObject user = new JsonObject();
            user.addProperty("id", "u" + (users.size() + 1));
            user.addProperty("email", email);
            user.addProperty("password", ApiServer.string(body, "password"));
            user.addProperty("first_name", ApiServer.string(body, "first_name"));
            user.addProperty("last_name", ApiServer.string(body, "last_name"));
            users.add(user);
            return ApiServer.Reply.json(session(user));
        });
        // GET /api/covers/<user id>.png
        server.handle("/api/covers/", exchange -> {
            final JsonObject user = server.find("users", "id", ApiServer.tail(exchange).replace(".png", ""));
            return user == null ? ApiServer.Reply.error(404, "No such cover")
                    : new ApiServer.Reply(200, ApiServer.png(Color.decode(ApiServer.string(user, "cover"))), "image/png");
        });
    }

    private JsonObject session(JsonObject user) {
        final JsonObject session = new JsonObject();
        session.addProperty("token", server.openSession(ApiServer.string(user, "id")));
        session.add("user", publicUser(user));
        return session;
    }

    /** The user without the password. */
    static JsonObject publicUser(JsonObject user) {
        final JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
