package com.jalvidor.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import elnserver.ElnServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Test side of the server stand-in (stubs/server/ElnServer.java): one per JVM, found through the
 * "eln.server" setting, which it sets when it starts one. Talks to it over HTTP, so every
 * Robolectric sandbox reaches the same server.
 */
public final class Server {
    private Server() {
    }

    /**
     * Synchronized so two threads starting at once can't start two servers. The system property
     * marks a running server because every Robolectric sandbox sees the same JVM properties, while
     * each sandbox gets its own copy of static fields.
     */
    public static synchronized void ensureStarted() {
        if (System.getProperty("eln.server") == null) {
            try {
                System.setProperty("eln.server", ElnServer.start(0, Paths.get("stubs/server/seed")).url());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The answer the server gives to METHOD path from now on. */
    public static void seed(String method, String path, int status, String json) {
        // Gives the path exactly one leading slash, so "api/a" and "/api/a" seed the same route.
        // For example, seed("GET", "api/a", 404, json) sends PUT __seed/GET/api/a?status=404.
        call("PUT", "__seed/" + method + (path.startsWith("/") ? path : "/" + path) + "?status=" + status, json);
    }

    public static void seed(String method, String path, String json) {
        seed(method, path, 200, json);
    }

    /** JSON array of the requests recorded so far: {method, path, query, body}. */
    public static String requests() {
        return call("GET", "__requests", null);
    }

    public static void clearRequests() {
        call("DELETE", "__requests", null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit. On timeout, the message carries the recorded requests to show what the
        // app did ask for.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; requests: " + requests());
            }
            // Runs callbacks that network threads posted to the main looper, so the next check can
            // see their effect.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more pass runs whatever the satisfied condition left queued. With a condition that
        // is always true, waitFor only idles the looper once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String call(String method, String path, String body) {
        ensureStarted();
        try {
            // Paths are appended with no separator, so the "eln.server" value must end with "/".
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("eln.server") + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A 204 reply has no body.
            if (c.getResponseCode() == 204) {
                return "";
            }
            // HttpURLConnection throws IOException here for a status of 400 or more, which
            // surfaces as IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
