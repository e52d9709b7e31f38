// Stand-in for the JPush client's MessageHelper (cn.jpush.android.helpers): what the client does
// with a pushed message and with a due local notification. A message packet's body is JSON with
// msg_id, title, message, content_type and extras (an object); the app gets it as a
// MESSAGE_RECEIVED broadcast, and the server an acknowledgement. A message with a url is
// downloaded first (DownloadService). A local notification is shown in the status bar; opening it
// sends the app NOTIFICATION_OPENED with the notification's extras.
package cn.jpush.android.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.data.PushTask;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.Packet;
import cn.jpush.proto.common.packets.RequestPacket;

public final class MessageHelper {
    private static final String CHANNEL_ID = "jpush_notifications";
    private static final int MSG_SEND_ACK = 7502;

    private MessageHelper() {
    }

    public static void handleMessage(Context context, Handler handler, long connectionId, Packet msg) {
        handler.obtainMessage(MSG_SEND_ACK, RequestPacket.ack(msg.getRid())).sendToTarget();
        JSONObject json;
        try {
            json = new JSONObject(msg.getBodyText());
        } catch (JSONException e) {
            Logger.error("MessageHelper", "message " + msg.getRid() + " is not JSON");
            return;
        }
        String msgId = json.optString("msg_id", Long.toString(msg.getRid()));
        String title = json.optString("title", "");
        String url = json.optString("url", "");
        if (!url.isEmpty()) {
            PushEntity entity;
            if (json.has("target_id")) {
                DownloadTask task = new DownloadTask();
                task.targetId = json.optString("target_id");
                task.checkName = json.optString("check_name", task.targetId);
                task.checkValue = json.optString("check_value", "");
                entity = task;
            } else {
                entity = new PushTask();
            }
            entity.messageId = msgId;
            entity.title = title;
            entity.url = url;
            entity.notificationId = (int) msg.getRid();
            context.startService(new Intent(context, DownloadService.class)
                    .putExtra(DownloadService.EXTRA_ENTITY, entity));
            return;
        }
        broadcastMessage(context, msgId, title, json.optString("message", ""),
                json.optString("content_type", ""), json.optString("extras", null));
    }

    /** A binary message: its body is the message text, with no title or extras. */
    public static void handleBinaryMessage(Context context, Handler handler, long connectionId, Packet msg) {
        handler.obtainMessage(MSG_SEND_ACK, RequestPacket.ack(msg.getRid())).sendToTarget();
        broadcastMessage(context, Long.toString(msg.getRid()), "", msg.getBodyText(), "", null);
    }

    /** Tells the app a custom message arrived. */
    public static void broadcastMessage(Context context, String msgId, String title, String message,
                                        String contentType, String extras) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        intent.putExtra(JPushInterface.EXTRA_TITLE, title);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        context.sendBroadcast(intent);
    }

    /** Shows a due local notification; its title defaults to the app's name. */
    public static void showLocalNotification(Context context, JPushLocalNotification local) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = local.getTitle() != null ? local.getTitle()
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_MSG_ID, Long.toString(local.getNotificationId()));
        opened.putExtra(JPushInterface.EXTRA_TITLE, title);
        opened.putExtra(JPushInterface.EXTRA_MESSAGE, local.getContent());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, local.getExtras());
        int id = (int) local.getNotificationId();
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(local.getContent())
                .setWhen(local.getBroadcastTime())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(id, builder.build());
    }
}
