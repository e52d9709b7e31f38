package com.jalvidor.base.moment;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.SearchHistory;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.network.ApiCallback;
import com.jalvidor.base.network.ApiClient;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Manager 4: local documents and downloads. It relays the progress of single file downloads
 * (DownloadManager, manager 7) and of course packs (service.download), keeps the offline copy of
 * downloaded courses, search history, local photos, protected course files and the cache, and
 * passes scripts to web pages. Observers (DownloadListener2) are told through notifyObserver.
 */
public class DocumentManager extends BusinessManager {
    private static final String TAG = "DocumentManager";

    public static final String ACTION_FILE_START = "download/file/start";
    public static final String ACTION_FILE_PROGRESS = "download/file/progress";
    public static final String ACTION_FILE_COMPLETE = "download/file/complete";
    public static final String ACTION_FILE_FAILED = "download/file/failed";
    public static final String ACTION_FILE_CANCELLED = "download/file/cancel";
    public static final String ACTION_COURSE_PROGRESS = "download/course/progress";
    public static final String ACTION_COURSE_COMPLETE = "download/course/complete";
    public static final String ACTION_COURSE_DELETED = "download/course/delete";
    public static final String ACTION_COURSE_SYNCED = "course/sync";
    public static final String ACTION_COURSE_COMPLETED = "course/complete";
    public static final String ACTION_COURSE_OPENED = "course/open";
    public static final String ACTION_SCRIPT = "web/script";
    public static final String ACTION_CACHE_CLEARED = "cache/clear";
    public static final String ACTION_SEARCH_HISTORY = "search/history";
    public static final String ACTION_LOCAL_PHOTOS = "photo/local";
    public static final String ACTION_STUDENT_COUNT = "training/student-count";

    private static final String KEY_SEARCH_HISTORY = "search_history";

    private final ElnApiService api;

    public DocumentManager(ElnRuntime runtime) {
        api = ApiClient.createService(AppConfig.baseUrl).create(ElnApiService.class);
    }

    // ---------------- scripts for web pages ----------------

    /**
     * Hands a script to the web page whose tag (toString()) is target; the page loads it as a
     * javascript: url. success tells whether the request behind it succeeded.
     */
    public void runScript(boolean success, String target, String script) {
        // The listener drops this unless it is a two-element array whose values are the target and
        // the script.
        notifyObserver(success, ACTION_SCRIPT, new Object[]{target, script});
    }

    // ---------------- single file downloads (DownloadManager, manager 7) ----------------

    public void notifyDownloadStart(String url) {
        notifyObserver(true, ACTION_FILE_START, url);
    }

    public void notifyDownloadProgress(String url, long downloaded, long total) {
        // The listener checks for exactly three values and casts them to String, Long and Long.
        // downloaded and total must stay long, because an int would box to Integer and fail the
        // cast.
        notifyObserver(true, ACTION_FILE_PROGRESS, new Object[]{url, downloaded, total});
    }

    public void notifyDownloadComplete(String url) {
        notifyObserver(true, ACTION_FILE_COMPLETE, url);
    }

    /**
     * reason: 0 not enough storage, 1 transfer error, 2 no network.
     */
    public void notifyDownloadFailed(String url, int reason) {
        // Sent with success false. The listener expects exactly the url and an Integer reason, in
        // that order.
        notifyObserver(false, ACTION_FILE_FAILED, new Object[]{url, reason});
    }

    public void notifyDownloadCancelled(String url) {
        notifyObserver(true, ACTION_FILE_CANCELLED, url);
    }

    // ---------------- course packs (service.download) ----------------

    /**
     * Bytes written so far of a course pack.
     */
    public void updateProgress(String courseId, long downloaded) {
        DownloadManager.getInstance().onTaskProgress(courseId, downloaded);
        // The values are course id, bytes as Long and percentage as Integer. The listener needs
        // all three in this order.
        notifyObserver(true, ACTION_COURSE_PROGRESS, new Object[]{courseId, downloaded, percentOf(courseId, downloaded)});
    }

