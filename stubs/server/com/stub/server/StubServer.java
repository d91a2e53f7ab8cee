// Stands in for the app's back-end server: a small HTTP server (JDK com.sun.net.httpserver) on
// 127.0.0.1 that keeps what it is sent in memory and answers from that, in the envelope the app's
// network layer reads: {"success": true, "data": ...} or {"success": false, "errorCode", "error"}.
package com.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The local stand-in server. Its port is the system property stub.server.port (8090 by default; 0
 * picks a free one). Area route files register handlers for paths with {@link #route} (exact path)
 * or {@link #routePrefix}; every handler shares the in-memory {@link Store}.
 * <pre>
 *   StubServer server = new StubServer(0);
 *   new CoreRoutes().register(server);
 *   server.start();              // then UrlUtils.setHost(server.getBaseUrl())
 * </pre>
 */
public class StubServer {

    /**
     * A set of paths of one area.
     */
    public interface Routes {
        void register(StubServer server);
    }

    /**
     * Answers one request.
     */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final int requestedPort;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixRoutes = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private HttpServer server;

    public StubServer() {
        this(Integer.parseInt(System.getProperty("stub.server.port", "8090")));
    }

    public StubServer(int port) {
        this.requestedPort = port;
    }

    public Store store() {
        return store;
    }

    /**
     * Handles requests to path ("a/b/c", with or without a leading "/").
     */
    public StubServer route(String path, Handler handler) {
        routes.put(strip(path), handler);
        return this;
    }

    /**
     * Handles requests to every path starting with prefix (the longest prefix wins).
     */
    public StubServer routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(strip(prefix), handler);
        return this;
    }

    public StubServer add(Routes area) {
        area.register(this);
        return this;
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:port", the value of the app's server address setting.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.path);
            if (handler == null) {
                String best = null;
                for (String prefix : prefixRoutes.keySet()) {
                    if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                handler = best == null ? null : prefixRoutes.get(best);
            }
            reply = handler == null ? Reply.status(404, "no route: " + request.path) : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * A received request: method, path (without the leading "/"), query and form parameters,
     * headers and body.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = strip(exchange.getRequestURI().getPath());
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            contentType = headers.getOrDefault("content-type", "");
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text());
            }
        }

        private void parseForm(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException ignored) {
                    // UTF-8 is always there
                }
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The body as a JSON object (an empty one for no body).
         */
        public JsonObject json() {
            String text = text().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        /**
         * A query or form parameter, else a top-level field of a JSON body.
         */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (contentType.startsWith("application/json")) {
                JsonElement e = json().get(name);
                return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /**
     * An answer: status, content type and body.
     */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /**
         * {"success": true, "data": data}; data is a string, a JsonElement, or anything Gson writes.
         */
        public static Reply ok(Object data) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("success", true);
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return json(envelope);
        }

        /**
         * {"success": false, "errorCode": code, "error": message}.
         */
        public static Reply error(int errorCode, String message) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("success", false);
            envelope.addProperty("errorCode", errorCode);
            envelope.addProperty("error", message);
            return json(envelope);
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * What the server keeps: named collections of JSON objects by id, and files by id.
     */
    public static final class Store {
        private final Map<String, Map<String, JsonObject>> collections = new ConcurrentHashMap<>();
        private final Map<String, byte[]> files = new ConcurrentHashMap<>();

        private Map<String, JsonObject> collection(String name) {
            return collections.computeIfAbsent(name, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
        }

        public void put(String collection, String id, JsonObject object) {
            collection(collection).put(id, object);
        }

        public JsonObject get(String collection, String id) {
            return collection(collection).get(id);
        }

        public JsonObject remove(String collection, String id) {
            return collection(collection).remove(id);
        }

        /**
         * A copy of the collection's objects in the order they were first put.
         */
        public List<JsonObject> all(String collection) {
            Map<String, JsonObject> c = collection(collection);
            synchronized (c) {
                return new ArrayList<>(c.values());
            }
        }

        public void putFile(String id, byte[] data) {
            files.put(id, data);
        }

        public byte[] getFile(String id) {
            return files.get(id);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
