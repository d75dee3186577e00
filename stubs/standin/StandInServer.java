/*
 * Stand-in for the OneSDK server, the notice server and the analytics collector (none can be had
 * here): one small HTTP server on 127.0.0.1 that the app reaches through its own settings
 * (meta-data bt_one_server_url, sdkSaServerUrl, and NetService's "notice" base URL).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    /** Starts the server on 127.0.0.1:port once; later calls keep the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new OneServerHandler());
        server.createContext("/pushData/", new AnalyticsHandler());
        server.createContext("/notice/", new NoticeHandler());
        server.start();
    }

    /** Every request received, as "path body", in order. */
    public static List<String> requests() {
        return REQUESTS;
    }

    /** Reads the request body and records the request. */
    public static String body(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        REQUESTS.add(exchange.getRequestURI() + " " + body);
        return body;
    }

    public static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
