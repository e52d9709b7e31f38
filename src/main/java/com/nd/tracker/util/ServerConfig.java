package com.nd.tracker.util;

public class ServerConfig {
    public static String releaseBaseUrl = "http://collector-release.example/";
    public static String betaBaseUrl = "http://collector-beta.example/";
    /**
     * Starts at the release URL; DebugFlags.setBeta(true) replaces it. Paths are appended straight
     * after the trailing slash.
     */
    public static String baseUrl = releaseBaseUrl;
}
