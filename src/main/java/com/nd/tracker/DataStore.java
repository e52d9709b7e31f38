/*
 * Keeps the collected telemetry in three static buckets (current, pending and sent), plus the
 * running environment, and persists them through a LocalStore on a dedicated handler thread. init
 * restores every bucket from disk, folds sent and current into pending so leftovers from the last
 * run become uploadable, and saves the result. New data goes into current, archiveCurrentSessions
 * moves current to pending, and takePendingSessions moves pending to sent. After an upload, sent
 * is either discarded or merged back. init must run before any save is scheduled, because the
 * handler is created there.
 */
package com.nd.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.nd.telemetry.CollectedData;
import com.nd.telemetry.RunningEnv;
import com.nd.telemetry.SessionInfo;
import com.nd.tracker.log.Logger;
import com.nd.tracker.store.LocalStore;
import com.nd.tracker.store.SharedPrefsStore;
import com.nd.tracker.util.StoreRegistry;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session data store system, persistence and restore are both aggregated here.
 */
public final class DataStore {
    /**
     * Guards init against running twice, and makes take, discard and restore do nothing before
     * restore has finished.
     */
    private static boolean initialized;

    /**
     * Data still being collected; created lazily by getCurrentSessions and set to null when
     * archived.
     */
    private static CollectedData currentSessions;
    /**
     * Data waiting for upload, and the merge target for archived and failed batches.
     */
    private static CollectedData pendingSessions;
    /**
     * Batch handed to the uploader and kept on disk until the upload result is known.
     */
    private static CollectedData sentSessions;

    private static RunningEnv userState = new RunningEnv();

    private static LocalStore localStore;
    private static HandlerThread persistThread = new HandlerThread("PersistThread");
    private static Handler persistHandler;

    public static void init(Context context) {
        if (!initialized) {
            localStore = new SharedPrefsStore(context);
            persistThread.start();
            persistHandler = new Handler(persistThread.getLooper());
            StoreRegistry.migrate(localStore);

            // restore environment status
            String us = localStore.getCurrentEnv();
            if (us != null && !us.isEmpty()) {
                try {
                    userState.readFrom(new JSONObject(us));
                } catch (JSONException ex) {
                    Logger.debug("Find invalid env data " + ex);
                }
            }
            // restore pending object from disk
            String cs = localStore.getCurrent();
            if (cs != null) {
                currentSessions = CollectedData.fromJson(cs);
            }

            String ps = localStore.getPending();
            if (ps != null) {
                pendingSessions = CollectedData.fromJson(ps);
            }

            String ss = localStore.getSending();
            if (ss != null) {
                sentSessions = CollectedData.fromJson(ss);
            }
            // check crash of last time.if so, diff the exit time of last alive with now
            if (currentSessions != null) { // maybe crash
                LinkedList<SessionInfo> sl = currentSessions.getSessionList();
                if (!sl.isEmpty()) {
                    SessionInfo last = sl.getLast(); // should the last one
                    if (last.getEnd() != currentSessions.getLastUiModTime()) {
                        last.setEnd(currentSessions.getLastUiModTime());
                        Logger.warn("Find app may crash without being caught");
                    }
                }
            }
            // merge sent to pending
            if (sentSessions != null) {
                if (pendingSessions != null) {
                    pendingSessions.merge(sentSessions);
                } else {
                    pendingSessions = sentSessions;
                }
                sentSessions = null;
            }
            // merge current to pending
            if (currentSessions != null) {
                if (pendingSessions != null) {
                    pendingSessions.merge(currentSessions);
                } else {
                    pendingSessions = currentSessions;
                }
                currentSessions = null;
            }

            // persist the newly formed state
            scheduleSave();
            initialized = true;
        }
    }

    private static void savePendingSessions() {
        if (pendingSessions != null) {
            localStore.setPending(CollectedData.toJson(pendingSessions));
        } else {
            localStore.clearPending();
        }
    }

    private static void saveSentSessions() {
        if (sentSessions != null) {
            localStore.setSending(CollectedData.toJson(sentSessions));
        } else {
            localStore.clearSending();
        }
    }

    private static void saveSessions() {
        savePendingSessions();
        saveSentSessions();
    }

    /**
     * Never returns null: a missing bucket is created empty on demand, so callers can append at
     * once.
     */
    public static synchronized CollectedData getCurrentSessions() {
        if (currentSessions == null) {
            currentSessions = new CollectedData();
        }
        return currentSessions;
    }

    public static synchronized void saveCurrentSessions() {
        if (currentSessions != null) {
            localStore.setCurrent(CollectedData.toJson(currentSessions));
        } else {
            localStore.clearCurrent();
        }
    }

    /**
     * Removing the queued task first collapses a burst of calls into one pending save, which
     * writes every bucket when it runs.
     */
    public static synchronized void scheduleSave() {
        persistHandler.removeCallbacks(saveTask);
        persistHandler.post(saveTask);
    }

    private static final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            DataStore.saveAll();
        }
    };

    public static synchronized void saveAll() {
        savePendingSessions();
        saveSentSessions();
        saveCurrentSessions();
    }

    /**
     * Called when a session starts: the current batch joins pending and current becomes null, so
     * the next getCurrentSessions call begins an empty batch.
     */
    public static synchronized void archiveCurrentSessions() {
        if (currentSessions != null) {
            if (pendingSessions != null) {
                pendingSessions.merge(currentSessions);
            } else {
                pendingSessions = currentSessions;
            }
            currentSessions = null;
            scheduleSave();
        }
    }

    /**
     * Returns null before init or when nothing is pending; otherwise moves pending into sent and
     * writes both synchronously, so a process death during upload still leaves the batch on disk
     * as sent.
     */
    public static synchronized CollectedData takePendingSessions() {
        if (!initialized) {
            return null;
        }
        sentSessions = pendingSessions;
        pendingSessions = null;
        saveSessions();
        return sentSessions;
    }

    /**
     * Called after a successful upload; only the sending slot on disk needs clearing.
     */
    public static synchronized void discardSentSessions() {
        if (!initialized) {
            return;
        }
        sentSessions = null;
        localStore.clearSending();
    }

    /**
     * Called after a failed upload: sent is merged into pending, or becomes pending if none
     * exists, and both slots are rewritten synchronously.
     */
    public static synchronized void restorePendingSessions() {
        if (!initialized) {
            return;
        }
        if (pendingSessions != null) {
            if (sentSessions != null) {
                pendingSessions.merge(sentSessions);
            }
        } else {
            pendingSessions = sentSessions;
        }
        sentSessions = null;
        saveSessions();
    }

    public static synchronized RunningEnv getUserState() {
        return userState;
    }

    /**
     * Coalesces environment writes the same way scheduleSave does, on the same persist thread.
     */
    public static synchronized void scheduleUserStateSave() {
        persistHandler.removeCallbacks(userStateTask);
        persistHandler.post(userStateTask);
    }

    private static final Runnable userStateTask = new Runnable() {
        @Override
        public void run() {
            DataStore.saveUserState();
        }
    };

    public static synchronized void saveUserState() {
        localStore.setCurrentEnv(userState.toJson().toString());
    }
}
