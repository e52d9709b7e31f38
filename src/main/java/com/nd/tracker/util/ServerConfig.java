package com.nd.tracker.util;

public class ServerConfig {
    // The collector lives on the app's server, named by the one "eln.server" setting (AppConfig).
    public static String releaseBaseUrl = System.getProperty("eln.server", "http://127.0.0.1:8080/") + "collector/";
    public static String betaBaseUrl = System.getProperty("eln.server", "http://127.0.0.1:8080/") + "collector-beta/";
    /**
     * Starts at the release URL; DebugFlags.setBeta(true) replaces it. Paths are appended straight
     * after the trailing slash.
     */
    public static String baseUrl = releaseBaseUrl;
}
