// Stand-in for the JPush API (cn.jpush.android.api.JPushInterface): the action and extra names of
// the broadcasts the push client sends the app (the public "cn.jpush.android.*" values an app's
// manifest names), and the calls the app makes - start the client, debug logging, alias and tags,
// stopping and resuming push, and local notifications. Alias and tags go to the push server over
// the connection; with no connection the callback hears 6002 (timed out).
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

import cn.jpush.android.GlobalState;
import cn.jpush.android.PushPreferences;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.ConnectionStatus;
import cn.jpush.android.service.LocalNotificationManager;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.RequestPacket;
import cn.jpush.proto.common.payload.Payload;
import cn.jpush.proto.common.payload.PayloadHandler;

public final class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Local notifications due sooner than this are held by the running process, later ones by an alarm. */
    private static final long LOCAL_NOTIFICATION_WINDOW_MS = 300000L;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        Logger.setEnabled(debug);
    }

    /** Starts the push client: its service connects unless push was stopped. */
    public static void init(Context context) {
        PushPreferences.init(context);
        context.startService(new Intent(context, PushService.class));
    }

    /** Sets the alias ("" clears it). */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** Sets the tags (an empty set clears them). */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        setAliasAndTags(context, null, tags, callback);
    }

    /** Sets the alias and the tags; null leaves that one as it is. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
                                       TagAliasCallback callback) {
        JSONObject json = new JSONObject();
        try {
            if (alias != null) {
                json.put("alias", alias);
            }
            if (tags != null) {
                json.put("tags", new JSONArray(tags));
            }
        } catch (JSONException e) {
            // only non-finite numbers are refused, and none are put here
            throw new IllegalStateException(e);
        }
        RequestPacket request = RequestPacket.payload(new Payload(Payload.KIND_TAG_ALIAS, json.toString()));
        PayloadHandler.register(request.getRid(), alias, tags, callback);
        if (GlobalState.status != ConnectionStatus.connected || !PushService.post(7501, request)) {
            PayloadHandler.complete(request.getRid(), PayloadHandler.ERR_TIMEOUT);
        }
    }

    public static void stopPush(Context context) {
        PushPreferences.init(context);
        PushPreferences.setPushStopped(true);
        context.startService(new Intent(context, PushService.class).setAction(PushService.ACTION_STOP_PUSH));
    }

    public static void resumePush(Context context) {
        PushPreferences.init(context);
        PushPreferences.setPushStopped(false);
        context.startService(new Intent(context, PushService.class).setAction(PushService.ACTION_RESUME_PUSH));
    }

    public static boolean isPushStopped(Context context) {
        return ServiceInterface.isStopped(context);
    }

    /**
     * Shows notification at its broadcast time. One due within five minutes is scheduled in this
     * process; a later one is stored and an alarm wakes the push service five minutes before.
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        LocalNotificationManager.getInstance(context.getApplicationContext())
                .saveNotification(context, notification);
        long wakeAt = notification.getBroadcastTime() - LOCAL_NOTIFICATION_WINDOW_MS;
        if (wakeAt > System.currentTimeMillis()) {
            Intent intent = new Intent(context, PushService.class)
                    .setAction(PushService.ACTION_LOCAL_NOTIFICATIONS);
            PendingIntent operation = PendingIntent.getService(context,
                    (int) notification.getNotificationId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(AlarmManager.RTC_WAKEUP, wakeAt, operation);
        }
    }
}
