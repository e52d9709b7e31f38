package com.jalvidor.base.service.download;

/**
 * State of one course pack download. TOSTART is a task that was added but never queued; WAIT is
 * queued and waiting for a free slot; STARTED is transferring; PAUSED was paused by the user and
 * STOPPED by the app (sign-out, start-up, network change); FINISHED is downloaded and unpacked.
 */
public enum DownloadState {
    /**
     * setQueued in DownloadTask moves TOSTART, PAUSED and STOPPED to WAIT, and WAIT back to
     * TOSTART.
     */
    TOSTART,
    WAIT,
    STARTED,
    PAUSED,
    STOPPED,
    FINISHED
}
