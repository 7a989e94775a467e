/*
 * Stand-in for the app's REST server, which is not part of the project: a small working replacement
 * (JDK HttpServer + Gson). Every reply is computed from the request and an in-memory store seeded from
 * store.json, in the envelope that the app's BaseEntity reads: {code, message, result, success}.
 * A request without a valid token gets code -1 (logged out). Start: java ... StubServer <port>
 */
package com.talsadex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    /** One path's work: returns the result to wrap, or throws ApiError. */
    public interface Route {
        Object handle(Request request);
    }

    /** A refusal: its code and message go to the envelope. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }

        public ApiError(String message) {
            this(500, message);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> open = new HashMap<>();
    private final Map<String, Route> guarded = new HashMap<>();
    private final Map<String, RawRoute> raw = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();

    /** A path that writes its own reply (a page, a stored file). */
    public interface RawRoute {
        void handle(HttpExchange exchange, Request request) throws IOException;
    }

    public StubServer(int port) throws IOException {
        store = Store.seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        Account.register(this);
        Home.register(this);
        Teachers.register(this);
        Booking.register(this);
        Lessons.register(this);
        InClass.register(this);
        Reports.register(this);
        Mine.register(this);
        Scores.register(this);
        Oss.register(this);
    }

    /** A path that needs no token. */
    public void open(String path, Route route) {
        open.put(path, route);
    }

    /** A path that needs a valid token; the request knows its student. */
    public void guarded(String path, Route route) {
        guarded.put(path, route);
    }

    public void raw(String prefix, RawRoute route) {
        raw.put(prefix, route);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests being served now: a host waits for none before it reads the screen. */
    public int inFlight() {
        return inFlight.get();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            Request request = new Request(exchange, store);
            String path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, RawRoute> entry : raw.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    entry.getValue().handle(exchange, request);
                    return;
                }
            }
            Route route = open.get(path);
            if (route == null && guarded.containsKey(path)) {
                if (request.student() == null) throw new ApiError(-1, "登录已失效，请重新登录");
                route = guarded.get(path);
            }
            if (route == null) {
                reply(exchange, 404, envelope(404, "没有这个接口: " + path, null));
                return;
            }
            Object result;
            synchronized (store) {
                result = route.handle(request);
            }
            reply(exchange, 200, envelope(200, "操作成功", result));
        } catch (ApiError e) {
            reply(exchange, 200, envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, envelope(500, String.valueOf(e), null));
        } finally {
            exchange.close();
            inFlight.decrementAndGet();
        }
    }

    static JsonObject envelope(int code, String message, Object result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("result", GSON.toJsonTree(result));
        reply.addProperty("success", code == 200);
        return reply;
    }

    static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new StubServer(port).start();
        System.out.println("stub server listening on http://127.0.0.1:" + port);
    }
}
