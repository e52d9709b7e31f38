package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The memory content of a course studied in memory mode, shown by the bundled memory page from
 * the point the user reached last. When the page reports the content read through, the course's
 * memory scheme is marked read; the course screen shows the reward from that answer.
 */
public class CourseMemoryDetailActivity extends CoursePracticeWebActivity {

    /**
     * Uses the same extras as the practice screen, whose onCreate reads them. Without a course or
     * a plan, the screen closes.
     */
    public static void start(Context context, CourseInfoEn courseInfo, CourseTrainAndChapterEn trainAndChapter) {
        Intent intent = new Intent(context, CourseMemoryDetailActivity.class);
        intent.putExtra("course_info", courseInfo);
        intent.putExtra("train_chapter", trainAndChapter);
        context.startActivity(intent);
    }

    @Override
    public void initUrl() {
        // The memory page talks to the API server, not to the practice host.
        url = "file:///android_asset/html/module/course/memory/index.html";
        baseUrl = AppConfig.apiBaseUrl;
    }

    @Override
    protected void putPassWay(JSONObject params) throws JSONException {
        // Runs only when trainAndChapter and its pass way are set. The last point reached is sent
        // instead of the pass state, so the page resumes there.
        params.put("last_point", trainAndChapter.getPass_way().getLast_point());
    }

    /**
     * The memory content has been read through.
     */
    @Override
    protected void onResult(ApiDataManager manager) {
        // Replaces the practice state request. The screen still closes after this call.
        manager.markCourseMemoryRead(courseInfo.plan.getId(), courseInfo.getCourse_id());
    }
}
