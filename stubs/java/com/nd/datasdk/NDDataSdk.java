// Stand-in for the data SDK's collector (com.nd.datasdk.NDDataSdk), a native library that posts
// the tracker's JSON batches to the collect endpoint. Written in Java here: "loading the library"
// only marks it ready, init keeps the endpoint, and sendBigDataJni POSTs the batch to it over HTTP
// and reports whether the server took it (2xx), keeping the reason when not.
package com.nd.datasdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class NDDataSdk {
    private static final int TIMEOUT_MS = 15000;

    private static volatile boolean libraryLoaded;
    private static volatile URL endpoint;
    private static volatile String lastError = "";

    private NDDataSdk() {
    }

    public static void loadLibrary() {
        libraryLoaded = true;
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    public static boolean isInitialized() {
        return endpoint != null;
    }

    /**
     * Sets the collect endpoint. port is used when url names none. A url that is not http(s)
     * leaves the SDK uninitialized.
     */
    public static synchronized boolean init(String url, int port) {
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                lastError = "Unsupported collect url " + url;
                return false;
            }
            if (parsed.getPort() == -1 && port > 0) {
                parsed = new URL(protocol, parsed.getHost(), port, parsed.getFile());
            }
            endpoint = parsed;
            return true;
        } catch (MalformedURLException e) {
            lastError = "Invalid collect url " + url + ": " + e.getMessage();
            return false;
        }
    }

    /**
     * Posts json to the endpoint. With wait true the call returns the outcome; with wait false
     * the post runs on its own thread and true means it was handed off.
     */
    public static boolean sendBigDataJni(final String json, boolean wait) {
        final URL target = endpoint;
        if (target == null) {
            lastError = "Not initialized";
            return false;
        }
        if (!wait) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    post(target, json);
                }
            }, "NDDataSdk-send").start();
            return true;
        }
        return post(target, json);
    }

    public static String getLastErrorJni() {
        return lastError;
    }

    private static boolean post(URL target, String json) {
        HttpURLConnection connection = null;
        try {
            byte[] body = json.getBytes("UTF-8");
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                in.close();
            }
            if (code >= 200 && code < 300) {
                lastError = "";
                return true;
            }
            lastError = "HTTP " + code + " from " + target;
            return false;
        } catch (IOException e) {
            lastError = e.toString();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
