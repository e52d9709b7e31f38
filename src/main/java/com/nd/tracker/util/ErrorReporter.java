/*
 * Passes numeric error codes to an EventCallback on a dedicated background thread. startWorker
 * must be called first and creates the "exp_helper" HandlerThread only once. Until then, and
 * whenever no callback is set, reportCode returns without posting anything. The read-write lock
 * guards the callback reference, and each delivery takes the read lock on the worker thread.
 */
package com.nd.tracker.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.nd.tracker.EventCallback;
import com.nd.tracker.debug.DebugFlags;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ErrorReporter {

    private static Handler handler;
    private static boolean started;

    private static EventCallback reporter;
    private static ReadWriteLock lock = new ReentrantReadWriteLock(false);

    public static void startWorker() {
        if (!started) {
            HandlerThread thread = new HandlerThread("exp_helper");
            thread.start();
            handler = new Handler(thread.getLooper());
            started = true;
        }
    }

    /**
     * Checks the callback before posting so no task is queued when there is nothing to call; it is
     * checked again on the worker thread, where it may have changed.
     */
    public static synchronized void reportCode(final int code) {
        if (!started) {
            return;
        }
        try {
            lock.readLock().lock();
            if (reporter == null) {
                return;
            }
        } finally {
            lock.readLock().unlock();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        try {
                            lock.readLock().lock();
                            if (reporter != null) {
                                try {
                                    // The code is passed as decimal text, so 1 becomes "1".
                                    reporter.accept("" + code);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // In beta mode the exception is rethrown; the outer catch
                                    // prints it again and rethrows it out of run() on the worker
                                    // thread.
                                    if (DebugFlags.getBeta()) {
                                        throw ex;
                                    }
                                }
                            }
                        } finally {
                            lock.readLock().unlock();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    if (DebugFlags.getBeta()) {
                        throw ex;
                    }
                }
            }
        });
    }

    public static void report(int code) {
        reportCode(code);
    }
}
