/*
 * Holds the host Application in a static field; getApplication returns null until setApplication
 * has been called.
 */
package com.nd.tracker.util;

import android.app.Application;

public final class ActivityTracker {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        ActivityTracker.application = application;
    }
}
