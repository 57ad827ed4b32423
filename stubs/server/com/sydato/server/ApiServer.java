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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class ApiServer {

    /**
     * Where the running server is kept: a JDK-wide place, because tests load this class once per
     * sandbox class loader while the port is one for the process.
     */
    private static final String RUNNING = "com.sydato.server.running";

    final HttpServer http;

    /** The seeded state; handlers read and change it under the server's lock. */
    final JsonObject state;

    final Sessions sessions = new Sessions();

    private ApiServer(int port) throws IOException {
        state = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        new Accounts(this).register();
        // [B] discovery
        new Discovery(this).register();
        // [C] guide container
        new Inbox(this).register();
        // [D] messaging
        new Messaging(this).register();
        // account header and cards
        new Cards(this).register();

        // connections and attendees
        new People(this).register();
        // albums and schedule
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

    static JsonObject readJson(HttpExchange exchange) throws IOException {
        final JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The signed-in user of the request's session header, or null. */
    JsonObject sessionUser(HttpExchange exchange) {
        final String userId = sessions.userId(exchange.getRequestHeaders().getFirst("X-GB-Session"));
        return userId != null ? Accounts.findUser(state, "id", userId) : null;
    }

    interface Handler {
        Reply handle(HttpExchange exchange) throws IOException;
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