    public void onDownloadComplete(String courseId) {
        // DownloadManager records the finish before observers are told.
        DownloadManager.getInstance().onTaskFinished(courseId);
        notifyObserver(true, ACTION_COURSE_COMPLETE, courseId);
        // The offline copy is what the downloaded course opens from without a network.
        com.jalvidor.base.service.download.DownloadTask task = findCourseTask(courseId);
        if (task != null) {
            CourseInfo info = task.getCourseInfo();
            // Without a matching task the offline copy is not refreshed.
            syncCourse(Long.parseLong(info.planId), Long.parseLong(info.solutionId), Long.parseLong(info.courseId));
        }
    }

    /**
     * status: -1 transfer error, -2 not enough space, -3 no folder. Observers see the course's
     * row change through a progress report.
     */
    public void onDownloadFailed(String courseId, int status) {
        DownloadManager.getInstance().onTaskFailed(courseId, status);
        long downloaded = 0;
        com.jalvidor.base.service.download.DownloadTask task = findCourseTask(courseId);
        if (task != null) {
            downloaded = task.getCourseInfo().downloaded;
        }
        // A failure is reported as progress with success false and the bytes kept so far, or 0
        // when no task is found, so the course's row shows where it stopped.
        notifyObserver(false, ACTION_COURSE_PROGRESS, new Object[]{courseId, downloaded, percentOf(courseId, downloaded)});
    }

    public void notifyCourseDeleted(String planId, String solutionId, String courseId) {
        ResultHolder<Void> holder = new ResultHolder<>();
        holder.extras.putString("planId", planId);
        holder.extras.putString("solutionId", solutionId);
        holder.extras.putString("courseId", courseId);
        notifyObserver(true, ACTION_COURSE_DELETED, holder);
    }

