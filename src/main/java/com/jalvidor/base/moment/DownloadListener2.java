package com.jalvidor.base.moment;

import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.SearchHistory;
import com.jalvidor.base.common.util.StudyPlanInfo;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.lib.core.BusinessObserver;

import java.io.File;
import java.util.List;

/**
 * Observer of DocumentManager (manager 4): file and course pack downloads, scripts for web pages
 * and local study events. onResponse routes each action to the typed callbacks below, which do
 * nothing unless a subclass overrides them. An action matching no branch is dropped.
 */
public abstract class DownloadListener2 implements BusinessObserver {

    /**
     * Subscribes to manager 4 only, which is DocumentManager.
     */
    @Override
    public int[] deliveryByManager() {
        return new int[]{4};
    }

    @Override
    public void onResponse(boolean success, String action, Object data) {
        if (action == null) {
            return;
        }
        // Only array payloads are unpacked here. A branch whose array is missing or has another
        // length is dropped without calling any callback, instead of throwing on the casts.
        Object[] values = data instanceof Object[] ? (Object[]) data : null;
        if (DocumentManager.ACTION_FILE_PROGRESS.equals(action)) {
            if (values != null && values.length == 3) {
                // The casts match the boxed long values DocumentManager sends; an Integer here
                // would throw ClassCastException.
                onProgress((String) values[0], (Long) values[1], (Long) values[2]);
            }
        } else if (DocumentManager.ACTION_FILE_COMPLETE.equals(action)) {
            onComplete((String) data);
        } else if (DocumentManager.ACTION_FILE_FAILED.equals(action)) {
            if (values != null && values.length == 2) {
                onFailed((String) values[0], (Integer) values[1]);
            }
        } else if (DocumentManager.ACTION_FILE_CANCELLED.equals(action)) {
            onPaused((String) data);
        } else if (DocumentManager.ACTION_COURSE_PROGRESS.equals(action)) {
            // Failed course downloads also arrive here with success false. Since success is not
            // checked, both progress callbacks fire for them too.
            if (values != null && values.length == 3) {
                String courseId = (String) values[0];
                onCourseDownloadProgress(courseId, (Long) values[1]);
                onDownloadProgress(courseId, (Integer) values[2]);
            }
        } else if (DocumentManager.ACTION_COURSE_COMPLETE.equals(action)) {
            // A completion reported with success false reaches neither callback.
            if (success) {
                onCourseDownloadSuccess((String) data);
                onDownloadFinished((String) data);
            }
        } else if (DocumentManager.ACTION_COURSE_DELETED.equals(action)) {
            // data is the holder from notifyCourseDeleted, whose extras hold the ids as strings.
            onCourseDeleted((ResultHolder) data);
        } else if (DocumentManager.ACTION_COURSE_SYNCED.equals(action)) {
            onCourseUpdated((ResultHolder) data);
        } else if (DocumentManager.ACTION_COURSE_COMPLETED.equals(action)) {
            // Here the extras hold longs, unlike the deleted and synced actions.
            onCourseCompleted((ResultHolder) data);
        } else if (DocumentManager.ACTION_SCRIPT.equals(action)) {
            // The target is the tag (toString()) of the page that asked; each page runs only the
            // scripts sent to it.
            if (values != null && values.length == 2) {
                String target = (String) values[0];
                String script = (String) values[1];
                // Every script goes to all three callbacks. A subclass overrides the one it uses
                // and compares target with its own tag.
                onAppCallResult(success, target, script);
                onEvent(success, target, script);
                onFileDownloaded(success, target, script);
            }
        } else if (DocumentManager.ACTION_CACHE_CLEARED.equals(action)) {
            onCacheCleared((ResultHolder) data);
        } else if (DocumentManager.ACTION_SEARCH_HISTORY.equals(action)) {
            onHistoryLoaded((ResultHolder<List<SearchHistory>>) data);
        } else if (DocumentManager.ACTION_LOCAL_PHOTOS.equals(action)) {
            onLocalPhotosLoaded((ResultHolder<List<PhotoEn>>) data);
        } else if (DocumentManager.ACTION_STUDENT_COUNT.equals(action)) {
            if (values != null && values.length == 2) {
                // The count arrives boxed as Integer.
                onAuditNumChanged((String) values[0], (Integer) values[1]);
            }
        }
    }

    /**
     * A single file download (uid is its url): bytes so far of total.
     */
    public void onProgress(String uid, long progress, long total) {
    }

    public void onComplete(String uid) {
    }

    /**
     * reasonId: 0 not enough storage, 1 transfer error, 2 no network.
     */
    public void onFailed(String uid, int reasonId) {
    }

    /**
     * The file download was cancelled; its partial file is kept for a later resume.
     */
    public void onPaused(String uid) {
    }

    /**
     * A course pack download: bytes written so far.
     */
    public void onCourseDownloadProgress(String courseId, long size) {
    }

    /**
     * The same progress as a percentage; fileId is the course id.
     */
    public void onDownloadProgress(String fileId, int progress) {
    }

    public void onCourseDownloadSuccess(String courseId) {
    }

    /**
     * The course pack (fileId is the course id) is downloaded and unpacked.
     */
    public void onDownloadFinished(String fileId) {
    }

    /**
     * extras: planId, solutionId, courseId as strings.
     */
    public void onCourseDeleted(ResultHolder result) {
    }

    /**
     * The offline copy of a course was refreshed; extras: planId, solutionId, courseId as strings.
     */
    public void onCourseUpdated(ResultHolder result) {
    }

    /**
     * extras: planId, solutionId, courseId as longs.
     */
    public void onCourseCompleted(ResultHolder result) {
    }

    /**
     * extras: planId, solutionId, examId as strings.
     */
    public void onExamCompleted(ResultHolder result) {
    }

    /**
     * extras: planId, solutionId, examId as strings.
     */
    public void onExamSubmitted(ResultHolder result) {
    }

    public void onPracticeSubmitted(ResultHolder<PracticeResultData> result) {
    }

    /**
     * A script for the web page whose tag is task; url is the javascript: url to load.
     */
    public void onAppCallResult(boolean fromWeb, String task, String url) {
    }

    public void onEvent(boolean state, String from, String url) {
    }

    public void onFileDownloaded(boolean result, String fileId, String path) {
    }

    public void onCacheCleared(ResultHolder result) {
    }

    public void onHistoryLoaded(ResultHolder<List<SearchHistory>> result) {
    }

    public void onLocalPhotosLoaded(ResultHolder<List<PhotoEn>> result) {
    }

    /**
     * The number of participants loaded for training class id.
     */
    public void onAuditNumChanged(String id, int auditNum) {
    }

    public void onPdfDownloadSuccess(ResultHolder<File> data) {
    }

    public void onPdfDownloadFailed(ResultHolder<File> data) {
    }

    public void onVideoDownloadSuccess(ResultHolder<File> data) {
    }

    public void onVideoDownloadFailed(ResultHolder<File> data) {
    }

    public void respStudyPlanInfo(ResultHolder<StudyPlanInfo> result) {
    }
}
