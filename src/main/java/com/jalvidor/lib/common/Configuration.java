package com.jalvidor.lib.common;

/**
 * Process-wide settings filled in by BaseApplication when the application starts.
 */
public class Configuration {

    /**
     * Name of the application's cache directory, ending in "/"; null until BaseApplication.onCreate
     * has run.
     */
    public static String baseCacheDir = null;
}
