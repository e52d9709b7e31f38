/*
 * Receives the callbacks of one download run by a DownloadService and turns them into notification
 * updates, event reports and changes on the service's current entity. Progress callbacks may
 * refresh the progress notification. A stop cancels the notification and may report two events.
 * Completion stores the downloaded path on the entity according to its kind and reports one event.
 * Both final callbacks set the entity's finished flag before handing off to
 * DownloadService.handleStopped or handleCompleted, so those handlers see the entity already
 * marked finished.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.PushTask;
import cn.jpush.android.helpers.EventHelper;
import cn.jpush.android.helpers.TaskHelper;
import cn.jpush.android.util.ActionUtil;
import cn.jpush.android.util.Logger;

final class DownloadTaskListener implements DownloadListener2 {

    private static final String[] STRINGS = decode(new String[]{
            "",
            "",
            ""});
    final DownloadService service;
    /**
     * The progress notification is refreshed only while this flag is false; see onProgress.
     */
    final boolean notifyProgress;
    /**
     * Serves both as the id of the notification cancelled on stop and as the message code posted
     * to the service handler after completion.
     */
    final int notificationId;


    DownloadTaskListener(DownloadService service, boolean notifyProgress, int notificationId) {
        this.service = service;
        this.notifyProgress = notifyProgress;
        this.notificationId = notificationId;
    }

    // Strings are stored XOR-masked with a five-value rotating key.
    private static String[] decode(String[] masked) {
        String[] plain = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            plain[index] = new String(chars).intern();
        }
        return plain;
    }


    @Override
    public final void onDownloadStopped(int resultCode) {

        this.service.notificationManager.cancel(this.notificationId);

        if (ResultCodes.shouldReport(resultCode)) {
            this.service.entity.stopReported = true;
            EventHelper.reportEvent(this.service.entity.messageId, 1011,
                    this.service);
            // Stays empty when the entity is not a DownloadTask and the cast below throws, so the
            // detail event is still sent.
            String newClassId = "";
            try {
                newClassId = ((DownloadTask)this.service.entity).targetId;
            } catch (Exception localException) {
                // the entity is not a DownloadTask; keep the empty value
            }
            EventHelper.reportEventWithDetail(this.service.entity.messageId, 1022,
                    ActionUtil.getDetail(this.service, newClassId),
                    this.service);
        }

        this.service.entity.finished = true;

        DownloadService.handleStopped(this.service, this.notificationId,
                this.service.entity, resultCode);
    }


    @Override
    public final void onProgress(long currentSize, long totalSize) {
        // Computed in float, then truncated: 512 of 2048 bytes gives 25. With totalSize 0 the
        // division yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        int progress = (int) ((float) currentSize / totalSize * 100.0F);
        new StringBuilder(STRINGS[0]).append(progress).append(STRINGS[2])
                .append(currentSize).append(STRINGS[1]).append(totalSize);
        Logger.b();
        if (!this.notifyProgress) {
            this.service.updateProgressNotification(this.service.entity, this.notificationId,
                    currentSize, totalSize);
        }

    }

    @Override
    public final void onDownloadComplete(String path, boolean isAuth) {
        this.service.entity.completed = true;
        DownloadService.activeEntities.remove(this.service.entity);

        // Chosen by entity kind: 1003 for a DownloadTask whose check passes (1001 if it fails),
        // 1004 for a PushTask, 1001 for a plain file download; isAuth replaces any of these with
        // 1013.
        int eventType = 1001;

        if (this.service.entity.isDownloadTask()) {
            DownloadTask task = (DownloadTask) this.service.entity;
            task.filePath = path;

            // Reset first, so a task that fails the check never keeps a true value from an earlier
            // run.
            task.checkPassed = false;
            if (TaskHelper.check(task.checkName, task.checkValue, this.service) == true) {
                eventType = 1003;

                task.checkPassed = true;
            }
        } else if (this.service.entity.isPushTask()) {
            ((PushTask) this.service.entity).filePath = path;
            eventType = 1004;
        } else if (this.service.entity.isFileDownload()) {
            this.service.entity.savedPath = path;
        }

        if (isAuth) {
            eventType = 1013;
        }

        EventHelper.reportEvent(this.service.entity.messageId, eventType, this.service);

        if (!this.service.entity.isFileDownload()) {
            // File downloads skip this. Other kinds post an empty message, whose what is the
            // notification id, to the service handler 500 ms later.
            this.service.handler.sendEmptyMessageDelayed(this.notificationId, 500L);
        }

        this.service.entity.finished = true;
        DownloadService.handleCompleted(this.service, this.service.entity);
    }
}
