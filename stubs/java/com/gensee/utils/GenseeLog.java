// Stand-in for the Gensee SDK's GenseeLog (com.gensee.utils): the SDK's log, written to logcat
// under the tag "GenseeLog".
package com.gensee.utils;

import android.util.Log;

public final class GenseeLog {
    private static final String TAG = "GenseeLog";

    private GenseeLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
