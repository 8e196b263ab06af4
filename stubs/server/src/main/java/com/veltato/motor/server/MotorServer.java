// Stand-in for the app's backend (the v1 REST API, the wx device / mall / service API and the telematics
// service): a plain HTTP server on 127.0.0.1 that the app reaches through the setting
// -Dmotor.server=http://127.0.0.1:8377. It answers from what it was sent and holds (Store) and, for the
// catalogue the app only reads, from src/main/resources/catalogue.json. Nothing here calls out.
package com.veltato.motor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Starts the server and turns each exchange into a {@link Request} for {@link Routes}; writes the answer
 * as JSON (HTTP 200; failures are told in the envelope's {@code error}, the way the app reads them).
 */
public class MotorServer {

    public static final int DEFAULT_PORT = 8377;

    /** Leading path parts that only name the host's service; routing works on what follows them. */
    static final String[] PREFIXES = {"/mall", "/moto/api/data", "/api/data", "/api/v1/wl/twm/hbase", "/wx/wx", "/v1"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(System.getProperty("port", String.valueOf(DEFAULT_PORT)));
        Routes routes = new Routes(new Store(Store.Catalogue.load()));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(routes, exchange));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("motor backend stand-in on http://127.0.0.1:" + port
                + "  (start the app with -Dmotor.server=http://127.0.0.1:" + port + ")");
    }

    private static void serve(Routes routes, HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Request request = read(exchange);
            synchronized (routes) {
                answer = routes.handle(request);
            }
            System.out.println(request.method + " " + exchange.getRequestURI() + " -> " + summary(answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Routes.fail("SERVER_ERROR", "服务器错误: " + e);
        }
        boolean file = answer instanceof byte[];
        byte[] body = file ? (byte[]) answer : JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String summary(Object answer) {
        if (answer instanceof JSONObject) {
            JSONObject envelope = (JSONObject) answer;
            String error = envelope.containsKey("error") ? envelope.getString("error") : envelope.getString("status");
            return (error == null || error.isEmpty() ? "ok" : error) + " " + envelope.getString(
                    envelope.containsKey("message") ? "message" : "msg");
        }
        return String.valueOf(answer);
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        request.telematics = path.startsWith("/moto/api/data") || path.startsWith("/api/data")
                || path.startsWith("/api/v1/wl/twm");
        request.shop = path.startsWith("/wx/") || path.startsWith("/mall/");
        request.tail = tail(path);
        request.token = exchange.getRequestHeaders().getFirst("X-API-Key");
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/form-data")) {
            request.file = filePart(raw, type.substring(type.indexOf("boundary=") + 9));
        } else if (!body.trim().isEmpty()) {
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parseForm(body, request.params);
            } else {
                Object parsed = JSON.parse(body);
                if (parsed instanceof JSONObject) {
                    request.params.putAll((JSONObject) parsed);
                } else {
                    request.params.put("body", parsed);
                }
            }
        }
        return request;
    }

    /** The meaningful tail of a path: service prefixes and the trailing slash taken off. */
    static String tail(String path) {
        String p = path.replaceAll("/+", "/");
        boolean stripped = true;
        while (stripped) {
            stripped = false;
            for (String prefix : PREFIXES) {
                if (p.equals(prefix) || p.startsWith(prefix + "/")) {
                    p = p.substring(prefix.length());
                    stripped = true;
                }
            }
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? "/" : p;
    }

    /** The content of the form's "file" part of a multipart body, or null. */
    private static byte[] filePart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"file\"")) {
                String content = part.substring(start + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static void parseForm(String raw, JSONObject into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    /** One request as the routes see it. */
    static class Request {
        String method;
        /** The path without its service prefix, e.g. "/user/login", "/brand/listAll", "/travelList". */
        String tail;
        /** Sent to the telematics service ({status, msg, data} answers). */
        boolean telematics;
        /** Sent to the wx (device / mall / service) API rather than v1. */
        boolean shop;
        String token;
        /** "http://host:port" as the caller reached this server. */
        String host;
        /** The uploaded file of a multipart request. */
        byte[] file;
        /** Query, form and JSON body parameters together. */
        final JSONObject params = new JSONObject(true);

        String param(String... names) {
            for (String name : names) {
                String value = params.getString(name);
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
            return null;
        }
    }
}
