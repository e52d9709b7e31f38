// Stand-in for the JPush client's DownloadService (cn.jpush.android.service): downloads what a push
// message points at (the entity in EXTRA_ENTITY) into the app's files, reporting through a
// DownloadTaskListener, with a progress notification for app and file downloads. When done, a
// message's content (PushTask) reaches the app as a MESSAGE_RECEIVED broadcast and a downloaded
// app (DownloadTask) not yet installed is announced in the status bar.
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.data.PushTask;
import cn.jpush.android.helpers.MessageHelper;
import cn.jpush.android.util.Logger;

public class DownloadService extends IntentService {
    public static final String EXTRA_ENTITY = "cn.jpush.android.service.ENTITY";
    private static final String CHANNEL_ID = "jpush_downloads";
    private static final int TIMEOUT_MS = 20000;

    /** Entities being downloaded now. */
    static final List<PushEntity> activeEntities = Collections.synchronizedList(new ArrayList<PushEntity>());

    NotificationManager notificationManager;
    PushEntity entity;
    /** A message whose what is a notification id cancels that notification. */
    Handler handler;

    public DownloadService() {
        super("JPushDownload");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                notificationManager.cancel(msg.what);
            }
        };
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PushEntity next = intent == null ? null : (PushEntity) intent.getSerializableExtra(EXTRA_ENTITY);
        if (next == null || next.url == null) {
            return;
        }
        entity = next;
        activeEntities.add(entity);
        DownloadListener2 listener = new DownloadTaskListener(this, entity.isPushTask(), entity.notificationId);
        download(entity, listener);
    }

    private void download(PushEntity target, DownloadListener2 listener) {
        File dir = new File(getFilesDir(), "jpush");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            listener.onDownloadStopped(ResultCodes.STORAGE_ERROR);
            return;
        }
        File file = new File(dir, target.messageId + "_" + Math.abs(target.url.hashCode()));
        if (file.isFile() && file.length() > 0) {
            listener.onDownloadComplete(file.getAbsolutePath(), true);
            return;
        }
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                listener.onDownloadStopped(ResultCodes.HTTP_ERROR);
                return;
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(part);
            } catch (IOException e) {
                in.close();
                listener.onDownloadStopped(ResultCodes.STORAGE_ERROR);
                return;
            }
            long done = 0;
            long lastStep = -1;
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress is told once per percent, or per 64 KiB when the size is unknown.
                    long step = total > 0 ? done * 100 / total : done / 65536;
                    if (step != lastStep) {
                        lastStep = step;
                        listener.onProgress(done, total > 0 ? total : done);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (!part.renameTo(file)) {
                listener.onDownloadStopped(ResultCodes.STORAGE_ERROR);
                return;
            }
            listener.onDownloadComplete(file.getAbsolutePath(), false);
        } catch (IOException e) {
            Logger.warn("DownloadService", "download of " + target.url + " failed: " + e);
            listener.onDownloadStopped(ResultCodes.NETWORK_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
        }
    }

    void updateProgressNotification(PushEntity target, int notificationId, long currentSize, long totalSize) {
        int percent = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
        Notification notification = builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(target.title)
                .setProgress(100, percent, totalSize <= 0)
                .setOngoing(true)
                .build();
        notificationManager.notify(notificationId, notification);
    }

    static void handleStopped(DownloadService service, int notificationId, PushEntity target, int resultCode) {
        activeEntities.remove(target);
        Logger.warn("DownloadService", "download of message " + target.messageId + " stopped, code " + resultCode);
    }

    static void handleCompleted(DownloadService service, PushEntity target) {
        if (target.isPushTask()) {
            String path = ((PushTask) target).filePath;
            MessageHelper.broadcastMessage(service, target.messageId, target.title, readText(path), "", null);
        } else if (target.isDownloadTask() && !((DownloadTask) target).checkPassed) {
            Notification notification = builder(service)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(target.title)
                    .setContentText(new File(((DownloadTask) target).filePath).getName())
                    .setAutoCancel(true)
                    .build();
            service.notificationManager.notify(target.notificationId, notification);
        }
    }

    private static Notification.Builder builder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_LOW));
            }
            return new Notification.Builder(context, CHANNEL_ID);
        }
        return new Notification.Builder(context);
    }

    private static String readText(String path) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, read);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Logger.warn("DownloadService", "cannot read " + path + ": " + e);
        }
        return text.toString();
    }
}
