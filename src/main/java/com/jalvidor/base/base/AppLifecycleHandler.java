/*
 * Watches activity lifecycle callbacks to notice when the app leaves the screen while HomeActivity
 * is open, and when it comes back. Start/stop and resume/pause counters only grow, and they are
 * compared on each pause and stop; once no activity is resumed or visible, a stored isBackground
 * flag is set. The next resume posts BusEventEn(1, true) on the default EventBus and clears that
 * flag. Destroying HomeActivity resets both stored flags.
 */
package com.jalvidor.base.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalvidor.base.common.entity.event.BusEventEn;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.lib.log.FLog;

import org.greenrobot.eventbus.EventBus;

public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Counters only grow; the difference within each pair is the number of activities currently
     * resumed or started.
     */
    private int resumedCount = 0;
    private int pausedCount = 0;
    private int startedCount = 0;
    private int stoppedCount = 0;
    private boolean isForeground = false;
    private boolean isVisible = false;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        FLog.d("AppLifecycleHandler", "started: " + startedCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        FLog.d("AppLifecycleHandler", "resumed: " + resumedCount);
        if (activity instanceof HomeActivity) {
            PreferenceHelper.getInstance().putBoolean("HomeActivity_isOpen", true).apply();
        }
        // This runs on every resume, not only for HomeActivity, so returning to any screen reports
        // the return once and then clears the flag.
        if (PreferenceHelper.getInstance().getBoolean("HomeActivity_isOpen")
                && PreferenceHelper.getInstance().getBoolean("isBackground")) {
            EventBus.getDefault().post(new BusEventEn<>(1, true));
            PreferenceHelper.getInstance().putBoolean("isBackground", false).apply();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
        // This is only recomputed here. For example, going from A to B, A pauses first (resumed 1,
        // paused 1), so this reads false until the next pause.
        isForeground = resumedCount > pausedCount;
        FLog.d("AppLifecycleHandler", "paused: " + pausedCount);
        FLog.d("AppLifecycleHandler", "application is in foreground: " + isForeground);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        FLog.d("AppLifecycleHandler", "stopped: " + stoppedCount);
        // Going from A to B, A stops after B has started (started 2, stopped 1), so this stays
        // true. Pressing Home with one activity gives 1 > 1, which is false.
        isVisible = startedCount > stoppedCount;
        FLog.d("AppLifecycleHandler", "application is visible: " + isVisible + "\n -----------------------------------------");
        if (!isForeground && !isVisible && PreferenceHelper.getInstance().getBoolean("HomeActivity_isOpen", false)) {
            PreferenceHelper.getInstance().putBoolean("isBackground", true).apply();
            FLog.d("AppLifecycleHandler", "用户进入后台");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof HomeActivity) {
            PreferenceHelper.getInstance().putBoolean("HomeActivity_isOpen", false).apply();
            PreferenceHelper.getInstance().putBoolean("isBackground", false).apply();
        }
    }
}
