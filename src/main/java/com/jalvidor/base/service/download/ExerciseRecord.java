package com.jalvidor.base.service.download;

/**
 * Exercises of one node of a downloaded course, kept for offline study. jsonString holds the
 * practice pages as a JSON array.
 */
public class ExerciseRecord {
    public String planId;
    public String solutionId;
    public String courseId;
    public String nodeId;
    public String userId;
    public int nodeCode;
    /**
     * JSON array text with one element per practice page; null until it is set.
     */
    public String jsonString;
}
