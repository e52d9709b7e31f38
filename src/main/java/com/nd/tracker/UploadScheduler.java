/*
 * Runs uploads on one handler thread: each uploadIfNeeded call posts a task that takes the pending
 * batch from DataStore and hands it to the UploadChecker. On success the sent copy is discarded;
 * on failure it is merged back into pending for the next attempt. Requests made before init are
 * dropped.
 */
package com.nd.tracker;

import android.os.Handler;
import android.os.HandlerThread;

import com.nd.telemetry.CollectedData;
import com.nd.tracker.debug.DebugFlags;
import com.nd.tracker.upload.DefaultUploadChecker;
import com.nd.tracker.upload.UploadChecker;
import com.nd.tracker.util.ErrorReporter;

/**
 * Requisition a new task from dataStore, upload it on its own thread, and handle response.
 */
public final class UploadScheduler {
    private static boolean initialized;

    private static Handler uploadHandler;
    private static UploadChecker uploadChecker;
    private static UploadStrategy uploadStrategy = UploadStrategy.UPLOAD_ON_START;

    /**
     * Starts the upload thread and creates the uploader.
     */
    public static void init() {
        // Repeat calls keep the thread and checker from the first call.
        if (!initialized) {
            HandlerThread uploadThread = new HandlerThread("ca_helper");
            uploadThread.start();
            uploadHandler = new Handler(uploadThread.getLooper());
            uploadChecker = new DefaultUploadChecker();
            initialized = true;
        }
    }

    /**
     * Currently used by {@link SessionController}.
     */
    public static void uploadIfNeeded() {
        if (initialized && uploadChecker != null) {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            CollectedData data = DataStore.takePendingSessions();
                            // An empty batch is not uploaded and stays in the sent slot until a
                            // later restore or DataStore.init returns it to pending.
                            if (data != null && data.hasData()) {
                                boolean allSuccess = uploadChecker.upload(data);
                                if (allSuccess) {
                                    DataStore.discardSentSessions();
                                } else {
                                    // A false result sends the whole batch back to pending, to be
                                    // retried on the next upload request.
                                    DataStore.restorePendingSessions();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception after takePendingSessions leaves the batch in sent, where
                        // DataStore.init moves it back to pending on the next start.
                        SessionController.recordError(3, ex);
                        ErrorReporter.report(15);
                        if (DebugFlags.isDebug()) {
                            throw ex;
                        }
                    }
                }
            });
        }
    }
}
