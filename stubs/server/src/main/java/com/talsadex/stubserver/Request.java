/*
 * Part of the stand-in REST server: one request's query, form or JSON body, multipart parts and the
 * student its token belongs to.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String path;
    public final String method;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    public JsonObject json;
    public final byte[] body;
    public final String token;
    private final Store store;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        path = exchange.getRequestURI().getPath();
        method = exchange.getRequestMethod();
        token = exchange.getRequestHeaders().getFirst("token");
        parseQuery(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/json") && !text.isEmpty()) {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(text);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params, files, fileNames);
        }
    }

    /** A parameter, or "" when it is missing. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A parameter that must be present. */
    public String required(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) throw new StubServer.ApiError(name + "不能为空");
        return value;
    }

    /** One page of records (pageNo from 1, 0 taken as 1; all records without a pageSize) in the page
     *  object the app reads: records, total, size, current, pages. */
    public JsonObject page(List<? extends JsonElement> records) {
        int size = param("pageSize").isEmpty() ? Math.max(records.size(), 1) : Math.max(Integer.parseInt(param("pageSize")), 1);
        int current = param("pageNo").isEmpty() ? 1 : Math.max(Integer.parseInt(param("pageNo")), 1);
        JsonArray page = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(records.size(), current * size); i++) page.add(records.get(i));
        return Store.obj("records", page, "total", records.size(), "size", size, "current", current,
                "pages", (records.size() + size - 1) / size, "searchCount", true);
    }

    /** The student whose main or device token this request carries, or null. */
    public JsonObject student() {
        return token == null || token.isEmpty() ? null : store.studentByToken(token);
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
