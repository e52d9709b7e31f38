package com.jalvidor.base.service.download;

/**
 * What is kept of a downloaded course for offline use: the course detail as the server sent it
 * (offlineJson, a CourseInfoEn) and its chapter list with read states (chapterJson, a list of
 * CourseChapterDataEn). Stored as JSON by DownloadRecords.
 */
public class OfflineCourseEntity {
    public String planId;
    public String solutionId;
    public String courseId;
    public String userId;
    public int version;
    public String offlineJson;
    public String chapterJson;
    public long updateTime;

    /**
     * offlineJson, chapterJson and updateTime are not set here. They stay null, null and 0 until
     * they are filled in after construction.
     */
    public OfflineCourseEntity(String planId, String solutionId, String courseId, String userId, int version) {
        this.planId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.userId = userId;
        this.version = version;
    }
}
