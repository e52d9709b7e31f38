// Stand-in for the JPush client's Logger (cn.jpush.android.util). Logs to logcat under the tag
// "JPush" while debug mode is on (JPushInterface.setDebugMode). The obfuscated client calls many
// of its forms with no arguments; those log where they were called from, so a trace still shows
// the path taken. b is verbose, d debug and e error.
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "JPush";
    private static volatile boolean enabled;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void verbose() {
        log(Log.VERBOSE, null, null);
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void debug() {
        log(Log.DEBUG, null, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn() {
        log(Log.WARN, null, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error() {
        log(Log.ERROR, null, null);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** An exception was caught where this is called. */
    public static void exception() {
        log(Log.ERROR, null, "exception caught");
    }

    public static void b() {
        log(Log.VERBOSE, null, null);
    }

    public static void b(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void e() {
        log(Log.ERROR, null, null);
    }

    private static void log(int priority, String tag, String msg) {
        if (!enabled) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (tag != null && !tag.isEmpty()) {
            text.append('[').append(tag).append("] ");
        }
        if (msg != null && !msg.isEmpty()) {
            text.append(msg);
        } else {
            text.append("at ").append(caller());
        }
        Log.println(priority, TAG, text.toString());
    }

    /** The first stack frame outside this class. */
    private static String caller() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (!frame.getClassName().equals(Logger.class.getName())) {
                return frame.getClassName() + "." + frame.getMethodName() + ":" + frame.getLineNumber();
            }
        }
        return "?";
    }
}
