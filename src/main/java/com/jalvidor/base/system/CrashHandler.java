package com.jalvidor.base.system;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvidor.lib.log.FLog;

/**
 * Process-wide handler for uncaught exceptions: it writes the crash to the app log through FLog
 * and then hands it on to the handler that was installed before it (normally the system's,
 * which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final String appVersion;

    private CrashHandler(Thread.UncaughtExceptionHandler previousHandler, String appVersion) {
        this.previousHandler = previousHandler;
        this.appVersion = appVersion;
    }

    /**
     * Installs the handler once; a second call keeps the one already installed.
     */
    public static void install(Application app) {
        // Without this check, a second install would wrap the first CrashHandler and every crash
        // would be logged twice.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current, readVersion(app)));
    }

    private static String readVersion(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // The version is read once at install time, so the crash path never calls the
            // PackageManager.
            return app.getPackageName() + " " + info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return app.getPackageName();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Logging runs inside try so that, even if FLog throws, finally still hands the crash
            // on and the process ends as before.
            FLog.wtf(TAG, ex, "Uncaught exception in thread \"" + thread.getName() + "\", app " + appVersion);
        } finally {
            // When no handler was set before this one, the crash is only logged.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
        }
    }
}
