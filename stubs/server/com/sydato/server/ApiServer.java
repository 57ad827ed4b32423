/*
 * Stand-in for the app's backend API, which can't be had here: a small in-process HTTP server
 * (JDK com.sun.net.httpserver) that keeps its state in memory, seeded from seed.json, and answers
 * the calls that the app's Retrofit interfaces declare. Sign-in is a plain stand-in: a seeded user
 * with the right password gets a session token.
 */
package com.sydato.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ApiServer {

    /**
     * Where the running server is kept: a JDK-wide place, because tests load this class once per
     * sandbox class loader while the port is one for the process.
     */
    private static final String RUNNING = "com.sydato.server.running";

    private final HttpServer http;

    /** The seeded state; handlers read and change it under the server's lock. */
    final JsonObject state;

    /** The user id of each session token issued. */
    private final Map<String, String> sessions = new HashMap<>();

    private ApiServer(int port) throws IOException {
        state = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Each seeded user's cover, which Accounts serves.
        for (JsonElement user : state.getAsJsonArray("users")) {
            user.getAsJsonObject().addProperty("cover_url", "http://127.0.0.1:" + port + "/api/covers/" + string(user.getAsJsonObject(), "id") + ".png");
        }
        new Accounts(this).register();
        new Discovery(this).register();
        new Inbox(this).register();
        new Messaging(this).register();
        new Cards(this).register();
        new People(this).register();
        new Albums(this).register();
        http.start();
    }

    /**
     * Starts the server at the port of the given base url (the app's api_base_url), with a fresh
     * state from seed.json, in place of any server this process started before.
     */
    public static ApiServer start(String baseUrl) throws IOException {
        synchronized (System.getProperties()) {
            final Object running = System.getProperties().get(RUNNING);
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            final ApiServer server = new ApiServer(URI.create(baseUrl).getPort());
            System.getProperties().put(RUNNING, server.http);
            return server;
        }
    }

    void handle(String path, final Handler handler) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Reply reply;
                try {
                    synchronized (ApiServer.this) {
                        reply = handler.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    reply = Reply.error(400, String.valueOf(e.getMessage()));
                }
                exchange.getResponseHeaders().add("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        });
    }

    /** Like handle, for the calls of a signed-in user: the handler gets the session's user id. */
    void handleSignedIn(String path, final SignedInHandler handler) {
        handle(path, exchange -> {
            final String userId = sessions.get(exchange.getRequestHeaders().getFirst("X-GB-Session"));
            return userId != null ? handler.handle(exchange, userId) : Reply.error(401, "Not signed in");
        });
    }

    String openSession(String userId) {
        final String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    /** The objects of the state's list whose key has this value, case aside. */
    List<JsonObject> select(String list, String key, String value) {
        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray(list)) {
            if (value.equalsIgnoreCase(string(element.getAsJsonObject(), key))) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first of select, or null. */
    JsonObject find(String list, String key, String value) {
        final List<JsonObject> found = select(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    static String string(JsonObject object, String key) {
        final JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : "";
    }

    /** The request's path after the path of its handler. */
    static String tail(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
    }

    static JsonObject readJson(HttpExchange exchange) throws IOException {
        final JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** A solid 64-pixel square of the colour as a PNG. */
    static byte[] png(Color color) throws IOException {
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        final Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 64);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    interface Handler {
        Reply handle(HttpExchange exchange) throws IOException;
    }

    interface SignedInHandler {
        Reply handle(HttpExchange exchange, String userId) throws IOException;
    }

    static class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(Object value) {
            return new Reply(200, new Gson().toJson(value).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        static Reply error(int status, String message) {
            final JsonObject body = new JsonObject();
            body.addProperty("status", status);
            body.addProperty("message", message);
            return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }
}
