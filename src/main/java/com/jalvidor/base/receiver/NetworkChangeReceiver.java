/*
 * On each connectivity change, refreshes NetworkHandler's network info. Then, for a logged-in user
 * while downloads are allowed, it clears offline mode when connected and, on Wi-Fi with
 * auto-download on, resumes download tasks that are paused, stopped or waiting to start.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.system.NetworkHandler;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.util.List;

/**
 * 网络变化广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        FLog.d("NetworkChange", "onReceive() action=" + action);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // network changed.
            // 记录网络信息
            NetworkHandler.refreshNetInfo((context));

            // Global flag, true by default; when false, only the network info refresh above
            // happens.
            boolean isActive = PreferenceHelper.getInstance().getGlobalBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", true);

            // 未登录，或者未处于活动状态，不下载资源
            if (!ElnRuntime.isOnline() || !isActive) {
                return;
            }
            // An empty user id stops here even if the runtime reports being online.
            if (TextUtils.isEmpty(UserInfo2.getInstance(context).user_id)) {
                return;
            }

            boolean isAutoDownload = PreferenceHelper.getInstance().getBoolean("isAutoDownload", false);

            if (NetworkUtil.isNetworkConnected(context)) {
                // Offline mode is only cleared here; losing the connection does not turn it back
                // on in this receiver.
                PreferenceHelper.getInstance().putBoolean("key_offLineMode", false).commit();
            }
            //Wi-Fi环境下，继续被暂停的下载任务
            boolean isNeedUpdateDown = false;
            if (NetworkHandler.isWifi() && isAutoDownload) {
                List<DownloadTask> downloadTasks = DownloadManager.getInstance().getTaskList();
                if (downloadTasks != null && downloadTasks.size() > 0) {
                    for (DownloadTask task : downloadTasks) {
                        // Running or finished tasks do not match these three states and are left
                        // untouched.
                        if (task.getDownloadInfo().downloadState == DownloadState.PAUSED
                                || task.getDownloadInfo().downloadState == DownloadState.STOPPED
                                || task.getDownloadInfo().downloadState == DownloadState.TOSTART) {
                            task.setAutoResume(true);
                            isNeedUpdateDown = true;
                        }
                    }
                    // startDownloads is called once after the loop, and only if at least one task
                    // was flagged.
                    if(isNeedUpdateDown){
                        DownloadManager.getInstance().startDownloads();
                    }
                }
            }

        }
    }
}
