/*
 * Part of the backend stand-in (see ApiServer): the guides' photo albums from the seeded "albums"
 * (each photo a solid square of its colour, made here), photos uploaded to them, and each user's
 * liked photos from the seeded "likes".
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Albums {

    private static final String ALBUMS = "/api/albums/";
    private static final String PHOTOS = "/api/photos/";

    private final ApiServer server;

    /** The bytes of uploaded photos, by photo id. */
    private final Map<Integer, byte[]> uploads = new HashMap<>();

    Albums(ApiServer server) {
        this.server = server;
    }

    void register() {
        // GET /api/albums/<guide>/<album> (photos newest first), POST /api/albums/<guide>/<album>/photos
        server.handle(ALBUMS, exchange -> {
            final String[] path = exchange.getRequestURI().getPath().substring(ALBUMS.length()).split("/");
            final JsonObject album = album(path[0], Integer.parseInt(path[1]));
            if (album == null) {
                return ApiServer.Reply.error(404, "No such album");
            }
            final String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PHOTOS;
            if ("POST".equals(exchange.getRequestMethod())) {
                final JsonObject photo = new JsonObject();
                photo.addProperty("id", nextPhotoId());
                uploads.put(photo.get("id").getAsInt(), ApiServer.readAll(exchange.getRequestBody()));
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
        server.handle(PHOTOS, exchange -> {
            final int id = Integer.parseInt(exchange.getRequestURI().getPath().substring(PHOTOS.length()).replace(".png", ""));
            if (uploads.containsKey(id)) {
                return new ApiServer.Reply(200, uploads.get(id), "image/png");
            }
            for (JsonElement album : server.state.getAsJsonArray("albums")) {
                for (JsonElement photo : album.getAsJsonObject().getAsJsonArray("photos")) {
                    if (photo.getAsJsonObject().get("id").getAsInt() == id) {
                        return new ApiServer.Reply(200, png(Accounts.string(photo.getAsJsonObject(), "color")), "image/png");
                    }
                }
            }
            return ApiServer.Reply.error(404, "No such photo");
        });
        // GET /api/likes: the ids of the photos the session's user likes
        server.handle("/api/likes", exchange -> {
            final JsonObject user = server.sessionUser(exchange);
            if (user == null) {
                return ApiServer.Reply.error(401, "Not signed in");
            }
            final JsonArray likes = new JsonArray();
            for (JsonElement like : server.state.getAsJsonArray("likes")) {
                if (Accounts.string(like.getAsJsonObject(), "user_id").equals(Accounts.string(user, "id"))) {
                    likes.add(like.getAsJsonObject().get("photo_id"));
                }
            }
            return ApiServer.Reply.json(likes);
        });
    }

    /** The album of the guide with this product identifier, or null. */
    private JsonObject album(String productIdentifier, int albumId) {
        for (JsonElement guide : server.state.getAsJsonArray("guides")) {
            if (Accounts.string(guide.getAsJsonObject(), "product_identifier").equals(productIdentifier)) {
                for (JsonElement album : server.state.getAsJsonArray("albums")) {
                    final JsonObject found = album.getAsJsonObject();
                    if (found.get("guide_id").equals(guide.getAsJsonObject().get("id")) && found.get("id").getAsInt() == albumId) {
                        return found;
                    }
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

    /** A solid 64-pixel square of the colour (#RRGGBB) as a PNG. */
    private static byte[] png(String color) throws IOException {
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        final Graphics graphics = image.getGraphics();
        graphics.setColor(Color.decode(color));
        graphics.fillRect(0, 0, 64, 64);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
