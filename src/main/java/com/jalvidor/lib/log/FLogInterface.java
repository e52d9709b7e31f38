package com.jalvidor.lib.log;

/**
 * A logger that FLog forwards to.
 */
public interface FLogInterface {

    void d(String tag, String msg);

    /**
     * Logs a line that is always written to the log file, whatever the debug setting.
     */
    void f(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable t, String msg);

    void wtf(String tag, String msg);

    void wtf(String tag, Throwable t, String msg);

    /**
     * @param writeNow whether the line is to be uploaded at once
     */
    void wtf(String tag, String msg, boolean writeNow);

    void wtf(String tag, Throwable t, String msg, boolean writeNow);

    void setLogUpload(boolean enable);

    boolean isLogNeedUpload();

    /**
     * Fetches the log settings (for example whether logs are to be uploaded) from the server.
     */
    void requestLogConfig();

    /**
     * The path of the file currently being written, which must not be packed or deleted.
     */
    String getCurrentLogPath();
}
