/*
 * Runs the local-notification path under Robolectric. Notifications are added through
 * JPushInterface, and the test moves the main looper's clock by chosen amounts to see when each
 * one appears. It reads shown notifications from the shadow NotificationManager and pending alarms
 * from the shadow AlarmManager.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

/**
 * Local notifications: one due soon is kept and shown when due (once); one due later waits in
 * the store with an alarm that wakes the push service five minutes before.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {

    /**
     * Builds a notification due inMs milliseconds after the current time. The content and extras
     * are fixed so the test can check that they reach both the shown notification and its open
     * intent.
     */
    private static JPushLocalNotification notification(long id, long inMs, String title) {
        JPushLocalNotification n = new JPushLocalNotification();
        n.setNotificationId(id);
        n.setBroadcastTime(System.currentTimeMillis() + inMs);
        n.setTitle(title);
        n.setContent("Class starts at 9");
        n.setExtras("{\"plan\":3}");
        return n;
    }

    @Test
    public void aSoonNotificationIsShownOnceWhenDueAndALaterOneWaitsForItsAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        JPushInterface.addLocalNotification(app, notification(31, 2000, "Reminder"));
        // Idling moves Robolectric's clock forward. After 1000 ms the notification, due at 2000
        // ms, must not be shown yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(shown).getNotification(31));
        // A further 1500 ms brings the clock to 2500 ms, past the 2000 ms due time, so the
        // notification must now be up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Notification n = shadowOf(shown).getNotification(31);
        assertNotNull(n);
        assertEquals("Reminder", shadowOf(n).getContentTitle().toString());
        assertEquals("Class starts at 9", shadowOf(n).getContentText().toString());
        // Tapping the notification sends an intent with the opened action, carrying the extras
        // string exactly as it was set.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(JPushInterface.ACTION_NOTIFICATION_OPENED, opened.getAction());
        assertEquals("{\"plan\":3}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));

        // shown once: the stored entry is marked shown, so a second scheduling pass shows nothing new
        shown.cancelAll();
        LocalNotificationManager.getInstance(app).scheduleUpcoming(app);
        // idle() runs only the tasks already posted and does not move the clock, so any second
        // showing would have to come from the scheduling pass itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(shown).getAllNotifications().isEmpty());

        long hour = 3600 * 1000L;
        JPushLocalNotification later = notification(32, hour, "Later");
        JPushInterface.addLocalNotification(app, later);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 300000 ms is the five-minute lead. For a notification due in one hour, the alarm fires
        // at broadcast time minus 300000, that is 55 minutes from now.
        assertEquals(later.getBroadcastTime() - 300000L, alarm.triggerAtTime);
        assertEquals(PushService.ACTION_LOCAL_NOTIFICATIONS, shadowOf(alarm.operation).getSavedIntent().getAction());
        // Two minutes is far short of the hour, so notification 32 must still be absent; it waits
        // for the alarm, not a looper delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(shadowOf(shown).getNotification(32));
    }
}
