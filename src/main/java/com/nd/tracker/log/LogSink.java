/*
 * Four-level log destination; Logger forwards every message to one implementation of it.
 */
package com.nd.tracker.log;

public interface LogSink {
    void debug(String msg);

    void warn(String msg);

    void error(String msg);

    void errorWithThrowable(String msg, Throwable t);
}
