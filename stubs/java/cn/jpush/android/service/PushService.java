// Stand-in for the JPush client's PushService (cn.jpush.android.service): the service that keeps
// the push connection. It runs each connection (PushConnection) on its own thread and handles
// what the connection reports through ServiceHandler: a closed or failed connection is retried
// after the saved interval, which doubles each time up to a day and resets on login; a logged-in
// connection sends heartbeats. It follows network changes, keeps an inexact repeating alarm that
// restarts it, wakes other apps' push services, runs the stored local notifications on start,
// and sends requests (tag/alias, acknowledgements, reports) from its worker thread. With no push
// server known, every connection fails at once and is retried.
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import cn.jpush.android.GlobalState;
import cn.jpush.android.PushPreferences;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.Packet;
import cn.jpush.proto.common.packets.RequestPacket;
import cn.jpush.proto.common.payload.PayloadHandler;

public class PushService extends Service {
    /** The action other apps' push services answer to. */
    public static final String ACTION_SERVICE = "cn.jpush.android.intent.PushService";
    public static final String ACTION_STOP_PUSH = "cn.jpush.android.service.STOP_PUSH";
    public static final String ACTION_RESUME_PUSH = "cn.jpush.android.service.RESUME_PUSH";
    public static final String ACTION_LOCAL_NOTIFICATIONS = "cn.jpush.android.service.LOCAL_NOTIFICATIONS";
    /** Boolean extra: connect even if the service believes a connection is up. */
    public static final String EXTRA_RECONNECT = "cn.jpush.android.service.RECONNECT";

    private static final long HEARTBEAT_INTERVAL_MS = 270000L;
    /** Other apps' push services are woken at most once an hour. */
    private static final long RESTART_THRESHOLD_SECONDS = 3600L;

    /** What the service was last started with, replayed by a reconnect. */
    static String startAction;
    static int startFlag;
    static Bundle startExtras;

    private static volatile PushService running;

    Worker workerThread;
    /** Seconds between the alarms that restart the service. */
    int restartAlarmInterval = 1800;

    private ServiceHandler handler;
    private PushConnection connection;
    private Thread connectionThread;
    private boolean connectionEnabled = true;
    private BroadcastReceiver networkReceiver;

