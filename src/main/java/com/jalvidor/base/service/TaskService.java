/*
 * Service that clients bind to in-process through LocalBinder. It keeps the live id from its start
 * intent, asks to be restarted sticky after being killed, and stops itself when the app's task is
 * removed.
 */
package com.jalvidor.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

public class TaskService extends Service {

    private static final String TAG = "TaskService";
    private final IBinder binder = new LocalBinder();
    private TaskListener listener;
    private ElnRuntime runtime;
    private int liveId;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Requires the application to be a BaseApplication whose runtime is an ElnRuntime, or
        // these casts fail.
        runtime = (ElnRuntime) ((BaseApplication) getApplication()).getAppRuntime();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; the live id kept so far stays.
        if (intent != null) liveId = intent.getIntExtra("live_id", 0);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FLog.d(TAG, "onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        if (listener != null) {
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the service object itself, so the binder is only usable by clients in the same
         * process.
         */
        public TaskService getService() {
            return TaskService.this;
        }
    }

}
