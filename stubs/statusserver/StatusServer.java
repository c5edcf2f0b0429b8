// Stand-in for the status server, which can't be had here. It serves, over HTTP on this machine,
// the status document from a file that the person running it writes, read anew on each request.
// Run: java stubs/statusserver/StatusServer.java FILE [PORT]   (8642 by default, the app's setting)
package statusserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StatusServer {

    public static final int DEFAULT_PORT = 8642;

    private final HttpServer server;

    public StatusServer(final Path document, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/status.json", exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = Files.readAllBytes(document);
            } catch (IOException e) {
                body = ("No document: " + e.getMessage()).getBytes("UTF-8");
                status = 404;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: StatusServer FILE [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new StatusServer(Paths.get(args[0]), port);
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + port + "/status.json");
    }
}
