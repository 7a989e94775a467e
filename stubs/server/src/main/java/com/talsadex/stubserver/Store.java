/*
 * Part of the stand-in REST server: the in-memory store, seeded from store.json (students, teachers,
 * slots, lessons, hours, books, articles, ...), with the tokens handed out since the start.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    public final JsonObject data;
    /** token -> student id, for main logins and device logins apart */
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> deviceTokens = new HashMap<>();
    /** phone -> the last code sent to it */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    Store(JsonObject data) {
        this.data = data;
    }

    static Store seed() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/store.json")) {
            return new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    public JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of the named array whose field equals value, or null. */
    public JsonObject find(String array, String field, String value) {
        for (JsonElement element : array(array)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Like find, but a missing object is refused with message. */
    public JsonObject get(String array, String field, String value, String message) {
        JsonObject object = find(array, field, value);
        if (object == null) throw new StubServer.ApiError(message);
        return object;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonObject studentByToken(String token) {
        String id = tokens.containsKey(token) ? tokens.get(token) : deviceTokens.get(token);
        return id == null ? null : find("students", "id", id);
    }
}
