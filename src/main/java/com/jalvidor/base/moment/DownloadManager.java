/*
 * Downloads files over HTTP to local paths, resumes partial downloads, and reports start,
 * progress, completion, failure and cancellation to the DocumentManager taken from the runtime.
 * downloadFile checks the per-url state and the network, then posts a task to the ThreadPool; the
 * task either reports an existing file as complete or calls doDownload on a ".tmp" sibling of the
 * target path. doDownload requests the bytes after the tmp file's current length, streams them
 * into that file, and renames it once it finishes without being cancelled. Per-url state lives in
 * a shared concurrent map, which cancelDownload, cancelAll and isCancelled read or change from
 * other threads.
 */
package com.jalvidor.base.moment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager extends BusinessManager {
    private AppRuntime runtime = null;
    /**
     * Keyed by url; each inner map may hold "isDownloading" and "isCancel" (Boolean) and
     * "downloadSize" and "totalDownloadSize" (Long), so every read casts the value it expects.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> downloadStates =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>();

    public DownloadManager(ElnRuntime pRuntime) {
        runtime = pRuntime;
    }

    /**
     * Only marks a url whose state already has an "isCancel" key, which the download task puts in
     * before calling doDownload; cancelling a url that has not reached that point does nothing.
     */
    public void cancelDownload(String url) {
        ConcurrentHashMap<String, Object> downloadState = downloadStates.get(url);
        if (downloadState != null && downloadState.containsKey("isCancel")) {
            downloadState.put("isCancel", true);
        }
    }

    /**
     * Returns at once and does the work on a pool thread; results arrive only through the
     * DocumentManager notify calls, with code 2 sent straight away when there is no network
     * connection.
     */
    public void downloadFile(final String url, final String path) {
        FLog.d("DownloadManager", "url:" + url + " path:" + path);
        final DocumentManager manager = (DocumentManager) runtime.getManager(4);
        ConcurrentHashMap<String, Object> downloadState = downloadStates.get(url);
        if (downloadState == null) {
            downloadState = new ConcurrentHashMap<String, Object>();
            downloadStates.put(url, downloadState);
        }
        // A second call for a url already in progress is dropped silently, without any
        // notification.
        if (downloadState.containsKey("isDownloading") && ((Boolean) downloadState.get("isDownloading"))) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            final ConcurrentHashMap<String, Object> finalDownloadState = downloadState;
            ThreadPool.post(new com.jalvidor.lib.thread.Runnable("DownloadFile", 5) {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        FLog.d("DownloadManager", "url not correct");
                        manager.notifyDownloadFailed(url, 1);
                    } else {
                        File file = new File(path);
                        // If the final file is already there, completion is reported without any
                        // network request.
                        if (file.exists()) {
                            manager.notifyDownloadComplete(url);
                        } else {
                            finalDownloadState.put("isDownloading", true);
                            // Clears a cancel flag left by an earlier cancelled run, so a restart
                            // is not stopped at its first chunk.
                            finalDownloadState.put("isCancel", false);
                            doDownload(url, path + ".tmp");
                        }
                    }
                }
            });
        } else {
            manager.notifyDownloadFailed(url, 2);
        }
    }

    /**
     * Runs on the pool thread; path is the ".tmp" file, and its leftover bytes from an earlier run
     * decide where the download resumes.
     */
    private void doDownload(final String url, String path) {
        ConcurrentHashMap<String, Object> downloadState = downloadStates.get(url);
        if (downloadState == null) {
            downloadState = new ConcurrentHashMap<String, Object>();
            downloadStates.put(url, downloadState);
        }
        final ConcurrentHashMap<String, Object> finalDownloadState = downloadState;
        DocumentManager manager = (DocumentManager) runtime.getManager(4);
        manager.notifyDownloadStart(url);
        File file = new File(path);
        HttpURLConnection httpConn = null;
        InputStream inStream = null;
        RandomAccessFile fout = null;
        BufferedInputStream bis = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fout = new RandomAccessFile(file, "rw");
            // The existing tmp length is the resume point: with 4096 bytes already on disk the
            // request asks for "bytes=4096-".
            long lOffset = file.length();
            FLog.d("DownloadManager", "lOffset:" + lOffset);
            // If createConnection returns null, the timeout call below throws, and the generic
            // catch reports failure code 1.
            httpConn = createConnection(url);
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setReadTimeout(30 * 1000);
            httpConn.setRequestProperty("ticket", PreferenceHelper.getInstance().getString("ticket"));
            httpConn.setRequestProperty("Range", "bytes=" + lOffset + "-");
            httpConn.setRequestProperty(AppConfig.getFirstHeaderName(), AppConfig.getFirstHeaderValue());
            httpConn.setRequestProperty(AppConfig.getSecondHeaderName(), AppConfig.getSecondHeaderValue());
            // Connects now so that the length and headers read below come from the server's
            // response.
            connectForResponseCode(httpConn);
            // For a ranged response this is the number of remaining bytes, not the whole file
            // size.
            long contentLength = httpConn.getContentLength();
            // Failure is notified here and the download stops.
            if (contentLength > getAvailableStorage()) {
                //磁盘空间不足
                manager.notifyDownloadFailed(url, 0);
                finalDownloadState.put("isDownloading", false);
                return;
            }
            inStream = httpConn.getInputStream();
            String strRange = null;
            // Zero or unknown length is reported as failure and reading does not proceed.
            if (contentLength <= 0) {
                manager.notifyDownloadFailed(url, 1);
                finalDownloadState.put("isDownloading", false);
                return;
            }
            if (inStream == null) {
                manager.notifyDownloadFailed(url, 1);
                finalDownloadState.put("isDownloading", false);
                return;
            }
            strRange = httpConn.getHeaderField("Content-Range");
            bis = new BufferedInputStream(inStream);
            // A Content-Range header means the server honoured the Range request, so writing
            // continues after the existing bytes; without it the full body is sent and overwrites
            // from the start.
            if (strRange != null) {
                fout.seek(lOffset);
            } else {
                FLog.d("DownloadManager", "not support range download");
                fout.seek(0);
            }
            long totalDownloadSize = contentLength;
            finalDownloadState.put("totalDownloadSize", totalDownloadSize);
            byte[] buffer = new byte[8192];
            // A count kept from an earlier run of this url takes priority over the file length;
            // the state is removed after a successful rename.
            long downloadSize = finalDownloadState.containsKey("downloadSize") ? (Long) finalDownloadState.get("downloadSize") : lOffset;
            int numRead;
            long last = 0;
            while ((numRead = bis.read(buffer)) != -1) { // 循环读取
                fout.write(buffer, 0, numRead);//文件写入
                downloadSize += numRead;
                finalDownloadState.put("downloadSize", downloadSize);
                long now = SystemClock.elapsedRealtime();
                // Progress is sent at most about once per second; the total adds the resume
                // offset, so 4096 bytes on disk plus a 10000-byte response gives 14096.
                if (now - last > 1 * 1000) {
                    manager.notifyDownloadProgress(url, downloadSize, lOffset + totalDownloadSize);
                    last = now;
                }
                // Cancellation is checked after each chunk is written, so at most one 8192-byte
                // buffer lands after a cancel; the tmp file stays behind for a later resume.
                if (isCancelled(url)) {
                    break;
                }
            }
            if (!isCancelled(url)) {
                // replace drops every ".tmp" in the absolute path, so the result equals the
                // original target only when that path has no other ".tmp" in it.
                String realPath = file.getAbsolutePath().replace(".tmp", "").trim();
                file.renameTo(new File(realPath));
                manager.notifyDownloadComplete(url);
                downloadStates.remove(url);
            }
        } catch (IOException e) {
            FLog.e("DownloadManager", e, "down_file()1 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
            e.printStackTrace();
            manager.notifyDownloadFailed(url, 1);
        } catch (Exception e) {
            FLog.e("DownloadManager", e, "down_file()2 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
            manager.notifyDownloadFailed(url, 1);
        } finally {
            // One close that throws skips the closes after it and reports failure code 1.
            try {
                if (inStream != null)
                    inStream.close();
                if (bis != null)
                    bis.close();
                if (httpConn != null)
                    disconnect(httpConn);
                if (fout != null)
                    fout.close();
            } catch (Exception e) {
                FLog.e("DownloadManager", e, "down_file()3 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
                manager.notifyDownloadFailed(url, 1);
            }
        }
        // Runs on every outcome that reaches here, including failure, so a later downloadFile
        // call for this url is not blocked; the early returns above clear isDownloading themselves.
        finalDownloadState.put("isDownloading", false);
        // Puts the state map back even when the success path removed it, so isCancelled below
        // reads this run's flag.
        downloadStates.put(url, finalDownloadState);
        if (isCancelled(url)) {
            manager.notifyDownloadCancelled(url);
        }
    }

    /**
     * Returns false when the url has no state or no "isCancel" key yet.
     */
    public boolean isCancelled(String url) {
        ConcurrentHashMap<String, Object> downloadState = downloadStates.get(url);
        return downloadState != null && downloadState.containsKey("isCancel") ? (Boolean) downloadState.get("isCancel") : false;
    }

    /**
     * Iterates the concurrent map while downloads may add or remove entries; only urls already
     * holding "isCancel" are affected.
     */
    public void cancelAll() {
        for (Map.Entry<String, ConcurrentHashMap<String, Object>> entry : downloadStates.entrySet()) {
            cancelDownload(entry.getKey());
        }
    }

    /**
     * Free bytes on external storage, found as available blocks times block size; for example 1000
     * blocks of 4096 bytes gives 4096000.
     */
    private long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Returns null when the URL is malformed or opening fails, after logging the error; no
     * connection is made here.
     */
    private HttpURLConnection createConnection(String v) {
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(v);
            ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo != null) {
                if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Only check for default proxy if we are using mobile
                    // Check if a proxy is configured
                    String proxyHost = Proxy.getDefaultHost();
                    int proxyPort = Proxy.getDefaultPort();
                    // The system default proxy is used only on a mobile network and only when both
                    // host and port are set; -1 means no port is configured.
                    if (proxyHost != null && proxyPort != -1) {
                        // Create the proxy object
                        InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
                        // The default proxy is an HTTP proxy, used for both http and https URLs.
                        java.net.Proxy.Type proxyType = java.net.Proxy.Type.HTTP;
                        java.net.Proxy cProxy = new java.net.Proxy(proxyType, proxyAddress);
                        httpConn = (HttpURLConnection) url.openConnection(cProxy);
                    } else {
                        httpConn = (HttpURLConnection) url.openConnection();
                    }
                } else {
                    // Mobile isn't being used, use standard socket creation
                    httpConn = (HttpURLConnection) url.openConnection();
                }
                // Set the doInput flag to true
                httpConn.setDoInput(true);
            } else {
                // Not connected, just create a normal connection
                httpConn = (HttpURLConnection) url.openConnection();
            }
        } catch (NullPointerException e) {
            FLog.e("DownloadManager", e, "1 " + (httpConn != null ? httpConn.getURL().toString() : "httpConn null"));
        } catch (MalformedURLException e) {
            FLog.e("DownloadManager", e, "2 " + (httpConn != null && httpConn.getURL() != null ? httpConn.getURL().toString() : " url null"));
        } catch (IOException e) {
            FLog.e("DownloadManager", e, "3 " + (httpConn != null && httpConn.getURL() != null ? httpConn.getURL().toString() : " url null"));
        }
        return httpConn;
    }

    /**
     * Returns -1 when the connection is null or connecting fails; otherwise it returns the HTTP
     * status code.
     */
    private int connectForResponseCode(HttpURLConnection connection) {
        int responseCode = -1;
        if (connection != null) {
            try {
                connection.connect();
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                FLog.e("DownloadManager", e, connection.getURL().toString());
            }
        }
        return responseCode;
    }

    private void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
