package com.jalvidor.base.service.download;

/**
 * A course pack download in DownloadManager's list. The CourseInfo it wraps is the stored record,
 * so its state and progress are what the screens show. Queuing a task (start, setDownloading,
 * setAutoStart, setResume, setAutoResume) only marks it as waiting; DownloadManager's queue
 * starts it.
 */
public class DownloadTask {

    /**
     * This is the stored record itself, so every state change made here is written back through
     * the manager's records.
     */
    private final CourseInfo info;

    DownloadTask(CourseInfo info) {
        this.info = info;
    }

    /**
     * All four getters return this same record, so a change made through one of them shows in the
     * others.
     */
    public CourseInfo getCourseInfo() {
        return info;
    }

    public CourseInfo getInfo() {
        return info;
    }

    public CourseInfo getEntity() {
        return info;
    }

    public CourseInfo getDownloadInfo() {
        return info;
    }

    /**
     * Queues the task; byUser tells a tap on the task from an automatic resume, both queue it.
     */
    public void start(boolean byUser) {
        // byUser is not used here. A task that is already WAIT, STARTED or FINISHED is left as it
        // is.
        setQueued(true);
    }

    /**
     * Stops the transfer; a user pause leaves the task PAUSED, an automatic one STOPPED.
     */
    public void pause(boolean byUser) {
        DownloadManager.getInstance().stopTask(this, byUser ? DownloadState.PAUSED : DownloadState.STOPPED);
    }

    /**
     * Stops the task and removes its record and files.
     */
    public void delete() {
        DownloadManager.getInstance().deleteTask(this);
    }

    /**
     * false only undoes a WAIT; it never stops a running transfer, which is done by pause.
     */
    public void setDownloading(boolean downloading) {
        setQueued(downloading);
    }

    public void setAutoStart(boolean autoStart) {
        setQueued(autoStart);
    }

    public void setResume(boolean resume) {
        setQueued(resume);
    }

    public void setAutoResume(boolean autoResume) {
        setQueued(autoResume);
    }

    /**
     * true queues a task that is not running or finished; false takes a waiting task out of the
     * queue again.
     */
    private void setQueued(boolean queued) {
        DownloadState state = info.downloadState;
        if (queued) {
            // STARTED and FINISHED are skipped, so queuing a task twice, or queuing a finished
            // pack, changes nothing.
            if (state == DownloadState.TOSTART || state == DownloadState.PAUSED || state == DownloadState.STOPPED) {
                info.downloadState = DownloadState.WAIT;
                // The new state is saved at once, so the screens that read the record see WAIT.
                DownloadManager.getInstance().getRecords().updateCourse(info, false);
            }
        } else if (state == DownloadState.WAIT) {
            info.downloadState = DownloadState.TOSTART;
            DownloadManager.getInstance().getRecords().updateCourse(info, false);
        }
    }
}
