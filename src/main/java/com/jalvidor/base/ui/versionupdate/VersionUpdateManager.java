package com.jalvidor.base.ui.versionupdate;

import java.util.HashSet;

/**
 * Who wants to hear how the app update download in UpdateService goes (for example the update
 * dialog of a required update, which stays open while the new version downloads). Listeners are
 * called on the main thread.
 */
public class VersionUpdateManager {
    private static final VersionUpdateManager instance = new VersionUpdateManager();
    private final HashSet<DownloadListener2> listeners = new HashSet<>();

    public interface DownloadListener2 {
        /** Percent downloaded, 100 when done. */
        void onProgress(int progress);

        void onFailed();
    }

    private VersionUpdateManager() {
    }

    public static VersionUpdateManager getInstance() {
        return instance;
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    /** The listeners now registered; UpdateService reports to each. */
    public HashSet<DownloadListener2> getListeners() {
        return new HashSet<>(listeners);
    }
}
