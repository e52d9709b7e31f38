package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadRecords;
import com.jalvidor.base.service.download.OfflineCourseEntity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.fragment.CourseChapterFragment;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

/**
 * A downloaded course opened without a network: its detail and chapters as kept in the download
 * records (the offline copy), shown as the chapter list; a node opens in BrowserHomeActivity,
 * which plays it from the downloaded files. Read states come back from there into the offline
 * copy, so the list is read again when the user returns.
 */
public class DownloadDetailActivity extends TitlebarActivity implements CourseChapterFragment.ChapterDelegate {

    /**
     * Kept as the strings given to launch. Together with the user id, they find the download
     * record.
     */
    private String planId;
    private String solutionId;
    private String courseId;
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;
    private CourseChapterFragment chapterFragment;

    public static void launch(Context context, String planId, String solutionId, String courseId) {
        Intent intent = new Intent(context, DownloadDetailActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);
        planId = getIntent().getStringExtra("plan_id");
        solutionId = getIntent().getStringExtra("solution_id");
        courseId = getIntent().getStringExtra("course_id");
        // onRestart runs this same read again.
        if (!loadOfflineCourse()) {
            // A course whose download or offline copy is gone cannot be studied here.
            ToastUtil.showToast(this, R.string.file_not_exist);
            finish();
            return;
        }
        setTitle(courseInfo.getCourse_name());
        chapterFragment = new CourseChapterFragment();
        // Does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_chapters, chapterFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Nodes read in the browser are now marked in the offline copy.
        if (loadOfflineCourse() && chapterFragment != null) {
            // The list is refreshed only when the read succeeds. If the copy is gone by now, the
            // list keeps what it showed.
            chapterFragment.refresh();
        }
    }

    /**
     * Reads this user's finished download of the course and its offline copy; false when either
     * is missing.
     */
    private boolean loadOfflineCourse() {
        String userId = UserInfo2.getInstance(this).user_id;
        DownloadRecords records = DownloadManager.getInstance().getRecords();
        // The record is looked up by user as well, so another user's download on the same device
        // does not open.
        CourseInfo course = records.findCourse(planId, solutionId, courseId, userId);
        OfflineCourseEntity offline = records.getOfflineCourse(course);
        if (offline == null) {
            return false;
        }
        CourseInfoEn info = GsonUtil.fromJson(offline.offlineJson, CourseInfoEn.class);
        ArrayList<CourseChapterDataEn> chapters = GsonUtil.fromJson2List(offline.chapterJson, CourseChapterDataEn.class);
        // When either JSON fails to parse, the fields set earlier stay as they were.
        if (info == null || chapters == null) {
            return false;
        }
        // Marks the course as studied from its download: the browser then plays local files and
        // skips the nodes that cannot be downloaded.
        info.is_download = true;
        CourseTrainAndChapterEn resource = new CourseTrainAndChapterEn();
        resource.setChapters(chapters);
        // The challenge is not kept offline; an unset one (no challenge) lets the list and the
        // browser go by the nodes' read states.
        resource.setPass_way(new CourseChallengeEn());
        // Assigned only after both parts have parsed, so a failed reload never leaves half-updated
        // state.
        courseInfo = info;
        trainAndChapter = resource;
        return true;
    }

    @Override
    public CourseTrainAndChapterEn getTrainAndChapter() {
        // The fragment reads through this delegate, so after a refresh it sees the objects from
        // the latest read.
        return trainAndChapter;
    }

    @Override
    public CourseInfoEn getCourseInfo2() {
        return courseInfo;
    }

    @Override
    public void onChapterClick(CourseChapterNodeEn item) {
        // Passes the current offline objects, including is_download set to true.
        BrowserHomeActivity.launch(this, courseInfo, trainAndChapter, item);
    }
}
