/*
 * Extends the standard thread pool so that tasks of this package's own Runnable type receive a
 * hook call on the worker thread just before and just after each run. Other tasks run unchanged,
 * and the constructor passes the pool settings straight to the superclass.
 */
package com.jalvidor.lib.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands each task that is a com.jalvidor.lib.thread.Runnable its hooks around execution; other tasks
 * run without hooks.
 */
public class ThreadsExecutor extends ThreadPoolExecutor
{
    public ThreadsExecutor(
        int corePoolSize,
        int maximumPoolSize,
        long keepAliveTime,
        TimeUnit unit,
        BlockingQueue<java.lang.Runnable> workQueue,
        ThreadFactory threadFactory)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, java.lang.Runnable r)
    {
        // The unqualified Runnable resolves to this package's type, not java.lang.Runnable. Tasks
        // given to submit() arrive wrapped in a FutureTask, so only tasks passed directly to
        // execute() get their hooks.
        if (r instanceof Runnable)
        {
            ((Runnable) r).performBeforeRun(t);
        }
    }

    @Override
    protected void afterExecute(java.lang.Runnable r, Throwable t)
    {
        // afterExecute runs on the thread that ran the task, so the hook gets the same thread that
        // beforeExecute received. The Throwable is not passed on.
        if (r instanceof Runnable)
        {
            ((Runnable) r).performAfterRun(Thread.currentThread());
        }
    }
}
