package com.jalvidor.base.service.download;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The local records of course downloads, for every user of the device: one CourseInfo per
 * downloaded course, the offline copy of each course's detail and chapters, and cached exercises.
 * Kept in memory and written as one JSON file (records.json under the download folder) after
 * every change; the write goes to a temporary file first, so a crash never leaves half a file.
 */
public class DownloadRecords {

    private static final String TAG = "DownloadRecords";

    /**
     * What is written to disk.
     */
    private static class Store {
        List<CourseInfo> courses = new ArrayList<>();
        List<OfflineCourseEntity> offlineCourses = new ArrayList<>();
        List<ExerciseRecord> exercises = new ArrayList<>();
    }

    private final File file;
    private final Gson gson = new Gson();
    private Store store;

    public DownloadRecords(File file) {
        this.file = file;
        this.store = load();
    }

    private Store load() {
        Store result = null;
        if (file.exists()) {
            Reader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                // fromJson returns null for an empty file; a fresh Store is used then.
                result = gson.fromJson(reader, Store.class);
            } catch (IOException | JsonSyntaxException e) {
                FLog.e(TAG, e, "load()");
            } finally {
                closeQuietly(reader);
            }
        }
        if (result == null) {
            result = new Store();
        }
        // A list written as null or left out of the file would otherwise stay null, and callers
        // never check.
        if (result.courses == null) result.courses = new ArrayList<>();
        if (result.offlineCourses == null) result.offlineCourses = new ArrayList<>();
        if (result.exercises == null) result.exercises = new ArrayList<>();
        // Gson builds CourseInfo without running its field initializers, so a record without a
        // state reads as null and is treated as an unfinished download.
        for (CourseInfo course : result.courses) {
            // A download that was running or queued when the app ended did not finish; it is
            // kept as stopped so that it can be resumed.
            if (course.downloadState == null || course.downloadState == DownloadState.STARTED
                    || course.downloadState == DownloadState.WAIT) {
                course.downloadState = DownloadState.STOPPED;
            }
        }
        return result;
    }

    private synchronized void save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The temporary file sits in the same folder as records.json, so the rename stays within
        // one file system.
        File temp = new File(file.getAbsolutePath() + ".tmp");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8");
            gson.toJson(store, writer);
            writer.flush();
            writer.close();
            // Set to null after a successful close, so the finally block does not close it twice.
            writer = null;
            if (!temp.renameTo(file)) {
                // renameTo does not replace an existing file everywhere
                file.delete();
                temp.renameTo(file);
            }
        } catch (IOException e) {
            // A failed write is only logged. The memory state stays as it is and is written again
            // by the next save.
            FLog.e(TAG, e, "save()");
        } finally {
            closeQuietly(writer);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The records of one user, in the order they were added; the objects are the stored ones, so
     * changes to them are kept by the next updateCourse.
     */
    public synchronized List<CourseInfo> getCourses(String userId) {
        // A new list each time, so callers may change the list itself. The CourseInfo objects in
        // it are shared with the store.
        List<CourseInfo> list = new ArrayList<>();
        for (CourseInfo course : store.courses) {
            if (userId != null && userId.equals(course.userId)) {
                list.add(course);
            }
        }
        return list;
    }

    /**
     * The record of a course that this user has fully downloaded, or null; this is what can be
     * studied offline.
     */
    public synchronized CourseInfo findCourse(String planId, String solutionId, String courseId, String userId) {
        CourseInfo course = getCourse(planId, solutionId, courseId, userId);
        return course != null && course.downloadState == DownloadState.FINISHED ? course : null;
    }

    /**
     * The record of this course for this user whatever its state, or null when it was never
     * added.
     */
    public synchronized CourseInfo getCourse(String planId, String solutionId, String courseId, String userId) {
        for (CourseInfo course : store.courses) {
            // Only the first match is returned, so lookups assume one record per course and user.
            if (course.isSameCourse(planId, solutionId, courseId, userId)) {
                return course;
            }
        }
        return null;
    }

    /**
     * Stores the course's current state. A course without a record is added only when
     * addIfMissing is set.
     */
    public synchronized void updateCourse(CourseInfo course, boolean addIfMissing) {
        if (course == null) return;
        CourseInfo stored = getCourse(course.planId, course.solutionId, course.courseId, course.userId);
        if (stored == null) {
            // Without addIfMissing, a progress or state update for a removed course does not bring
            // its record back.
            if (!addIfMissing) return;
            store.courses.add(course);
        } else if (stored != course) {
            // Another object for the same course replaces the stored one at the same position, so
            // the list order, which is the queue order, is kept.
            store.courses.set(store.courses.indexOf(stored), course);
        }
        save();
    }

    /**
     * Drops the course's record with its offline copy and cached exercises.
     */
    public synchronized void removeCourse(CourseInfo course) {
        if (course == null) return;
        // Every matching record is removed, not only the first.
        Iterator<CourseInfo> courses = store.courses.iterator();
        while (courses.hasNext()) {
            if (courses.next().isSameCourse(course.planId, course.solutionId, course.courseId, course.userId)) {
                courses.remove();
            }
        }
        Iterator<OfflineCourseEntity> offline = store.offlineCourses.iterator();
        while (offline.hasNext()) {
            OfflineCourseEntity entity = offline.next();
            if (same(entity.planId, course.planId) && same(entity.solutionId, course.solutionId)
                    && same(entity.courseId, course.courseId) && same(entity.userId, course.userId)) {
                offline.remove();
            }
        }
        Iterator<ExerciseRecord> exercises = store.exercises.iterator();
        while (exercises.hasNext()) {
            ExerciseRecord record = exercises.next();
            if (same(record.planId, course.planId) && same(record.solutionId, course.solutionId)
                    && same(record.courseId, course.courseId) && same(record.userId, course.userId)) {
                exercises.remove();
            }
        }
        save();
    }

    /**
     * The offline copy of this downloaded course, or null when none was kept yet.
     */
    public synchronized OfflineCourseEntity getOfflineCourse(CourseInfo course) {
        if (course == null) return null;
        return findOffline(course.planId, course.solutionId, course.courseId, course.userId);
    }

    /**
     * The chapter list of this course as JSON, or null when none was kept.
     */
    public synchronized String getChapterJson(CourseInfo course) {
        OfflineCourseEntity entity = getOfflineCourse(course);
        return entity == null ? null : entity.chapterJson;
    }

    /**
     * Keeps the chapter read records of a course studied from its download.
     */
    public synchronized void saveOfflineCourseData(OfflineCourseData data) {
        if (data == null) return;
        // Creates an entry when none exists, so the read records can be saved before the detail is
        // fetched.
        OfflineCourseEntity entity = obtainOffline(data.planId, data.solutionId, data.courseId, data.userId);
        entity.version = data.version;
        // The same field that saveOfflineCourse fills with the chapter list; whichever is saved
        // later wins.
        entity.chapterJson = data.nodeRecord;
        entity.updateTime = System.currentTimeMillis();
        save();
    }

    /**
     * Keeps the course detail and chapters fetched from the server for offline study. A null
     * value leaves the kept one as it is.
     */
    public synchronized void saveOfflineCourse(CourseInfo course, String offlineJson, String chapterJson) {
        if (course == null) return;
        OfflineCourseEntity entity = obtainOffline(course.planId, course.solutionId, course.courseId, course.userId);
        entity.version = course.version;
        if (offlineJson != null) entity.offlineJson = offlineJson;
        if (chapterJson != null) entity.chapterJson = chapterJson;
        entity.updateTime = System.currentTimeMillis();
        save();
    }

    /**
     * Cached exercises of a node of a downloaded course, or null.
     */
    public synchronized ExerciseRecord getExerciseRecord(String planId, String solutionId, String courseId, String nodeId, String userId, int nodeCode) {
        for (ExerciseRecord record : store.exercises) {
            if (same(record.planId, planId) && same(record.solutionId, solutionId) && same(record.courseId, courseId)
                    && same(record.nodeId, nodeId) && same(record.userId, userId) && record.nodeCode == nodeCode) {
                return record;
            }
        }
        return null;
    }

    private OfflineCourseEntity findOffline(String planId, String solutionId, String courseId, String userId) {
        for (OfflineCourseEntity entity : store.offlineCourses) {
            if (same(entity.planId, planId) && same(entity.solutionId, solutionId)
                    && same(entity.courseId, courseId) && same(entity.userId, userId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Private and unsynchronized: it is only called from synchronized methods.
     */
    private OfflineCourseEntity obtainOffline(String planId, String solutionId, String courseId, String userId) {
        OfflineCourseEntity entity = findOffline(planId, solutionId, courseId, userId);
        if (entity == null) {
            // Version 0 until the caller sets the real version just after.
            entity = new OfflineCourseEntity(planId, solutionId, courseId, userId, 0);
            store.offlineCourses.add(entity);
        }
        return entity;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
