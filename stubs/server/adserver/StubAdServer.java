// Stand-in for the ad server, which can't be had: answers the SDK's config and ads requests from an
// inventory file, serves the ad images and answers tracking calls, on a loopback port. Runs only
// start it; point the SDK at it with the system property gslb.server.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubAdServer {
    public static final File DEFAULT_INVENTORY = new File("stubs/inventory.json");
    private static final Gson GSON = new Gson();

    private final JsonObject inventory;
    private final File imageDir;
    private final HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private StubAdServer(File inventoryFile, int port) throws IOException {
        inventory = GSON.fromJson(new String(Files.readAllBytes(inventoryFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        imageDir = new File(inventoryFile.getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 picks a free port. */
    public static StubAdServer start(File inventoryFile, int port) throws IOException {
        return new StubAdServer(inventoryFile, port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Requests seen for a path, such as /track/show/mat-101. */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        try {
            if (path.equals("/sdk/config")) {
                sendJson(exchange, config(readBody(exchange)));
            } else if (path.equals("/sdk/ads")) {
                sendJson(exchange, ads(readBody(exchange)));
            } else if (path.startsWith("/images/") && new File(imageDir, path.substring(8)).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(imageDir, path.substring(8)).toPath()));
            } else if (path.startsWith("/track/")) {
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject config(JsonObject request) {
        JsonObject media = media(request);
        if (media == null) {
            return error(4001, "unknown mediaId");
        }
        JsonObject config = new JsonObject();
        config.add("secureKey", media.get("secureKey"));
        JsonObject answer = error(200, "success");
        answer.add("config", config);
        return answer;
    }

    private JsonObject ads(JsonObject request) {
        JsonObject media = media(request);
        if (media == null) {
            return error(4001, "unknown mediaId");
        }
        if (!media.get("secureKey").equals(request.get("secureKey"))) {
            return error(4003, "wrong secureKey");
        }
        JsonArray placement = request.has("placeId") && inventory.getAsJsonObject("ads").has(request.get("placeId").getAsString())
                ? inventory.getAsJsonObject("ads").getAsJsonArray(request.get("placeId").getAsString()) : new JsonArray();
        int count = request.has("count") ? request.get("count").getAsInt() : placement.size();
        JsonArray data = new JsonArray();
        for (int i = 0; i < placement.size() && i < count; i++) {
            JsonObject ad = placement.get(i).getAsJsonObject().deepCopy();
            absolute(ad, "appIcon");
            absolute(ad, "appImage");
            absolute(ad, "showTrackingUrls");
            absolute(ad, "clickTrackingUrls");
            data.add(ad);
        }
        JsonObject answer = error(200, "success");
        answer.add("data", data);
        answer.add("config", inventory.get("delivery"));
        return answer;
    }

    private JsonObject media(JsonObject request) {
        for (JsonElement media : inventory.getAsJsonArray("media")) {
            if (media.getAsJsonObject().get("mediaId").equals(request.get("mediaId"))) {
                return media.getAsJsonObject();
            }
        }
        return null;
    }

    /** Makes a relative URL, or each one in a list, absolute on this server's address. */
    private void absolute(JsonObject ad, String field) {
        JsonElement value = ad.get(field);
        if (value == null || value.isJsonNull()) {
            return;
        }
        if (value.isJsonArray()) {
            JsonArray urls = new JsonArray();
            for (JsonElement url : value.getAsJsonArray()) {
                urls.add(absolute(url.getAsString()));
            }
            ad.add(field, urls);
        } else {
            ad.addProperty(field, absolute(value.getAsString()));
        }
    }

    private String absolute(String url) {
        return url.startsWith("/") ? url() + url : url;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        JsonObject body = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        return body == null ? new JsonObject() : body;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
