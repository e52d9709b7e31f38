/*
 * Downloads an update APK in a background Service, shows its progress in a status-bar notification
 * and through listener callbacks, then renames the file and opens the package installer. Callers
 * send one of three intent actions through the static helpers. onStartCommand posts the download
 * to ThreadPool, and downloadFile streams the HTTP body into a ".tmp" file named from the URL's
 * hash. State changes travel as Messages to UpdateHandler, which is created on the main thread and
 * does the toasts, notification and install there. The flags downloading, cancelled and failed are
 * shared between the worker thread and intent handling, and a failed first attempt triggers one
 * retry.
 */
package com.jalvidor.base.ui.versionupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

public class UpdateService extends Service {
    /**
     * Holds both the partial ".tmp" file and the finished ".apk" file; getTargetPath appends the
     * hash name directly, so the trailing separator is required.
     */
    public static final String apkDir = Environment.getExternalStorageDirectory() + File.separator + "apk" + File.separator;
    private Context context;
    /**
     * Codes carried in Message.what to UpdateHandler; passing msgFailed to postState also sets
     * failed, which drives the retry in downloadFile.
     */
    private final int msgFailed = -1;
    private final int msgStart = 0;
    private final int msgProgress = 1;
    private final int msgFinish = 2;
    private long lastProgressTime;
    /**
     * Written by the worker thread for each chunk and read by the handler on the main thread to
     * compute the percentage.
     */
    private int downloadedBytes;
    /**
     * Taken from Content-Length; HttpURLConnection gives -1 when the header is absent or too large
     * for an int.
     */
    private int fileLength;
    /**
     * Set by the cancel intent on the main thread and polled by the download loop after each
     * chunk.
     */
    private boolean cancelled = false;
    /**
     * Guards against a second concurrent download; both onStartCommand and downloadFile check it
     * before starting.
     */
    private boolean downloading = false;
    /**
     * Reset at the start of each downloadFile call and read at its end to decide whether to retry
     * silently.
     */
    boolean failed = false;
    private UpdateHandler handler;
    /**
     * Reused across progress updates so only the text and bar change; showNotification replaces it
     * with a fresh builder on failure or completion.
     */
    private NotificationCompat.Builder notificationBuilder;

    public UpdateService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /*
     * 通知服务开始升级
     */
    public static void startUpgrade(Context ctx, String url) {
        // The URL travels as the download_url extra; onStartCommand later derives the file names
        // from that same string.
        Intent intent = new Intent();
        intent.setClass(ctx, UpdateService.class);
        intent.setAction("action_upgrade_nd");
        intent.putExtra("download_url", url);
        ctx.startService(intent);
    }

    public static void startInstall(Context ctx, String url) {
        // Asks the service to open the installer for the ".apk" derived from this URL; installApk
        // only shows a toast if that file is absent.
        Intent intent = new Intent();
        intent.setClass(ctx, UpdateService.class);
        intent.setAction("action_install_nd");
        intent.putExtra("download_url", url);
        ctx.startService(intent);
    }

