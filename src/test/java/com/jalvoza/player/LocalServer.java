/*
 * Starts an HTTP server on a free loopback port as soon as it is built. serve and redirect
 * register handlers per path and return the server, so calls can be chained. The server runs until
 * close stops it.
 */
package com.jalvoza.player;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

/** A small HTTP server on 127.0.0.1 for the tests: fixed bytes under a path, a redirect, or a 404. */
final class LocalServer implements AutoCloseable {
    final HttpServer server;

    LocalServer() {
        try {
            // Port 0 lets the OS choose a free port, and backlog 0 leaves the default backlog.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.start();
    }

    String url(String path) {
        // The port is read from the bound address, because the OS chose it.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    LocalServer serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The response length is the body's length, so clients can see how many bytes to
            // expect.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return this;
    }

    LocalServer redirect(String path, String location) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Location", location);
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        return this;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
