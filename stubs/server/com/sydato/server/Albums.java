/*
 * Part of the backend stand-in (see ApiServer): the guides' photo albums from the seeded "albums"
 * (each photo a solid square of its colour, made here), photos uploaded to them, and each user's
 * liked photos from the seeded "likes", which they like and unlike.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Albums {

    private final ApiServer server;

    /** The bytes of uploaded photos, by photo id. */
    private final Map<Integer, byte[]> uploads = new HashMap<>();

    Albums(ApiServer server) {
        this.server = server;
    }

    void register() {
        // GET /api/albums/<guide>/<album> (photos newest first), POST /api/albums/<guide>/<album>/photos
        server.handle("/api/albums/", exchange -> {
            final String[] path = ApiServer.tail(exchange).split("/");
            final JsonObject album = album(path[0], path[1]);
            if (album == null) {
                return ApiServer.Reply.error(404, "No such album");
            }
            final String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/photos/";
            if ("POST".equals(exchange.getRequestMethod())) {
                final JsonObject photo = new JsonObject();
                photo.addProperty("id", nextPhotoId());
                uploads.put(photo.get("id").getAsInt(), exchange.getRequestBody().readAllBytes());
                album.getAsJsonArray("photos").add(photo);
                return ApiServer.Reply.json(withUrl(photo, base));
            }
            final JsonArray photos = new JsonArray();
            final JsonArray stored = album.getAsJsonArray("photos");
            for (int i = stored.size() - 1; i >= 0; i--) {
                photos.add(withUrl(stored.get(i).getAsJsonObject(), base));
            }
            final JsonObject answer = new JsonObject();
            answer.add("photos", photos);
            return ApiServer.Reply.json(answer);
        });
        // GET /api/photos/<id>.png
        server.handle("/api/photos/", exchange -> {
            final int id = Integer.parseInt(ApiServer.tail(exchange).replace(".png", ""));
            if (uploads.containsKey(id)) {
                return new ApiServer.Reply(200, uploads.get(id), "image/png");
            }
            for (JsonElement album : server.state.getAsJsonArray("albums")) {
                for (JsonElement photo : album.getAsJsonObject().getAsJsonArray("photos")) {
                    if (photo.getAsJsonObject().get("id").getAsInt() == id) {
                        final Color color = Color.decode(ApiServer.string(photo.getAsJsonObject(), "color"));
                        return new ApiServer.Reply(200, ApiServer.png(color), "image/png");
                    }
                }
            }
            return ApiServer.Reply.error(404, "No such photo");
        });
        // GET /api/likes: the ids of the photos the session's user likes; PUT /api/likes/<photo> with
        // true or false likes or unlikes that photo first
        server.handleSignedIn("/api/likes", (exchange, userId) -> {
            if ("PUT".equals(exchange.getRequestMethod())) {
                final String photo = ApiServer.tail(exchange).substring(1);
                for (JsonObject like : server.select("likes", "user_id", userId)) {
                    if (ApiServer.string(like, "photo_id").equals(photo)) {
                        server.state.getAsJsonArray("likes").remove(like);
                    }
                }
                if (JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsBoolean()) {
                    final JsonObject like = new JsonObject();
                    like.addProperty("user_id", userId);
                    like.addProperty("photo_id", Long.parseLong(photo));
                    server.state.getAsJsonArray("likes").add(like);
                }
            }
            final JsonArray likes = new JsonArray();
            for (JsonObject like : server.select("likes", "user_id", userId)) {
                likes.add(like.get("photo_id"));
            }
            return ApiServer.Reply.json(likes);
        });
    }

    /** The album of the guide with this product identifier, or null. */
    private JsonObject album(String productIdentifier, String albumId) {
        final JsonObject guide = server.find("guides", "product_identifier", productIdentifier);
        if (guide != null) {
            for (JsonObject album : server.select("albums", "guide_id", ApiServer.string(guide, "id"))) {
                if (ApiServer.string(album, "id").equals(albumId)) {
                    return album;
                }
            }
        }
        return null;
    }

    private int nextPhotoId() {
        int max = 0;
        for (JsonElement album : server.state.getAsJsonArray("albums")) {
            for (JsonElement photo : album.getAsJsonObject().getAsJsonArray("photos")) {
                max = Math.max(max, photo.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }

    private static JsonObject withUrl(JsonObject photo, String base) {
        final JsonObject copy = new JsonObject();
        copy.add("id", photo.get("id"));
        copy.addProperty("url", base + photo.get("id").getAsInt() + ".png");
        return copy;
    }
}
