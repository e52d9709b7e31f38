package com.jalvidor.lib.thread;

/**
 * A task with a name and a thread priority. When it runs on ThreadPool's executor, the worker
 * thread takes the task's name and priority for the duration of run() and gets its own back
 * afterwards. Posted to a Handler it runs as a plain Runnable.
 */
public abstract class Runnable implements java.lang.Runnable {

    private final String name;
    private final int priority;
    private volatile boolean stopped = false;

    private String threadName;
    private int threadPriority;

    public Runnable() {
        this(null, Thread.NORM_PRIORITY);
    }

    /**
     * @param name     name given to the worker thread while this task runs
     * @param priority java.lang.Thread priority, from Thread.MIN_PRIORITY to Thread.MAX_PRIORITY
     */
    public Runnable(String name, int priority) {
        this.name = name;
        this.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    }

    /**
     * Asks the task to stop; run() sees it through isStopped(). Subclasses that override this call
     * super.
     */
    public void stopRun() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    void performBeforeRun(Thread t) {
        threadName = t.getName();
        threadPriority = t.getPriority();
        if (name != null) {
            t.setName(name);
        }
        t.setPriority(priority);
    }

    void performAfterRun(Thread t) {
        if (threadName != null) {
            t.setName(threadName);
        }
        if (threadPriority > 0) {
            t.setPriority(threadPriority);
        }
    }
}
