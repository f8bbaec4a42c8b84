// Stand-in for the servers the app calls (club back-end, tourism, traffic, geocoding): one small HTTP server on
// 127.0.0.1 port 80, to which stubs/hosts points their names. Each answers from in-memory state seeded from stubs/data.
package com.zendania.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StandIns {

    private static HttpServer server;
    /** The club's back-end server, fresh from its seed data at each {@link #start()}. */
    public static Rapture rapture;

    private StandIns() {
    }

    /** Starts the servers once, and seeds their state anew each time. */
    public static synchronized void start() {
        rapture = new Rapture("stubs/data/rapture.xml");
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(address(), 80), 50);
        } catch (IOException e) {
            throw new IllegalStateException("can't listen on port 80", e);
        }
        server.createContext("/wrs/RacvRs/getData", exchange -> {
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            answer(exchange, 200, "application/xml; charset=UTF-8", rapture.handle(body).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/wrs/RacvRs/getImage/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] image = rapture.image(path.substring(path.lastIndexOf('/') + 1));
            answer(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
        });
        route("/maps/api/geocode/json", Geocoding::answer);
        route("/getTrafficRoute/", new Traffic("stubs/data/traffic.xml"));
        route("/accommodation", new Tourism("stubs/data/accommodation.xml"));
        server.setExecutor(null);
        server.start();
    }

    /** The address the hosts file (-Djdk.net.hosts.file) gives the servers' names: 127.0.0.1 in stubs/hosts. */
    private static String address() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(hosts))) {
            if (line.matches("\\d+\\.\\d+\\.\\d+\\.\\d+\\s.*")) {
                return line.split("\\s+")[0];
            }
        }
        return "127.0.0.1";
    }

    /** Registers a handler for a path, for the other stand-ins. */
    static synchronized void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