    public static void cancelDownload(Context ctx) {
        // Only raises the cancelled flag inside the service; the running download stops at its
        // next chunk and the notification is removed.
        Intent intent = new Intent();
        intent.setClass(ctx, UpdateService.class);
        intent.setAction("action_cancel_nd");
        ctx.startService(intent);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created lazily on the first command, which runs on the main thread, so handleMessage
        // also runs there.
        if (handler == null) {
            handler = new UpdateHandler();
        }

        // A null intent carries no action to perform, so the service stops itself.
        if (intent == null) {
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }
        String action = intent.getAction();
        if ("action_upgrade_nd".equals(action)) {
            // Only this branch sets context, yet openConnection, the handler and the notification
            // methods all read it; cancelNotification swallows the failure when it is still null.
            context = getApplicationContext();
            final String downloadUrl = intent.getStringExtra("download_url");

            if (NetworkUtil.isNetworkConnected(context)) {
                // A repeated upgrade intent while a download runs, such as a tap on the progress
                // notification, is ignored.
                if (!downloading) {
                    ThreadPool.post(new com.jalvidor.lib.thread.Runnable("UpdateService", 5) {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                // A finished file from an earlier run skips the network and goes
                                // straight to the finish handling, which installs it.
                                if (new File(getTargetPath(downloadUrl) + ".apk").exists()) {
                                    sendState(msgFinish, downloadUrl);
                                } else {
                                    // Clears any cancel left over from an earlier request so it
                                    // does not abort this new download at its first chunk.
                                    cancelled = false;
                                    downloadFile(downloadUrl, (getTargetPath(downloadUrl) + ".tmp"), true);
                                }
                            } else {
                                sendState(msgFailed, downloadUrl);
                            }
                        }
                    });
                }
            } else {
                // Without a network the failure message shows a toast and a failed notification
                // that restarts the upgrade when tapped, then stops the service.
                sendState(msgFailed, downloadUrl);
            }
        } else if ("action_install_nd".equals(action)) {
            final String url = intent.getStringExtra("download_url");
            // The path is derived exactly as during download, so the URL must be the same string
            // that was passed to startUpgrade.
            String apkPath = getTargetPath(url) + ".apk";
            installApk(getApplicationContext(), apkPath);
            stopSelf();
        } else if ("action_cancel_nd".equals(action)) {
            // If no download is running the flag stays set until the next upgrade resets it before
            // downloading.
            cancelled = true;
            //取消notification
            cancelNotification();
        }
        return START_NOT_STICKY;
    }

    /**
     * The same URL always maps to the same name, letting a finished download be found again;
     * hashCode can be negative, giving names such as "-12345".
     */
    String getTargetPath(String url) {
        return apkDir + url.hashCode();
    }

    /**
     * When needNotify is true, failures reported through postState only set failed, so the first
     * attempt fails quietly and the retry at the end, called with needNotify false, is the one
     * that shows the failure toast and notification.
     */
    public void downloadFile(String url, String targetPath, boolean needNotify) {
        if (downloading)
            return;
        downloading = true;
        failed = false;
        File targetFile = new File(targetPath);
        // Shows a 0% notification before any network work starts.
        updateNotification(url, 0, false);
        HttpURLConnection httpConn = null;
        InputStream isInput = null;
        FileOutputStream osWrite = null;
        RandomAccessFile rndfile = null;
        try {
            //如果目标文件所在的目录不存在，则创建目录
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            //如果文件存在，则删除文件
            targetFile.delete();
            // Creates the empty file after the delete so the output streams below open a fresh
            // file.
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            //打开url
            httpConn = openConnection(url);
            //设置连接超时为30秒
            httpConn.setConnectTimeout(30000);
            //设置读取超时为30秒
            httpConn.setReadTimeout(30000);
            //设置请求头
            httpConn.setRequestProperty(AppConfig.getHeaderKey(), AppConfig.getHeaderValue());
            // Adds the header and auth key/value pairs supplied by AppConfig to the request.
            httpConn.setRequestProperty(AppConfig.getAuthKey(), AppConfig.getAuthValue());
            //得到返回值
            int respCode = getResponseCode(httpConn);
            if (respCode == HttpURLConnection.HTTP_OK) {
                fileLength = httpConn.getContentLength();
                long availableSize = getAvailableSize();
                // Compares the announced size with free external space; for example a
                // 50,000,000-byte APK with 40,000,000 bytes free shows a toast and sends the
                // failure directly; downloading is cleared here because the return skips the reset
                // after the try block.
                if (fileLength > availableSize) {
                    ToastUtil.showToast(context, getString(R.string.sd_full_download_fail));
                    sendState(msgFailed, url);
                    downloading = false;
                    closeConnection(httpConn);
                    return;
                }
                //获取返回的数据
                isInput = httpConn.getInputStream();
                if (fileLength <= 0) {
                    postState(msgFailed, url, needNotify);
                }
                if (isInput == null) {
                    postState(msgFailed, url, needNotify);
                }
                // Reads in 8 KB chunks, which also bounds how much is written after a cancel.
                byte tmp[] = new byte[8192];
                int readCount = 0;
                downloadedBytes = 0;
                if (needNotify) {
                    // The "downloading in background" toast appears only on the first attempt, not
                    // on the silent retry.
                    sendState(msgStart, url);
                }
                osWrite = new FileOutputStream(targetFile);
                // Opens the same file a second time only to pre-size it to the expected length
                // while FileOutputStream writes the bytes sequentially.
                rndfile = new RandomAccessFile(targetFile, "rw");
                rndfile.setLength(fileLength);
                long now = 0;
                long lastNotifyTime = 0;
                while ((readCount = isInput.read(tmp)) != -1) {
                    osWrite.write(tmp, 0, readCount);
                    downloadedBytes += readCount;
                    now = SystemClock.elapsedRealtime();
                    // Throttles progress messages to at most one per second; lastNotifyTime starts
                    // at 0, so the first chunk posts at once because elapsedRealtime already
                    // exceeds 1000 ms after boot.
                    if (now - lastNotifyTime > 1000) {
                        sendState(msgProgress, url);
                        lastNotifyTime = now;
                    }
                    if (cancelled) {
                        break;
                    }
                }
                // A cancelled download leaves the partial ".tmp" file and sends no finish message.
                if (!cancelled) {
                    sendState(msgFinish, url);
                }
            } else {
                FLog.e("UpdateService", null, "down_file()0 respCode=" + respCode + " url=" + httpConn.getURL().toString());
                postState(msgFailed, url, needNotify);
            }
        } catch (IOException e) {
            FLog.e("UpdateService", e, "down_file()1 " + url);
            e.printStackTrace();
            postState(msgFailed, url, needNotify);
        } catch (Exception e) {
            FLog.e("UpdateService", e, "down_file()2 " + url);
            postState(msgFailed, url, needNotify);
        } finally {
            try {
                if (isInput != null) {
                    isInput.close();
                }
                if (httpConn != null) {
                    closeConnection(httpConn);
                }
                if (osWrite != null) {
                    osWrite.close();
                }
                if (rndfile != null) {
                    rndfile.close();
                }
            } catch (Exception ex) {
                FLog.e("UpdateService", ex, "down_file()3 " + httpConn.getURL().toString());
                postState(msgFailed, url, needNotify);
            }
        }
        // Clears the notification and the flag so the next upgrade starts clean.
        if (cancelled) {
            cancelNotification();
            cancelled = false;
        }

        // Must be cleared before the retry, because downloadFile returns at once while downloading
        // is true.
        downloading = false;

        // 如果下载失败, 则后台重试
        if (failed && needNotify) {
            downloadFile(url, targetPath, false);
        }
    }

    /**
     * 获取SD卡剩余空间
     */
    public static long getAvailableSize() {
        // Free space is available blocks times block size; for example 10,000 blocks of 4096 bytes
        // give 40,960,000 bytes, multiplied as long values.
        File baseDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(baseDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }

    /**
     * 打开url连接
     */
    public HttpURLConnection openConnection(String url) {
        // On a mobile network with a system proxy configured, the connection goes through it as an
        // HTTP proxy, otherwise it is direct; a caught exception leaves the result null, so the
        // caller's setConnectTimeout throws and downloadFile's general catch reports the failure.
        HttpURLConnection httpConn = null;
        try {
            //根据URL获取连接对象
            URL conn_url = new URL(url);
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//移动网络
                    String host = Proxy.getDefaultHost();
                    int port = Proxy.getDefaultPort();
                    // android.net.Proxy gives a null host or port -1 when no proxy is set, and
                    // then the connection is opened directly.
                    if (host != null && port != -1) {
                        InetSocketAddress sockaddr = new InetSocketAddress(host, port);
                        java.net.Proxy.Type type = java.net.Proxy.Type.HTTP;
                        java.net.Proxy pro = new java.net.Proxy(type, sockaddr);
                        httpConn = (HttpURLConnection) conn_url.openConnection(pro);
                    } else {
                        httpConn = (HttpURLConnection) conn_url.openConnection();
                    }
                } else {//非移动网络
                    httpConn = (HttpURLConnection) conn_url.openConnection();
                }
                httpConn.setDoInput(true);
            } else {
                httpConn = (HttpURLConnection) conn_url.openConnection();
            }
        } catch (NullPointerException e) {
            FLog.e("UpdateService", e, "1 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
        } catch (MalformedURLException e) {
            URL errUrl = httpConn != null ? httpConn.getURL() : null;
            FLog.e("UpdateService", e, "2 " + (errUrl != null ? errUrl.toString() : " url null"));
        } catch (IOException e) {
            URL errUrl = httpConn != null ? httpConn.getURL() : null;
            FLog.e("UpdateService", e, "3 " + (errUrl != null ? errUrl.toString() : " url null"));
        }
        return httpConn;
    }

    /**
     * 获取返回请求码
     *
     * @param httpConn 要请求的连接
     * @return 请求码
     */
    public static int getResponseCode(HttpURLConnection httpConn) {
        if (httpConn != null) {
            try {
                // Connects explicitly so connection errors surface here as IOException, which is
                // logged and turned into -1.
                httpConn.connect();
                return httpConn.getResponseCode();
            } catch (IOException e) {
                FLog.e("UpdateService", e, httpConn.getURL().toString());
            }
        }
        return -1;
    }

    /**
     * 关闭连接
     *
     * @param httpConn 要关闭的连接
     */
    public void closeConnection(HttpURLConnection httpConn) {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }

    private void sendState(int msgType, String url) {
        // Unlike postState called with trySilent true, this always delivers the message to the
        // handler.
        postState(msgType, url, false);
    }

    /**
     * 更新状态,通知handler
     */
    private void postState(int msgType, String url, boolean trySilent) {
        // The flag is set before the silent check so even a quiet failure still triggers the
        // retry.
        if (msgType == msgFailed) {
            failed = true;
        }
        // trySilent为true时只记录失败状态,不通知handler
        if (!trySilent) {
            Message msg = new Message();
            msg.what = msgType;
            // The URL travels with the message so the handler can derive the file names and the
            // notification intents.
            msg.obj = url;
            handler.sendMessage(msg);
        }
    }

    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                // Runs on the main thread and reads downloadedBytes and fileLength as last written
                // by the worker.
                switch (msg.what) {
                    case msgFailed: {
                        String url = msg.obj.toString();
                        String message = context.getString(R.string.app_name) + getString(R.string.downloaded_fail);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        updateNotification(url, 0, true);
                        // The service stops, but the failed notification remains and restarts the
                        // upgrade when tapped.
                        stopSelf();
                        break;
                    }
                    case msgStart: {
                        lastProgressTime = System.currentTimeMillis();
                        Toast.makeText(context, getString(R.string.is_download_back), Toast.LENGTH_SHORT).show();
                        String url = msg.obj.toString();
                        // downloadedBytes is reset to 0 before msgStart is sent, so this normally
                        // shows 0%.
                        int percent = downloadedBytes * 100 / fileLength;
                        updateNotification(url, percent, false);
                        break;
                    }
                    case msgProgress: {
                        String url = msg.obj.toString();
                        // Widening to long before multiplying keeps the product exact: 30,000,000
                        // bytes times 100 is 3,000,000,000, beyond int range, and divided by
                        // 50,000,000 gives 60.
                        int percent = (int) ((long) downloadedBytes * 100 / fileLength);
                        updateNotification(url, percent, false);
                        break;
                    }
                    case msgFinish: {
                        String url = msg.obj.toString();
                        Toast.makeText(context, context.getString(R.string.app_name) + getString(R.string.download_finish), Toast.LENGTH_SHORT).show();
                        updateNotification(url, 100, false);
                        //对下载好的apk进行重命名
                        File tmpFile = new File(getTargetPath(url) + ".tmp");
                        String apkPath = getTargetPath(url) + ".apk";
                        File apkFile = new File(apkPath);
                        tmpFile.renameTo(apkFile);
                        //安装对应的apk
                        installApk(context, apkPath);
                        stopSelf();
                        break;
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Shows a toast instead when the file is missing; FLAG_ACTIVITY_NEW_TASK is needed because
     * this starts an activity from a non-activity context, and a failure to start it is shown as a
     * parse-error toast.
     */
    public static void installApk(Context context, String fileSavePath) {

        if (!isApkExists(fileSavePath)) {
            Toast.makeText(context, context.getString(R.string.apk_not_exist_retry_download), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.fromFile(new File(fileSavePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.apk_parse_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static Boolean isApkExists(String path) {
        File file = new File(path);
        return (file.exists());
    }

    /**
     * 开启通知
     */
    void updateNotification(String url, int percent, boolean isFailed) {

        // Picks one of three texts: failed, finished at exactly 100, or in progress with the
        // percentage appended, e.g. 42 gives the updating text followed by "42%".
        if (isFailed) {
            showNotification(url, context, R.drawable.ic_launcher_notify, "" + context.getString(R.string.app_name) + context.getString(R.string.downloaded_fail), context.getString(R.string.app_name), context.getString(R.string.downloaded_fail), 100, isFailed);
        } else {
            if (percent == 100) {
                showNotification(url, context, R.drawable.ic_launcher_notify, "" + context.getString(R.string.app_name) + context.getString(R.string.download_finish), context.getString(R.string.app_name), context.getString(R.string.download_finish), 100, isFailed);
            } else {
                showNotification(url, context, R.drawable.ic_launcher_notify, "" + context.getString(R.string.app_name), context.getString(R.string.app_name), context.getString(R.string.is_updating) + percent + "%", percent, isFailed);
            }
        }
    }

    /**
     * 取消NOtification
     */
    public void cancelNotification() {
        // Cancels the same fixed id used by showNotification; any exception, such as context not
        // being set yet, is swallowed.
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(10086);
        } catch (Exception e) {
        }
    }

    /**
     * 显示下载通知
     */
    public void showNotification(String url, Context context, int icon, CharSequence ticker, CharSequence title, CharSequence text, int progress, boolean failed) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Listeners hear every update, onFailed on failure and otherwise onProgress with the same
        // value as the bar, including 100 on completion.
        HashSet<VersionUpdateManager.DownloadListener2> listeners = VersionUpdateManager.getInstance().getListeners();
        if (listeners.size() != 0) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                VersionUpdateManager.DownloadListener2 listener = (VersionUpdateManager.DownloadListener2) iterator.next();
                if (failed) {
                    listener.onFailed();
                } else {
                    listener.onProgress(progress);
                }
            }
        }
        // The first call builds the icon, ticker, title and time once; later progress calls only
        // change the text and bar.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(icon)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis());
        }

        notificationBuilder.setContentText(text);

        // Failure and completion start from a fresh builder, so the progress bar from earlier
        // updates is dropped.
        if (failed) {
            // 升级失败, 点击通知可重新开始升级
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(icon)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis());
            final Intent intent = new Intent("action_upgrade_nd");
            intent.putExtra("download_url", url);
            intent.setClass(context, UpdateService.class);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
            // tap sends the latest URL.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else if (progress < 100) {
            notificationBuilder.setProgress(100, progress, false);
            // A tap during download sends the upgrade action again, which onStartCommand ignores
            // while downloading is true.
            final Intent intent = new Intent("action_upgrade_nd");
            intent.putExtra("download_url", url);
            intent.setClass(context, UpdateService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else { // 给下载完成的notification加上Intent
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(icon)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis());
            // A tap on the finished notification runs the install action, which opens the
            // installer for the renamed ".apk".
            final Intent intent = new Intent("action_install_nd");
            intent.setClass(context, UpdateService.class);
            intent.putExtra("download_url", url);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        Notification notic = notificationBuilder.build();
        // Assigning replaces any other flags with auto-cancel only, so a tap removes the
        // notification.
        notic.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id makes each call replace the same entry instead of adding a new one.
        notificationManager.notify(10086, notic);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only through intents; binding is not supported.
        return null;
    }
}
