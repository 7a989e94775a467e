/*
 * Part of the stand-in REST server: the object storage (OSS) side. /simsApp/queryPortalStsInfo hands
 * out temporary credentials in the form the OSS SDK's OSSAuthCredentialsProvider reads, and names this
 * server as the endpoint; the bucket then stores what the SDK puts under the object's key (the app's
 * keys start with its environment's folder) and serves it back by GET, so the pictures load.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.talsadex.stubserver.Store.obj;

final class Oss {
    private Oss() {
    }

    static void register(StubServer server) {
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        Map<String, String> types = new ConcurrentHashMap<>();
        server.raw("/simsApp/queryPortalStsInfo", (exchange, request) -> {
            String token = server.store.newToken();
            tokens.add(token);
            JsonObject sts = obj("StatusCode", 200, "AccessKeyId", "STS." + token.substring(0, 16),
                    "AccessKeySecret", server.store.newToken(), "SecurityToken", token,
                    "Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString(),
                    "Endpoint", "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + server.port());
            StubServer.send(exchange, 200, "application/json; charset=utf-8", StubServer.GSON.toJson(sts).getBytes(StandardCharsets.UTF_8));
        });
        StubServer.RawRoute bucket = (exchange, request) -> {
            if (request.method.equals("PUT")) {
                String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
                if (token == null || !tokens.contains(token)) {
                    error(exchange, 403, "InvalidAccessKeyId", "临时凭证无效");
                    return;
                }
                objects.put(request.path, request.body);
                types.put(request.path, String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
                StubServer.send(exchange, 200, "text/plain", new byte[0]);
            } else if (objects.containsKey(request.path)) {
                StubServer.send(exchange, 200, types.get(request.path), objects.get(request.path));
            } else {
                error(exchange, 404, "NoSuchKey", "没有这个文件");
            }
        };
        for (String folder : new String[]{"/test/", "/pre/", "/prod/"}) server.raw(folder, bucket);
    }

    /** An error in the XML form the OSS SDK reads. */
    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>";
        StubServer.send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
