package com.jalvidor.base.service.download;

/**
 * One downloaded (or downloading) course pack of one user: where it comes from, where it is
 * stored and how far it got. path is the course folder; the pack is unpacked into path/.data.
 * Stored as JSON by DownloadRecords.
 */
public class CourseInfo {
    public String userId;
    public String planId;
    public String planName;
    public String solutionId;
    public String courseId;
    public String courseName;
    public String url;
    public String imageUrl;
    public String path;
    /**
     * Pack size in bytes, and bytes already written.
     */
    public long size;
    public long downloaded;
    public int version;
    /**
     * Volatile because the transfer thread reads it between chunks while other threads change it.
     * A new record starts as TOSTART, which is not queued.
     */
    public volatile DownloadState downloadState = DownloadState.TOSTART;

    public CourseInfo(String userId, String planId, String planName, String solutionId, String courseId,
                      String courseName, String url, long size, int version, String imageUrl) {
        this.userId = userId;
        this.planId = planId;
        this.planName = planName;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.courseName = courseName;
        this.url = url;
        this.size = size;
        this.version = version;
        this.imageUrl = imageUrl;
    }

    /**
     * True once the user paused or the app stopped this download; the downloader checks it
     * between chunks and gives up the transfer.
     */
    public boolean isStopped() {
        // Read once, so both comparisons see the same state even if another thread changes it in
        // between.
        DownloadState state = downloadState;
        return state == DownloadState.PAUSED || state == DownloadState.STOPPED;
    }

    /**
     * Same course in the same plan and solution for the same user.
     */
    public boolean isSameCourse(String planId, String solutionId, String courseId, String userId) {
        return equal(this.planId, planId) && equal(this.solutionId, solutionId)
                && equal(this.courseId, courseId) && equal(this.userId, userId);
    }

    private static boolean equal(String a, String b) {
        // Two null ids count as equal, so records whose ids are all null match each other.
        return a == null ? b == null : a.equals(b);
    }
}
