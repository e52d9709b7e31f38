/*
 * Handles the course alarm broadcast. When the tenant carried by the intent matches the locally
 * stored one, it posts a reminder to review that course, and tapping the reminder opens
 * CourseDetailActivity with the plan and course ids.
 */
package com.jalvidor.base.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.CourseDetailActivity;

/**
 * 闹钟广播接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Assigned at the start of onReceive and used by showReviewNotification, which therefore only
     * works after onReceive has run.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent != null && "com.jalvidor.arlm.courseji".equals(intent.getAction())) {
            // A missing id defaults to 0, and the notification is still posted under id 0.
            long courseId = intent.getLongExtra("courseId", 0);
            long planId = intent.getLongExtra("plan_id", 0);
            String courseName = intent.getStringExtra("courseName");
            String tenantCode = intent.getStringExtra("tentant");
            String localTenantCode = PreferenceHelper.getInstance().getString("SHARE_Tenant");
            // A null stored tenant, or one that differs from the extra named tentant, suppresses
            // the notification entirely.
            if (localTenantCode != null && localTenantCode.equals(tenantCode)) {
                showReviewNotification(courseName + context.getString(R.string.course_review_time_out),
                        context.getString(R.string.to_review), planId, courseId);
            }
        }
    }

    /**
     * 显示通知并处理跳转
     *
     * @param title  title
     * @param detail detail
     */
    private void showReviewNotification(String title, String detail, long planId, long courseId) {

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(context, CourseDetailActivity.class);
        resultIntent.putExtra("plan_id", planId);
        resultIntent.putExtra("course_id", courseId);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing CourseDetailActivity
        // instead of stacking another copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The course id, cast to int, serves as both the request code and the notification id. A
        // later alarm for the same course therefore replaces the shown notification and, through
        // FLAG_UPDATE_CURRENT, the extras of the pending intent. Casting keeps only the low 32
        // bits of the long.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) courseId, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager.notify((int) courseId,
                new NotificationCompat.Builder(context)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(
                                R.drawable.ic_launcher_notify)
                        .setTicker(title)
                        .setWhen(System.currentTimeMillis())
                        .setLargeIcon(
                                BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.ic_launcher))
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(detail).build());
    }
}
