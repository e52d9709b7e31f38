/*
 * Sends every message to Android logcat under the fixed tag "CloudAtlas", mapping debug, warn and
 * both error levels to Log.d, Log.w and Log.e.
 */
package com.nd.tracker.log;

import android.util.Log;

public final class LogcatSink implements LogSink {

    @Override
    public void debug(String msg) {
        Log.d("CloudAtlas", msg);
    }

    @Override
    public void warn(String msg) {
        Log.w("CloudAtlas", msg);
    }

    @Override
    public void error(String msg) {
        Log.e("CloudAtlas", msg);
    }

    @Override
    public void errorWithThrowable(String msg, Throwable t) {
        Log.e("CloudAtlas", msg, t);
    }
}
