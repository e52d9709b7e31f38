package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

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
public class CourseMemoryDetailActivity extends BaseWebViewActivity {

    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;

    public static void start(Context context, CourseInfoEn courseInfo, CourseTrainAndChapterEn trainAndChapter) {
        Intent intent = new Intent(context, CourseMemoryDetailActivity.class);
        intent.putExtra("course_info", courseInfo);
        intent.putExtra("train_chapter", trainAndChapter);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseInfo = getIntent().getParcelableExtra("course_info");
        trainAndChapter = getIntent().getParcelableExtra("train_chapter");
        if (courseInfo == null || courseInfo.plan == null) {
            finish();
            return;
        }
        setTitle(courseInfo.getCourse_name());
    }

    @Override
    public void initUrl() {
        url = "file:///android_asset/html/module/course/memory/index.html";
        baseUrl = AppConfig.apiBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("plan_id", courseInfo.plan.getId());
            params.put("solution_id", courseInfo.getSolution_id());
            params.put("course_id", courseInfo.getCourse_id());
            if (trainAndChapter != null && trainAndChapter.getPass_way() != null) {
                params.put("last_point", trainAndChapter.getPass_way().getLast_point());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:initPage(" + params.toString() + ")");
    }

    /**
     * Called by the page when the memory content has been read through.
     */
    @JavascriptInterface
    public void result() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
                manager.markCourseMemoryRead(courseInfo.plan.getId(), courseInfo.getCourse_id());
                finish();
            }
        });
    }
}
