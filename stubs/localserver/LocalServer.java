package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the servers the app talks to, on this machine (JDK HTTP server): the Aliyun OSS
 * bucket store (path-style PUT /bucket/key, answered 200 with ETag and request id as OSS does),
 * the Aliyun SLS log store's web tracking (POST /logstores/{logstore}/track) and the app
 * backend's POST /la/push/token/save (answered {}). It stores and prints what it takes; anything
 * else is 404.
 */
public final class LocalServer {

    /** One request the server took. */
    public static final class Entry {
        public final String method;
        public final String path;
        public final byte[] body;

        Entry(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + path + " (" + body.length + " bytes)";
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static LocalServer running;

    private final HttpServer server;

    private LocalServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the port of baseUrl; while one runs, returns it. */
    public static synchronized LocalServer start(String baseUrl) {
        if (running == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl).getPort()), 0);
                server.createContext("/", LocalServer::handle);
                server.start();
                running = new LocalServer(server);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen for " + baseUrl, e);
            }
        }
        return running;
    }

    /** Stops the running server: later requests are refused. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static List<Entry> entries() {
        synchronized (ENTRIES) {
            return new ArrayList<>(ENTRIES);
        }
    }

    public static void clear() {
        synchronized (ENTRIES) {
            ENTRIES.clear();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String[] parts = path.substring(1).split("/", -1);
        byte[] reply = new byte[0];
        if ("PUT".equals(method) && parts.length >= 2 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
        } else if ("POST".equals(method) && parts.length == 3 && "logstores".equals(parts[0])
                && "track".equals(parts[2])) {
            // SLS answers an empty 200
        } else if ("POST".equals(method) && "/la/push/token/save".equals(path)) {
            reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Entry entry = new Entry(method, path, body);
        synchronized (ENTRIES) {
            ENTRIES.add(entry);
        }
        System.out.println("[LocalServer] stored " + entry);
        exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
