/*
 * Part of the stand-in REST server: the in-memory store, seeded from store.json (students, teachers,
 * slots, lessons, hours, books, articles, ...), with the tokens handed out since the start.
 * Times in the data file are marks relative to the server's start, so the data makes sense whenever
 * it starts: a number is minutes from the start (floored to the half hour), a string "days HH:mm" is a
 * clock time so many days from the start's date ("-3 19:00", "0 10:00", "2 18:30").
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
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    public final LocalDateTime started = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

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

    /** The objects of the named array whose field equals value; every object when field is null. */
    public List<JsonObject> all(String array, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array(array)) {
            if (field == null || str(element.getAsJsonObject(), field).equals(value)) found.add(element.getAsJsonObject());
        }
        return found;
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

    /** The time a stored mark stands for. */
    public LocalDateTime time(JsonElement mark) {
        if (mark.getAsJsonPrimitive().isNumber()) {
            LocalDateTime base = started.withMinute(started.getMinute() / 30 * 30);
            return base.plusMinutes(mark.getAsLong());
        }
        String[] parts = mark.getAsString().trim().split("\\s+");
        return started.toLocalDate().plusDays(Long.parseLong(parts[0])).atTime(LocalTime.parse(parts[1]));
    }

    /** The "days HH:mm" mark of a time. */
    public String mark(LocalDateTime time) {
        return ChronoUnit.DAYS.between(started.toLocalDate(), time.toLocalDate()) + " " + time.format(HM);
    }

    /** A field as a string, "" when missing or null. */
    public static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An object from name, value pairs; strings, numbers, booleans and JSON values are taken. */
    public static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String name = (String) pairs[i];
            if (value instanceof JsonElement) object.add(name, (JsonElement) value);
            else if (value instanceof Number) object.addProperty(name, (Number) value);
            else if (value instanceof Boolean) object.addProperty(name, (Boolean) value);
            else object.addProperty(name, value == null ? null : value.toString());
        }
        return object;
    }
}
