package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's own backend, its licence server (get_config.php, redeem_code.php,
 * verify_pin.php, delete_playlist.php). It refuses every request, in the shape each caller
 * parses: {"success":false,"message":...}. The app reaches it when the system property
 * "syvaro.backend" holds its URL; start() sets that.
 */
public final class BackendServer {
    private final HttpServer server;

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1 at a free port and points the app's backend calls at it. */
    public static BackendServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            byte[] body = ("{\"success\":false,\"message\":\"" + refusal(name) + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("syvaro.backend", "http://127.0.0.1:" + server.getAddress().getPort());
        return new BackendServer(server);
    }

    private static String refusal(String endpoint) {
        switch (endpoint) {
            case "redeem_code.php": return "Invalid Promo Code";
            case "verify_pin.php": return "Incorrect PIN";
            case "delete_playlist.php": return "Playlist not found";
            default: return "Device not activated";
        }
    }

    public void stop() {
        System.clearProperty("syvaro.backend");
        server.stop(0);
    }
}
