/*
 * Replacement for the connector's server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that signs users in, creates orders and consumes paid ones, kept in memory. Consume is
 * the billing step, so it answers unpaid unless a test sets paid.
 */
package com.zenranex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class ConnectorServer {
    /** Whether the paid balance covers a consume; false unless a test sets it. */
    public volatile boolean paid;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** Order id to its product, user and whether it was consumed. */
    private final Map<String, JsonObject> orders = new HashMap<>();

    public ConnectorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> answer(exchange, this::login));
        server.createContext("/order", exchange -> answer(exchange, this::order));
        server.createContext("/consume", exchange -> answer(exchange, this::consume));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JsonObject login(JsonObject req) {
        String openId = text(req, "openId");
        if (openId.isEmpty() || text(req, "accessToken").isEmpty()) {
            return code("0");
        }
        String userId = userIds.computeIfAbsent(openId, key -> String.valueOf(10000 + userIds.size()));
        String sessionId = UUID.randomUUID().toString();
        sessions.put(userId, sessionId);
        JsonObject rsp = code("1");
        rsp.addProperty("userId", userId);
        rsp.addProperty("sessionId", sessionId);
        return rsp;
    }

    private synchronized JsonObject order(JsonObject req) {
        if (!signedIn(req)) {
            return code("0");
        }
        String order = UUID.randomUUID().toString();
        JsonObject kept = new JsonObject();
        kept.addProperty("product", text(req, "productId"));
        kept.addProperty("userId", text(req, "userId"));
        orders.put(order, kept);
        return withOrder(order);
    }

    private synchronized JsonObject consume(JsonObject req) {
        String order = text(req, "order");
        JsonObject kept = orders.get(order);
        if (!paid || !signedIn(req) || kept == null || kept.has("consumed")
                || !text(kept, "userId").equals(text(req, "userId"))) {
            return code("0");
        }
        kept.addProperty("consumed", true);
        return withOrder(order);
    }

    private boolean signedIn(JsonObject req) {
        String sessionId = sessions.get(text(req, "userId"));
        return sessionId != null && sessionId.equals(text(req, "sessionId"));
    }

    private void answer(HttpExchange exchange, Function<JsonObject, JsonObject> handler) throws IOException {
        JsonObject req;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            req = gson.fromJson(reader, JsonObject.class);
        }
        byte[] body = handler.apply(req == null ? new JsonObject() : req).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static JsonObject code(String code) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", code);
        return rsp;
    }

    private static JsonObject withOrder(String order) {
        JsonObject rsp = code("1");
        rsp.addProperty("order", order);
        return rsp;
    }
}
