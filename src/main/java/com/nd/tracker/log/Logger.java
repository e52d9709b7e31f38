/*
 * Static front for a single LogSink, logcat by default. Debug and warn are dropped until
 * setEnabled(true) has been called, because enabled starts false, while error and
 * errorWithThrowable always reach the sink.
 */
package com.nd.tracker.log;

public final class Logger {
    private static boolean enabled;
    private static LogSink sink = new LogcatSink();

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            sink.debug(msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            sink.warn(msg);
        }
    }

    public static void error(String msg) {
        sink.error(msg);
    }

    public static void errorWithThrowable(String msg, Throwable t) {
        sink.errorWithThrowable(msg, t);
    }
}
