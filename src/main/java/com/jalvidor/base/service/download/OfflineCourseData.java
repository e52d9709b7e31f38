package com.jalvidor.base.service.download;

/**
 * Chapter read records of a downloaded course, written while studying so that an offline session
 * keeps what was read. nodeRecord is the chapter list as JSON.
 */
public class OfflineCourseData {
    public String planId;
    public String solutionId;
    public String courseId;
    public String nodeRecord;
    public String userId;
    public int version;

    /**
     * Every field is taken as given; none is checked for null, so the caller must supply the keys.
     */
    public OfflineCourseData(String planId, String solutionId, String courseId, String nodeRecord, String userId, int version) {
        this.planId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.nodeRecord = nodeRecord;
        this.userId = userId;
        this.version = version;
    }
}
