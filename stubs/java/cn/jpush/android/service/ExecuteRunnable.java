// Stand-in for the JPush client's ExecuteRunnable (cn.jpush.android.service): the background pass
// over stored local notifications - drop the shown ones, then schedule those due within five
// minutes (overdue ones at once).
package cn.jpush.android.service;

import android.content.Context;

final class ExecuteRunnable implements Runnable {
    private final LocalNotificationManager manager;
    private final Context context;

    ExecuteRunnable(LocalNotificationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.refreshDatabase(context);
        manager.scheduleUpcoming(context);
    }
}
