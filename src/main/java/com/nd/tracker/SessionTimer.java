/*
 * Runs two timers on its own handler thread. One is a delayed pause that fires sessionTimeout
 * after onPagePause unless a resume cancels it. The other is a midnight GMT+8 rollover that makes
 * SessionController open a day-change session. When the pause fires, it cancels the rollover, so
 * no day-change session is created while the app stays away. Scheduling and cancelling do nothing
 * until init has started the thread.
 */
package com.nd.tracker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Handle delayed pause and create new session on expire(every day 00:00, GMT+8).
 */
public final class SessionTimer {
    private static Handler timerHandler;

    private static boolean initialized;
    private static HandlerThread timerThread = new HandlerThread("SessionExpire");
    private static PauseTask pauseTask = new PauseTask();
    private static NewSessionTask expireTask = new NewSessionTask();

    public static void init() {
        if (initialized) {
            return;
        }
        timerThread.start();
        timerHandler = new Handler(timerThread.getLooper());
        initialized = true;
    }

    private static class PauseTask implements Runnable {

        @Override
        public void run() {
            onPauseTimeout();
        }
    }

    private static class NewSessionTask implements Runnable {

        @Override
        public void run() {
            onExpire();
        }
    }

    public static void cancelDelayedPause() {
        if (initialized) {
            timerHandler.removeCallbacks(pauseTask);
        }
    }

    public static void scheduleDelayedPause(long interval) {
        if (initialized) {
            timerHandler.postDelayed(pauseTask, interval);
        }
    }

    private static void onPauseTimeout() {
        cancelExpire();
    }

    public static void cancelExpire() {
        if (initialized) {
            timerHandler.removeCallbacks(expireTask);
        }
    }

    public static void scheduleExpire() {
        if (initialized) {
            long interval = getNextMidnight() - System.currentTimeMillis();// 得到距离第二天0点剩余的时间
            // If midnight is not ahead of the clock, nothing is scheduled and both timestamps are
            // recorded as an error message instead.
            if (interval > 0) {
                timerHandler.postDelayed(expireTask, interval);
            }else {
                SessionController.recordErrorMessage(3
                        , "出现错误的时间戳 Today24："+getNextMidnight()+";system time:"+System.currentTimeMillis());
            }
        }
    }

    private static void onExpire() {
        SessionController.startNewSessionOnExpire();
    }

    /**
     * 根据系统时间获取时间戳，+1获取之后一天的时间戳
     *
     */
    public static long getNextMidnight() {
        // Takes the current time in GMT+8, clears it to that day's 00:00:00.000 and adds one day;
        // at 15:30 GMT+8 it returns the coming 00:00 GMT+8, 8.5 hours later.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.US);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.MILLISECOND,0);

        calendar.add(Calendar.DAY_OF_MONTH, 1);// +1表示+1天
        long timeNew = calendar.getTimeInMillis();
        return timeNew;
    }
}
