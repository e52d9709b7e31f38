package com.jalvidor.lib.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared threads: the UI handler, one background "protocol" thread for short ordered
 * jobs, and a pool of worker threads for longer tasks (downloads, log packing and upload).
 */
public final class ThreadPool {

    private static final int POOL_SIZE = 5;
    private static final long KEEP_ALIVE_SECONDS = 30;

    private static volatile Handler uiHandler;
    private static volatile Handler protocolHandler;
    private static volatile ThreadsExecutor executor;

    private ThreadPool() {
    }

    /**
     * A Handler on the main thread.
     */
    public static Handler getUIHandler() {
        if (uiHandler == null) {
            synchronized (ThreadPool.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return uiHandler;
    }

    /**
     * A Handler on a single background thread; jobs posted to it run one after another in order.
     */
    public static Handler getProtocolHandler() {
        if (protocolHandler == null) {
            synchronized (ThreadPool.class) {
                if (protocolHandler == null) {
                    HandlerThread thread = new HandlerThread("protocol");
                    thread.start();
                    protocolHandler = new Handler(thread.getLooper());
                }
            }
        }
        return protocolHandler;
    }

    /**
     * The worker pool; tasks that are com.jalvidor.lib.thread.Runnable run under their own name and
     * priority.
     */
    public static ThreadsExecutor getThreadsExecutor() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    ThreadsExecutor e = new ThreadsExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<java.lang.Runnable>(), new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger(1);

                        @Override
                        public Thread newThread(java.lang.Runnable r) {
                            Thread t = new Thread(r, "pool-" + count.getAndIncrement());
                            t.setDaemon(true);
                            return t;
                        }
                    });
                    // Idle core threads end too, so an unused pool holds no threads.
                    e.allowCoreThreadTimeOut(true);
                    executor = e;
                }
            }
        }
        return executor;
    }

    /**
     * Runs the task on the worker pool.
     */
    public static void post(java.lang.Runnable task) {
        if (task != null) {
            getThreadsExecutor().execute(task);
        }
    }
}
