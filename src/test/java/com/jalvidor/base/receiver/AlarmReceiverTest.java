/*
 * Fires the course review alarm broadcast three times for a signed-in tenant and checks the
 * notifications that follow. A wrong tenant must give none. A matching tenant gives a single
 * notification keyed by course id, whose title, text and tap intent point at the course. A repeat
 * must replace that notification, not add another.
 */
package com.jalvidor.base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The course review alarm CourseDetailActivity sets goes off as a broadcast; the receiver shows
 * a notification that opens the course, but only for the tenant the user is signed in to.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private static Intent alarm(long courseId, String tenant) {
        // The extra keys, including tentant, must match what the receiver reads; plan_id is fixed
        // at 9 for every alarm.
        return new Intent("com.jalvidor.arlm.courseji").setPackage("com.jalvidor.base")
                .putExtra("plan_id", 9L).putExtra("courseId", courseId)
                .putExtra("courseName", "Fire safety").putExtra("tentant", tenant);
    }

    @Test
    public void theAlarmNotifiesTheSignedInTenantAndOpensTheCourse() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stores the signed-in tenant that the alarm's tenant is compared against.
        PreferenceHelper.getInstance().putString("SHARE_Tenant", "acme").commit();

        app.sendBroadcast(alarm(77L, "other-co"));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // assertions.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        app.sendBroadcast(alarm(77L, "acme"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications).size());
        // The notification id is the course id, 77.
        Notification shown = shadowOf(notifications).getNotification(77);
        assertEquals("Fire safety" + app.getString(R.string.course_review_time_out),
                shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.to_review), shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(9L, open.getLongExtra("plan_id", 0));
        // The course id reaches the activity under the key course_id, not courseId as in the
        // alarm.
        assertEquals(77L, open.getLongExtra("course_id", 0));

        app.sendBroadcast(alarm(77L, "acme"));
        ShadowLooper.idleMainLooper();
        // Same id, so the second notice replaces the first and the count stays 1.
        assertEquals(1, shadowOf(notifications).size());
    }
}
