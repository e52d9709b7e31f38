package com.jalvidor.base.service.download;

import android.os.StatFs;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Course pack downloads of the signed-in user. Tasks come from DownloadRecords, so they survive a
 * restart. Waiting tasks form a queue that runs one download at a time: each runs as a
 * ZipDownloadTask on the thread pool, and its progress and result come back through
 * DocumentManager (manager 4), which tells its observers. Each course is stored in
 * download/<user>/<plan>_<solution>_<course> under the app folder.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * volatile is required for this double-checked locking: without it, another thread could see
     * the instance before its constructor has finished.
     */
    private static volatile DownloadManager instance;

    private final File rootDir;
    private final DownloadRecords records;
    /**
     * The list handed to the screens; they hold on to this object.
     */
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    private String userId;
    private volatile boolean enabled = true;
    /**
     * Set by pauseQueue: the running download may end, but no waiting task starts after it.
     */
    private volatile boolean queuePaused = false;
    private volatile DownloadTask running;
    /**
     * Time of the last progress write to the records. Progress is saved at most once per second.
     */
    private long lastProgressSave = 0;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        rootDir = new File(AppConfig.AppPath.ROOT_DIR, "download");
        records = new DownloadRecords(new File(rootDir, "records.json"));
        // Until setUserId is called (home screen), the tasks are those of the user last signed in,
        // which is what offline mode shows.
        loadTasks(UserInfo2.getInstance(BaseApplication.getInstance()).user_id);
    }

    /**
     * Clears and refills the same list object instead of replacing it, because the screens keep a
     * reference to it. A null user leaves the list empty.
     */
    private synchronized void loadTasks(String user) {
        userId = user;
        tasks.clear();
        if (user == null) return;
        for (CourseInfo course : records.getCourses(user)) {
            tasks.add(new DownloadTask(course));
        }
    }

    /**
     * Switches to the tasks of this user and allows downloads again.
     */
    public synchronized void setUserId(String user) {
        // Null-safe comparison. The running download is stopped and the tasks reloaded only when
        // the user really changes; the same user only re-enables downloads.
        if (user == null ? userId != null : !user.equals(userId)) {
            stopAll(false);
            loadTasks(user);
        }
        enabled = true;
    }

    /**
     * While disabled (after sign-out) no download starts.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DownloadRecords getRecords() {
        return records;
    }

    public DownloadRecords getCourseStore() {
        return records;
    }

    public DownloadRecords getDbHelper() {
        return records;
    }

    public DownloadRecords getExerciseDao() {
        return records;
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    public List<DownloadTask> getTaskList() {
        return tasks;
    }

    public List<DownloadTask> getDownloadList() {
        return tasks;
    }

    /**
     * The current user's task for this course, or null.
     */
    public DownloadTask getTask(String planId, String solutionId, String courseId) {
        return getTask(planId, solutionId, courseId, userId);
    }

    private DownloadTask getTask(String planId, String solutionId, String courseId, String user) {
        for (DownloadTask task : tasks) {
            CourseInfo info = task.getCourseInfo();
            if (info.isSameCourse(planId, solutionId, courseId, user)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Adds a course to download, not yet queued. A course already in the list is kept as it is,
     * unless the given one is another version or comes from another address: then the old
     * download is stopped, its files are removed, and the task starts over with the new pack.
     */
    public synchronized void addTask(CourseInfo info) {
        if (info == null) return;
        // With no user loaded yet, this user's saved tasks are loaded first, so the duplicate
        // check below sees them.
        if (userId == null) {
            loadTasks(info.userId);
        }
        DownloadTask existing = getTask(info.planId, info.solutionId, info.courseId, info.userId);
        if (existing != null) {
            CourseInfo old = existing.getCourseInfo();
            boolean sameUrl = old.url == null ? info.url == null : old.url.equals(info.url);
            if (old.version == info.version && sameUrl) {
                return;
            }
            // The state change is what the transfer checks between chunks to end. Clearing running
            // lets runQueue start another task.
            old.downloadState = DownloadState.STOPPED;
            if (running == existing) {
                running = null;
            }
            FileUtil.deleteFile(new File(old.path));
            // The new pack goes into the same folder, which has just been emptied.
            info.path = old.path;
            info.downloaded = 0;
            info.downloadState = DownloadState.TOSTART;
            records.updateCourse(info, true);
            // Replaced at the same index, so the task keeps its place in the queue order.
            tasks.set(tasks.indexOf(existing), new DownloadTask(info));
            return;
        }
        // For example, user 42, plan p1, solution s2 and course c3 give download/42/p1_s2_c3 under
        // the app folder.
        info.path = new File(new File(rootDir, String.valueOf(info.userId)),
                info.planId + "_" + info.solutionId + "_" + info.courseId).getAbsolutePath();
        info.downloaded = 0;
        info.downloadState = DownloadState.TOSTART;
        records.updateCourse(info, true);
        tasks.add(new DownloadTask(info));
    }

    /**
     * Runs the queue: starts the first waiting task when nothing is downloading.
     */
    public void startQueue() {
        queuePaused = false;
        // Posted so runQueue runs on the UI thread, where ZipDownloadTask must be created.
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                runQueue();
            }
        });
    }

    public void startTasks() {
        startQueue();
    }

    public void startAll() {
        startQueue();
    }

    public void startDownloads() {
        startQueue();
    }

    public void resumeAll() {
        startQueue();
    }

    /**
     * The download running now may go on, but no waiting task starts after it.
     */
    public void pauseQueue() {
        queuePaused = true;
    }

    /**
     * Runs on the UI thread: ZipDownloadTask reports through a Handler of the thread that creates
     * it.
     */
    private synchronized void runQueue() {
        // Disabled or paused: nothing new starts. A download that is already running is left
        // alone.
        if (!enabled || queuePaused) return;
        DownloadTask current = running;
        if (current != null) {
            DownloadState state = current.getCourseInfo().downloadState;
            // A running task still waiting or transferring keeps the queue busy, so only one runs
            // at a time. Any other state means it has ended, so the slot is freed.
            if (state == DownloadState.WAIT || state == DownloadState.STARTED) {
                return;
            }
            running = null;
        }
        // Only WAIT tasks start, the first one in list order. TOSTART tasks from addTask stay
        // unqueued until they are set to WAIT.
        for (DownloadTask task : tasks) {
            CourseInfo info = task.getCourseInfo();
            if (info.downloadState == DownloadState.WAIT) {
                running = task;
                if (info.path != null) {
                    // The course folder is created before the transfer writes into it.
                    new File(info.path).mkdirs();
                }
                FLog.d(TAG, "start course=" + info.courseId + " url=" + info.url);
                ThreadPool.post(new ZipDownloadTask(info));
                return;
            }
        }
    }

    public void stopAll() {
        stopAll(false);
    }

    /**
     * Stops every running or waiting download; paused says whether they count as paused by the
     * user (PAUSED) or stopped by the app (STOPPED). The transfers see it between two chunks.
     */
    public synchronized void stopAll(boolean paused) {
        DownloadState target = paused ? DownloadState.PAUSED : DownloadState.STOPPED;
        for (DownloadTask task : tasks) {
            CourseInfo info = task.getCourseInfo();
            if (info.downloadState == DownloadState.STARTED || info.downloadState == DownloadState.WAIT) {
                info.downloadState = target;
                records.updateCourse(info, false);
            }
        }
        // Cleared so a later runQueue can start a task.
        running = null;
    }

    synchronized void stopTask(DownloadTask task, DownloadState target) {
        CourseInfo info = task.getCourseInfo();
        // Finished, paused or stopped tasks keep their state; only active or waiting tasks change.
        if (info.downloadState == DownloadState.STARTED || info.downloadState == DownloadState.WAIT) {
            info.downloadState = target;
            records.updateCourse(info, false);
        }
        if (running == task) {
            running = null;
        }
    }

    /**
     * Stops the task, removes its record and files and tells DocumentManager's observers; the
     * task leaves the list after they have been told.
     */
    synchronized void deleteTask(final DownloadTask task) {
        final CourseInfo info = task.getCourseInfo();
        // A finished course stays FINISHED. Any other course becomes STOPPED, so a transfer still
        // running ends at its next chunk.
        if (info.downloadState != DownloadState.FINISHED) {
            info.downloadState = DownloadState.STOPPED;
        }
        if (running == task) {
            running = null;
        }
        records.removeCourse(info);
        if (info.path != null) {
            FileUtil.deleteFile(new File(info.path));
        }
        DocumentManager documentManager = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);
        documentManager.notifyCourseDeleted(info.planId, info.solutionId, info.courseId);
        // Posted after the observers' notification, so a screen that removes the row itself
        // sees it still there.
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                tasks.remove(task);
                // After removal the queue runs again, so the next waiting task starts if the
                // deleted one was the running task.
                runQueue();
            }
        });
    }

    /**
     * Called through DocumentManager while a pack downloads.
     */
    public void onTaskProgress(String courseId, long downloaded) {
        DownloadTask task = findByCourse(courseId);
        if (task == null) return;
        CourseInfo info = task.getCourseInfo();
        info.downloaded = downloaded;
        // The in-memory count changes on every call, but the write is skipped unless more than
        // 1000 ms have passed. For example, reports every 200 ms are saved about once in every
        // five.
        long now = System.currentTimeMillis();
        if (now - lastProgressSave > 1000) {
            lastProgressSave = now;
            records.updateCourse(info, false);
        }
    }

    /**
     * Called through DocumentManager when a pack is downloaded and unpacked; the next waiting
     * task starts.
     */
    public void onTaskFinished(String courseId) {
        DownloadTask task = findByCourse(courseId);
        if (task != null) {
            CourseInfo info = task.getCourseInfo();
            // Set to the full size so the progress shows complete even if the last report fell
            // short.
            info.downloaded = info.size;
            info.downloadState = DownloadState.FINISHED;
            records.updateCourse(info, false);
            if (running == task) {
                running = null;
            }
        }
        // Runs even when no task matched, so the queue is not left stalled.
        startQueueIfRunning();
    }

    /**
     * Called through DocumentManager when a download fails (-1 transfer error, -2 not enough
     * space, -3 no folder); the task is left stopped so that it can be started again.
     */
    public void onTaskFailed(String courseId, int reason) {
        FLog.d(TAG, "download failed course=" + courseId + " reason=" + reason);
        DownloadTask task = findByCourse(courseId);
        if (task != null) {
            CourseInfo info = task.getCourseInfo();
            // A failure reported after a course has finished does not undo it.
            if (info.downloadState != DownloadState.FINISHED) {
                info.downloadState = DownloadState.STOPPED;
            }
            records.updateCourse(info, false);
            if (running == task) {
                running = null;
            }
        }
        startQueueIfRunning();
    }

    private void startQueueIfRunning() {
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                runQueue();
            }
        });
    }

    /**
     * The running task when it is this course, else the first task of this course.
     */
    private DownloadTask findByCourse(String courseId) {
        // The running task is checked first because one course id can exist under several plans or
        // solutions, and only the running one reports progress.
        DownloadTask current = running;
        if (current != null && courseId != null && courseId.equals(current.getCourseInfo().courseId)) {
            return current;
        }
        for (DownloadTask task : tasks) {
            if (courseId != null && courseId.equals(task.getCourseInfo().courseId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Free bytes where the courses are stored.
     */
    public long getAvailableSpace() {
        File dir = rootDir;
        // If the folder cannot be created, the nearest existing parent is measured instead, since
        // StatFs needs an existing path.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) return 0;
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return dir.getUsableSpace();
        }
    }

    public boolean hasEnoughSpace(long bytes) {
        // Strictly greater: exactly the requested number of bytes counts as not enough.
        return getAvailableSpace() > bytes;
    }
}