    /** Hands what/obj to the running service's handler; false when the service is not running. */
    public static boolean post(int what, Object obj) {
        PushService service = running;
        if (service == null) {
            return false;
        }
        service.handler.obtainMessage(what, obj).sendToTarget();
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushPreferences.init(this);
        workerThread = new Worker();
        workerThread.start();
        handler = new ServiceHandler(this);
        running = this;
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.sendEmptyMessage(1006);
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler.sendEmptyMessage(1007);
        new Thread(new ServiceRestarter(this, RESTART_THRESHOLD_SECONDS), "ServiceRestarter").start();
        LocalNotificationManager.getInstance(getApplicationContext()).runAsync(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (intent != null) {
            startAction = action;
            startFlag = intent.getFlags();
            startExtras = intent.getExtras();
        }
        if (ACTION_STOP_PUSH.equals(action)) {
            handler.sendEmptyMessage(1005);
        } else if (ACTION_RESUME_PUSH.equals(action)) {
            handler.sendEmptyMessage(1004);
        } else {
            if (ACTION_LOCAL_NOTIFICATIONS.equals(action)) {
                LocalNotificationManager.getInstance(getApplicationContext()).runAsync(getApplicationContext());
            }
            connect(intent != null && intent.getBooleanExtra(EXTRA_RECONNECT, false));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = null;
        connectionEnabled = false;
        stopConnection();
        unregisterReceiver(networkReceiver);
        handler.removeCallbacksAndMessages(null);
        if (PushPreferences.isPushStopped()) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(restartIntent());
        }
        workerThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts a connection unless push is stopped or off, or one is running. force starts one even
     * while the state says connected (the thread behind it may be gone).
     */
    private void connect(boolean force) {
        if (!connectionEnabled || PushPreferences.isPushStopped()) {
            return;
        }
        if (connectionThread != null && connectionThread.isAlive()) {
            return;
        }
        if (!force && GlobalState.status == ConnectionStatus.connected) {
            return;
        }
        GlobalState.status = ConnectionStatus.connecting;
        connection = new PushConnection(getApplicationContext(), handler, false);
        connectionThread = new Thread(connection, "PushConnection");
        connectionThread.start();
    }

    private void stopConnection() {
        if (connection != null && !connection.isStopped()) {
            connection.stop();
        }
    }

    void onConnectionClosed(long connectionId) {
        handler.removeMessages(1022);
        ConnectingHelper.sendConnectionChanged(this, ConnectionStatus.disconnected);
        if (connectionEnabled && !PushPreferences.isPushStopped()) {
            int retry = PushPreferences.getRetryInterval();
            Logger.info("PushService", "connection closed, retrying in " + retry + " s");
            handler.removeMessages(1002);
            handler.sendEmptyMessageDelayed(1002, retry * 1000L);
            PushPreferences.setRetryInterval(Math.min(retry * 2, PushPreferences.MAX_RETRY_INTERVAL));
        }
    }

    void onAckReceived(long connectionId) {
        Logger.debug("PushService", "heartbeat answered on connection " + connectionId);
    }

    void onLoggedIn(long connectionId) {
        PushPreferences.setRetryInterval(PushPreferences.MIN_RETRY_INTERVAL);
        ConnectingHelper.sendConnectionChanged(this, ConnectionStatus.connected);
        handler.removeMessages(1022);
        handler.sendEmptyMessageDelayed(1022, HEARTBEAT_INTERVAL_MS);
    }

    void onLoginFailed(long connectionId, int code) {
        Logger.warn("PushService", "login refused, code " + code);
    }

    /** Turns the connection on (connecting now) or off (closing it and stopping the service). */
    void setConnectionEnabled(boolean enabled) {
        connectionEnabled = enabled;
        if (enabled) {
            connect(false);
        } else {
            handler.removeMessages(1002);
            handler.removeMessages(1022);
            stopConnection();
            handler.sendEmptyMessage(1003);
        }
    }

    /** Restarts the service every intervalSeconds (inexactly) from now on. */
    void setRestartAlarm(int intervalSeconds) {
        long interval = intervalSeconds * 1000L;
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, restartIntent());
    }

    /** Back on a network, a closed connection is retried at once, from the shortest interval. */
    void onNetworkChanged() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            handler.removeMessages(1002);
            PushPreferences.setRetryInterval(PushPreferences.MIN_RETRY_INTERVAL);
            connect(false);
        }
    }

    void sendHeartbeat() {
        if (GlobalState.status == ConnectionStatus.connected) {
            workerThread.sendRequest(RequestPacket.heartbeat(), 0);
            handler.sendEmptyMessageDelayed(1022, HEARTBEAT_INTERVAL_MS);
        }
    }

    private PendingIntent restartIntent() {
        return PendingIntent.getService(this, 0, new Intent(this, PushService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The service's worker: sends requests and looks at packets the connection did not handle. */
    final class Worker extends HandlerThread {
        private Handler work;

        Worker() {
            super("PushWorker");
        }

        private synchronized Handler work() {
            if (work == null) {
                work = new Handler(getLooper());
            }
            return work;
        }

        /** A packet the connection passed on: an error answer completes the request it answers. */
        void dispatch(final long connectionId, final Object obj) {
            work().post(new Runnable() {
                @Override
                public void run() {
                    if (obj instanceof Packet) {
                        Packet packet = (Packet) obj;
                        if (packet.responseCode != 0) {
                            PayloadHandler.complete(packet.getRid(), packet.responseCode);
                        }
                        Logger.debug("PushService", "connection " + connectionId + " passed on " + packet);
                    }
                }
            });
        }

        /**
         * Sends request over the current connection. A tag/alias request that cannot be sent, or
         * that gets no answer within timeoutSeconds (when above 0), fails with a time-out.
         */
        void sendRequest(final RequestPacket request, final int timeoutSeconds) {
            work().post(new Runnable() {
                @Override
                public void run() {
                    if (PushProtocol.SendData(PushConnection.connectionId.get(), request.toBytes()) < 0) {
                        PayloadHandler.complete(request.getRid(), PayloadHandler.ERR_TIMEOUT);
                    } else if (timeoutSeconds > 0) {
                        work().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PayloadHandler.complete(request.getRid(), PayloadHandler.ERR_TIMEOUT);
                            }
                        }, timeoutSeconds * 1000L);
                    }
                }
            });
        }
    }
}
