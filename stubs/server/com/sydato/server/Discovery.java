/*
 * Part of the backend stand-in (see ApiServer): browsing categories and guides, a guide's summary,
 * a guide's download (a zip holding guide.json and logo.png) and the oldest app version it works with.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Discovery {

    private static final String GUIDES = "/api/browse/guides/";

    private final ApiServer server;

    Discovery(ApiServer server) {
        this.server = server;
    }

    void register() {
        // /api/browse?category_id=N, /api/browse/guides/<id> and /api/browse/guides/<id>.zip
        server.handle("/api/browse", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(GUIDES)) {
                return browse(number(exchange.getRequestURI().getQuery()));
            }
            final String name = path.substring(GUIDES.length());
            final JsonObject guide = server.find("guides", "id", String.valueOf(number(name)));
            if (guide == null) {
                return ApiServer.Reply.error(404, "No such guide");
            }
            return name.endsWith(".zip") ? new ApiServer.Reply(200, zip(guide), "application/zip")
                    : ApiServer.Reply.json(guide.get("summary"));
        });
        // GET /api/min-app-version, the guide's id in the HTTP_X_GB_APPID header
        server.handle("/api/min-app-version", exchange -> {
            final JsonObject guide = server.find("guides", "id", exchange.getRequestHeaders().getFirst("HTTP_X_GB_APPID"));
            if (guide == null) {
                return ApiServer.Reply.error(404, "No such guide");
            }
            final JsonObject answer = new JsonObject();
            answer.add("min_app_version", guide.get("min_app_version"));
            return ApiServer.Reply.json(answer);
        });
    }

    /** The categories and guides whose parent category is the given one; 0 is the root. */
    private ApiServer.Reply browse(int categoryId) {
        if (categoryId != 0 && server.find("categories", "id", String.valueOf(categoryId)) == null) {
            return ApiServer.Reply.error(404, "No such category");
        }
        final JsonArray categories = new JsonArray();
        for (JsonElement element : server.state.getAsJsonArray("categories")) {
            if (number(element, "parent_id") == categoryId) {
                categories.add(element);
            }
        }
        final JsonArray guides = new JsonArray();
        for (JsonElement element : server.state.getAsJsonArray("guides")) {
            final JsonObject guide = element.getAsJsonObject();
            if (number(guide, "category_id") == categoryId) {
                final JsonObject item = new JsonObject();
                item.add("id", guide.get("id"));
                item.add("name", guide.getAsJsonObject("summary").get("name"));
                item.add("min_app_version", guide.get("min_app_version"));
                item.addProperty("url", GUIDES.substring(1) + guide.get("id").getAsInt() + ".zip");
                guides.add(item);
            }
        }
        final JsonObject list = new JsonObject();
        list.add("categories", categories);
        list.add("guides", guides);
        return ApiServer.Reply.json(list);
    }

    /** guide.json (the guide without the server's own keys) and logo.png, a solid square. */
    private static byte[] zip(JsonObject guide) throws IOException {
        final JsonObject json = guide.deepCopy();
        json.remove("category_id");
        json.remove("min_app_version");
        json.remove("attendees");
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("guide.json"));
            zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("logo.png"));
            zip.write(ApiServer.png(new Color(Color.HSBtoRGB(json.get("id").getAsInt() * 0.13f, 0.6f, 0.8f))));
        }
        return bytes.toByteArray();
    }

    private static int number(JsonElement object, String key) {
        final JsonElement value = object.getAsJsonObject().get(key);
        return value != null ? value.getAsInt() : 0;
    }

    /** The first number in the text (a query or a file name), or 0. */
    private static int number(String text) {
        final String digits = text == null ? "" : text.replaceAll("^\\D*(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
