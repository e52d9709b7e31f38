// Stand-in for the JPush client's download entity (cn.jpush.android.data): something a push
// message asks the client to download - its message id, title, url and notification id - and how
// the download went. A plain entity is a file download; DownloadTask and PushTask are the others.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String messageId;
    public String title;
    public String url;
    public int notificationId;
    public boolean stopReported;
    public boolean finished;
    public boolean completed;
    public String savedPath;

    public boolean isDownloadTask() {
        return this instanceof DownloadTask;
    }

    public boolean isPushTask() {
        return this instanceof PushTask;
    }

    public boolean isFileDownload() {
        return !isDownloadTask() && !isPushTask();
    }
}
