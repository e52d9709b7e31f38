package com.nd.tracker.debug;

import com.nd.tracker.log.Logger;
import com.nd.tracker.util.ServerConfig;

/**
 * Off by default; the beta flag only changes when setBeta is called.
 */
public class DebugFlags {
    private static boolean beta = false;
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Turns the Logger on or off with the flag; while on, internal exceptions are rethrown.
     */
    public static void setDebug(boolean debug) {
        DebugFlags.debug = debug;
        Logger.setEnabled(debug);
    }

    public static boolean getBeta() {
        return beta;
    }

    /**
     * Enabling switches ServerConfig.baseUrl to the beta URL. Disabling leaves baseUrl as it is.
     */
    public static void setBeta(boolean beta) {
        DebugFlags.beta = beta;
        if (DebugFlags.beta) {
            ServerConfig.baseUrl = ServerConfig.betaBaseUrl;
        }
    }
}
