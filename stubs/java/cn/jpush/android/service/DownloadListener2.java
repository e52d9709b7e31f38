// Stand-in for the JPush client's DownloadListener2 (cn.jpush.android.service): what a download
// reports - progress in bytes, the saved path (fromCache when an earlier complete download was
// reused) or the stop code (ResultCodes).
package cn.jpush.android.service;

public interface DownloadListener2 {
    void onDownloadStopped(int resultCode);

    void onProgress(long currentSize, long totalSize);

    void onDownloadComplete(String path, boolean fromCache);
}