    private com.jalvidor.base.service.download.DownloadTask findCourseTask(String courseId) {
        for (com.jalvidor.base.service.download.DownloadTask task : DownloadManager.getInstance().getTasks()) {
            // A null id matches no task, and the first task with the id wins.
            if (courseId != null && courseId.equals(task.getCourseInfo().courseId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Percentage of the course pack's known size, capped at 100. For example, 512 of 2048 bytes
     * gives 25, and bytes past the size still give 100.
     */
    private int percentOf(String courseId, long downloaded) {
        com.jalvidor.base.service.download.DownloadTask task = findCourseTask(courseId);
        // Without a task or with a size of 0 or less the division below cannot be made, so such
        // packs report 0.
        if (task == null || task.getCourseInfo().size <= 0) {
            return 0;
        }
        return (int) Math.min(100, downloaded * 100 / task.getCourseInfo().size);
    }

    /**
     * Refreshes the offline copy of a course the user downloaded: its detail and chapters are
     * fetched again and kept, then observers are told (extras: planId, solutionId, courseId as
     * strings). A course that was not downloaded has nothing to refresh.
     */
    public void syncCourse(final long planId, final long solutionId, final long courseId) {
        // The record is looked up for the signed-in user, so only that user's downloaded copy is
        // refreshed.
        final String userId = UserInfo2.getInstance(BaseApplication.getInstance()).user_id;
        final CourseInfo course = DownloadManager.getInstance().getRecords()
                .getCourse(String.valueOf(planId), String.valueOf(solutionId), String.valueOf(courseId), userId);
        if (course == null) {
            // No observer is told in this case.
            return;
        }
        // One holder serves all three outcomes, so observers get the same extras whether the
        // refresh succeeded or not.
        final ResultHolder<Void> holder = new ResultHolder<>();
        holder.extras.putString("planId", String.valueOf(planId));
        holder.extras.putString("solutionId", String.valueOf(solutionId));
        holder.extras.putString("courseId", String.valueOf(courseId));
        api.getPlanCourseInfo(planId, solutionId, courseId).enqueue(new ApiCallback<CourseInfoEn>(false) {
            @Override
            public void handleSuccess(Call<CourseInfoEn> call, Response<CourseInfoEn> response, int code) {
                // Gson writes a null body as the text null rather than failing.
                final String offlineJson = new Gson().toJson(response.body());
                // Chapters are fetched only after the detail arrived, so the detail JSON is at
                // hand to save with them.
                api.getCourseChapters(planId, solutionId, courseId).enqueue(new ApiCallback<CourseTrainAndChapterEn>(false) {
                    @Override
                    public void handleSuccess(Call<CourseTrainAndChapterEn> call, Response<CourseTrainAndChapterEn> response, int code) {
                        CourseTrainAndChapterEn chapters = response.body();
                        // An empty body keeps the detail with no chapter JSON.
                        String chapterJson = chapters == null ? null : GsonUtil.fromList2Json(chapters.getChapters());
                        DownloadManager.getInstance().getRecords().saveOfflineCourse(course, offlineJson, chapterJson);
                        notifyObserver(true, ACTION_COURSE_SYNCED, holder);
                    }

                    @Override
                    public void handleFailure(Call<CourseTrainAndChapterEn> call, Throwable t, Response<CourseTrainAndChapterEn> response, int code) {
                        // The detail alone is still worth keeping.
                        DownloadManager.getInstance().getRecords().saveOfflineCourse(course, offlineJson, null);
                        notifyObserver(false, ACTION_COURSE_SYNCED, holder);
                    }
                });
            }

            @Override
            public void handleFailure(Call<CourseInfoEn> call, Throwable t, Response<CourseInfoEn> response, int code) {
                notifyObserver(false, ACTION_COURSE_SYNCED, holder);
            }
        });
    }

    // ---------------- study events ----------------

    /**
     * A survey of a solution was answered; observers see it as a completed node (extras: planId,
     * solutionId, courseId as longs, courseId being the survey id).
     */
    public void finishSurvey(long planId, long solutionId, long surveyId) {
        ResultHolder<Void> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        // Stored under courseId so a survey completion reaches observers the same way as a course
        // completion.
        holder.extras.putLong("courseId", surveyId);
        notifyObserver(true, ACTION_COURSE_COMPLETED, holder);
    }

    /**
     * A course card was opened from a list.
     */
    public void onCourseOpened() {
        notifyObserver(true, ACTION_COURSE_OPENED, NULL_2);
    }

    /**
     * The number of participants loaded for a training class, so that its detail page can reload
     * when it changed.
     */
    public void notifyStudentCount(String trainingId, int count) {
        notifyObserver(true, ACTION_STUDENT_COUNT, new Object[]{trainingId, count});
    }

    // ---------------- protected course files ----------------

    /**
     * Restores a downloaded PDF for reading.
     */
    public boolean openFile(File file) {
        return NDVDecode.d(file);
    }

    /**
     * Protects a downloaded PDF again after reading.
     */
    public boolean closeFile(File file) {
        return NDVDecode.encodePdf(file);
    }

    /**
     * Restores a downloaded audio file for playback.
     */
    public boolean decodeFile(File file) {
        return NDVDecode.d(file);
    }

    /**
     * Protects a downloaded audio file again after playback.
     */
    public boolean encodeFile(File file) {
        return NDVDecode.encodeMp3(file);
    }

    // ---------------- search history ----------------

    /**
     * Reads the kept search keywords; observers get them (an empty list when there are none).
     */
    public void loadHistory() {
        ResultHolder<List<SearchHistory>> holder = new ResultHolder<>();
        List<SearchHistory> list = null;
        String json = PreferenceHelper.getInstance().getString(KEY_SEARCH_HISTORY, null);
        // If nothing is stored or the JSON is unreadable, list stays null and becomes an empty
        // list. Corrupt history is logged, not thrown, and the result still counts as success.
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GsonUtil.fromJson2List(json, SearchHistory.class);
            } catch (JsonSyntaxException e) {
                FLog.e(TAG, e, "loadHistory()");
            }
        }
        holder.data = list == null ? new ArrayList<SearchHistory>() : list;
        holder.success = true;
        notifyObserver(true, ACTION_SEARCH_HISTORY, holder);
    }

    /**
     * Keeps the given search keywords, replacing the kept ones; an empty list clears them.
     */
    public void saveHistory(List<SearchHistory> history) {
        if (history == null || history.isEmpty()) {
            // A null or empty list removes the key instead of storing an empty array.
            PreferenceHelper.getInstance().remove(KEY_SEARCH_HISTORY).commit();
        } else {
            PreferenceHelper.getInstance().putString(KEY_SEARCH_HISTORY, GsonUtil.fromList2Json(new ArrayList<>(history))).commit();
        }
    }

    // ---------------- local photos ----------------

    /**
     * Reads the device's images off the UI thread and hands them to observers grouped by folder,
     * newest first.
     */
    public void loadLocalPhotos() {
        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("LocalPhotos", Thread.NORM_PRIORITY) {
            @Override
            public void run() {
                ResultHolder<List<PhotoEn>> holder = new ResultHolder<>();
                // LinkedHashMap keeps folders in the order of their first image. Since the query
                // sorts by DATE_MODIFIED descending, that is their newest image.
                Map<String, ArrayList<String>> folders = new LinkedHashMap<>();
                Cursor cursor = null;
                try {
                    Context context = BaseApplication.getInstance();
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                            null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            // Rows whose file is no longer on disk are skipped.
                            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                                continue;
                            }
                            String folder = cursor.getString(1);
                            // Images without a bucket name are grouped under the name of their
                            // parent folder, or "" when there is none.
                            if (TextUtils.isEmpty(folder)) {
                                File parent = new File(path).getParentFile();
                                folder = parent == null ? "" : parent.getName();
                            }
                            ArrayList<String> paths = folders.get(folder);
                            if (paths == null) {
                                paths = new ArrayList<>();
                                folders.put(folder, paths);
                            }
                            paths.add(path);
                        }
                    }
                    // This is set only when the whole scan finished. After a RuntimeException
                    // observers get success false together with the folders read so far.
                    holder.success = true;
                } catch (RuntimeException e) {
                    FLog.e(TAG, e, "loadLocalPhotos()");
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                List<PhotoEn> photos = new ArrayList<>();
                for (Map.Entry<String, ArrayList<String>> entry : folders.entrySet()) {
                    photos.add(new PhotoEn(entry.getKey(), entry.getValue()));
                }
                holder.data = photos;
                notifyObserver(holder.success, ACTION_LOCAL_PHOTOS, holder);
            }
        });
    }

    // ---------------- cache ----------------

    /**
     * Clears the image caches and the app's cache folders off the UI thread, then tells the
     * observers.
     */
    public void clearCache() {
        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("ClearCache", Thread.NORM_PRIORITY) {
            @Override
            public void run() {
                ResultHolder<Void> holder = new ResultHolder<>();
                // The image pipeline exists only once Fresco is initialized, so it is not touched
                // before then.
                if (Fresco.hasBeenInitialized()) {
                    Fresco.getImagePipeline().clearCaches();
                }
                Context context = BaseApplication.getInstance();
                clearFolder(context.getCacheDir());
                // getExternalCacheDir() can return null when external storage is unavailable, and
                // clearFolder then does nothing.
                clearFolder(context.getExternalCacheDir());
                holder.success = true;
                // Success is reported however many files were actually deleted.
                notifyObserver(true, ACTION_CACHE_CLEARED, holder);
            }
        });
    }

    /**
     * Deletes the contents but keeps the folder itself. listFiles() returns null when dir is not a
     * readable directory, and then nothing is done.
     */
    private static void clearFolder(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            FileUtil.deleteFile(child);
        }
    }
}
