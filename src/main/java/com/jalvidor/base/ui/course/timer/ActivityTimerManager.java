/*
 * Gives each Activity its own one-second ticker, keyed by the activity's hash code in a static
 * map. Listeners register under string keys; start posts a runnable that repeats every 1000 ms and
 * on each tick tells every listener the milliseconds since start. Once no listeners remain, the
 * next tick stops it.
 */
package com.jalvidor.base.ui.course.timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * 按Activity区分的计时器管理类，1s更新一次数据
 */
public class ActivityTimerManager {

    static HashMap<Integer, ActivityTimerManager> instances;

    /**
     * 单位毫秒
     */
    public interface TimeListener {
        void timeMinus(long millseconds);
    }

    TimerHandler handler;

    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposting before tick matters: when tick finds no listeners, its stop call removes
            // this just-posted callback and the loop ends.
            handler.postDelayed(this, 1000);
            tick();
        }
    };

    HashMap<String, TimeListener> listeners;

    long lastTime;
    boolean running;

    public static ActivityTimerManager getInstance(Activity activity) {
        if (instances == null) {
            instances = new HashMap<Integer, ActivityTimerManager>();
        }
        ActivityTimerManager instance = instances.get(activity.hashCode());
        if (instance == null) {
            instance = new ActivityTimerManager();
            instances.put(activity.hashCode(), instance);
        }
        return instance;
    }

    ActivityTimerManager() {
        listeners = new HashMap<String, TimeListener>();
        // The Handler binds to the Looper of the thread that builds the manager, so getInstance
        // must first run on a thread with a Looper.
        handler = new TimerHandler();
    }

    /**
     * 加入倒计时队列
     */
    public void addListener(String key, TimeListener listener) {
        listeners.put(key, listener);
    }

    /**
     * 移除倒计时
     */
    public void removeListener(String key) {
        listeners.remove(key);
    }

    /**
     * 每一个计时结点
     */
    void tick() {
        if (listeners.size() == 0) {
            stop();
            return;
        }
        // lastTime is not moved by ticks, so listeners get a growing total, about 1000, 2000, 3000
        // ms.
        for (TimeListener listener : listeners.values()) {
            if (listener != null) {
                // 回调自开始计时以来经过的时间
                listener.timeMinus(System.currentTimeMillis() - lastTime);
            }
        }

    }

    /**
     * 开始倒计时
     */
    public void start() {
        // A second start while running changes nothing, so lastTime keeps its first value.
        if (running) {
            // 已经在运行着
            return;
        }
        running = true;
        lastTime = System.currentTimeMillis();
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * 停止倒计时功能
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
