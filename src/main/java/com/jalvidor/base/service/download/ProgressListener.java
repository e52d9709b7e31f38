package com.jalvidor.base.service.download;

/**
 * Progress of a single file download; progress is a percentage from 0 to 100.
 */
public interface ProgressListener {
    /**
     * id and url say which file a progress value belongs to.
     */
    void onProgress(String id, String url, long progress);
}
