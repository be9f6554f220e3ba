/*
 * Stand-in for the content server that themes and frames are downloaded from. For a folder's path it
 * answers its entries' names, one a line, sorted; for a file, its bytes; else 404.
 * Run: java stubs/host/stubs/ContentServer.java <folder> <port>
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ContentServer {

    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = new byte[0];
            int status = 200;
            if (file.isDirectory()) {
                String[] names = file.list();
                Arrays.sort(names);
                StringBuilder listing = new StringBuilder();
                for (String name : names) {
                    listing.append(name).append('\n');
                }
                body = listing.toString().getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://localhost:" + args[1] + "/");
    }
}
