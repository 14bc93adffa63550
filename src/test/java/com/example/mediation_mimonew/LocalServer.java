package com.example.mediation_mimonew;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** A server on 127.0.0.1 that answers the app's requests in a test; https requests go to it too. */
public class LocalServer implements AutoCloseable {
    public final HttpServer server;
    /** Each request: its path and query, then the body after a blank line. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        // Port 0 takes any free port; the one actually used is read back from the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        // The port goes through a system property because the stream handler is set once per JVM
        // and must find whichever server runs now.
        System.setProperty("test.https.port", String.valueOf(server.getAddress().getPort()));
        // setURLStreamHandlerFactory throws an Error on a second call, which is caught below;
        // returning null for other protocols keeps the JDK's own handlers.
        try {
            // Once per JVM; the handler reads the port of the server running now.
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Only path and query are kept, so any https host reaches this server over
                    // plain http.
                    return new URL("http://127.0.0.1:" + System.getProperty("test.https.port") + u.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // set by an earlier test class
        }
    }

    /** Answers requests under path with what answer makes of the request text. */
    public LocalServer answer(String path, int code, String contentType, Function<String, byte[]> answer) {
        server.createContext(path, exchange -> {
            // The record reads "/path?query", a blank line, then the body, e.g.
            // "/session?x=1\n\n".
            String request = exchange.getRequestURI() + "\n\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            byte[] body = answer.apply(request);
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // An empty body is sent with length 0, which HttpServer sends as chunked.
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds, as background answers arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so posted
        // answers run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the last round before failing.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @Override
    public void close() {
        // stop(0) closes without waiting for exchanges still running.
        server.stop(0);
    }
}
