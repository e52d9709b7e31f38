/*
 * A static logging front that forwards every call to one pluggable FLogInterface set with
 * setLogInterface. Until one is set, or after it is set to null, each call does nothing,
 * isLogNeedUpload returns false and getCurrentLogPath returns null.
 */
package com.jalvidor.lib.log;

public final class FLog {

    /**
     * Shared by all callers, so replacing it redirects every later call at once.
     */
    private static FLogInterface logImpl = null;

    /**
     * Passing null turns all logging off again.
     */
    public static void setLogInterface(FLogInterface log) {
        logImpl = log;
    }

    public static FLogInterface getLogInterface() {
        return logImpl;
    }

    public static void d(String tag, String msg) {
        if (logImpl != null) {
            logImpl.d(tag, msg);
        }
    }

    public static void f(String tag, String msg) {
        if (logImpl != null) {
            logImpl.f(tag, msg);
        }
    }

    public static void e(String tag, Throwable t, String msg) {
        if (logImpl != null) {
            logImpl.e(tag, t, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logImpl != null) {
            logImpl.e(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        if (logImpl != null) {
            logImpl.wtf(tag, msg);
        }
    }

    public static void wtf(String tag, Throwable t, String msg) {
        if (logImpl != null) {
            logImpl.wtf(tag, t, msg);
        }
    }

    public static void wtf(String tag, String msg, boolean upload) {
        if (logImpl != null) {
            logImpl.wtf(tag, msg, upload);
        }
    }

    public static void wtf(String tag, Throwable t, String msg, boolean upload) {
        if (logImpl != null) {
            logImpl.wtf(tag, t, msg, upload);
        }
    }

    /**
     * 设置是否需要上传
     */
    public static void setLogUpload(boolean enable) {
        if (logImpl != null) {
            logImpl.setLogUpload(enable);
        }
    }

    /**
     * Returns false when no implementation is set, so callers treat a missing logger as upload
     * turned off.
     */
    public static boolean isLogNeedUpload(){
        if(logImpl != null){
            return logImpl.isLogNeedUpload();
        }
        return false;
    }

    public static void requestLogConfig() {
        if (logImpl != null) {
            logImpl.requestLogConfig();
        }
    }

    /**
     * Null means no implementation is set, so callers must handle a null path.
     */
    public static String getCurrentLogPath() {
        if (logImpl != null) {
            return logImpl.getCurrentLogPath();
        }
        return null;
    }
}
