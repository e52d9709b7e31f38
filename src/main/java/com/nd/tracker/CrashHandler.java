/*
 * Records uncaught exceptions as type-2 errors through SessionController, attaching the throwable
 * only when includeDetail is set, then passes each one on to the default handler that was
 * installed before this one, if any.
 */
package com.nd.tracker;

/**
 * Record crash into {@link DataStore}.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static boolean includeDetail;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        // If a CrashHandler is already the default, this instance is not registered and keeps no
        // previous handler.
        if (h instanceof CrashHandler) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SessionController.recordError(2, includeDetail ? ex : null);
        if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
