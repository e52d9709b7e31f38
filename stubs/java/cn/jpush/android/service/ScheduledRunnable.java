// Stand-in for the JPush client's ScheduledRunnable (cn.jpush.android.service): runs when a local
// notification is due. If it is still waiting in the store it is shown in the status bar and
// marked shown; a notification removed or shown meanwhile is left alone.
package cn.jpush.android.service;

import android.content.Context;
import android.database.Cursor;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.NotificationDatabase;
import cn.jpush.android.data.NotificationRecord;
import cn.jpush.android.helpers.MessageHelper;
import cn.jpush.android.util.Logger;

final class ScheduledRunnable implements Runnable {
    private final LocalNotificationManager manager;
    private final long id;

    ScheduledRunnable(LocalNotificationManager manager, long id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void run() {
        Context context = manager.appContext;
        NotificationRecord record = new NotificationRecord();
        synchronized (manager) {
            NotificationDatabase database = new NotificationDatabase(context);
            database.open(false);
            Cursor cursor = database.queryById(id, 0);
            try {
                database.readRecord(cursor, record);
            } finally {
                cursor.close();
                database.close();
            }
        }
        if (record.getId() != id || record.getStatus() <= 0) {
            return;
        }
        JPushLocalNotification notification = JPushLocalNotification.fromJSON(record.getContent());
        if (notification == null) {
            Logger.warn("ScheduledRunnable", "local notification " + id + " has unreadable content");
        } else {
            MessageHelper.showLocalNotification(context, notification);
        }
        manager.markRetried(context, id);
    }
}
