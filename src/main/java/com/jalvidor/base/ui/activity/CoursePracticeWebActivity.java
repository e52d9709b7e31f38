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
 * The practice of a course whose pass way is practice (pass type 2), run by the bundled practice
 * page against the practice server. When the page reports the practice done, the course's
 * practice state is requested, which makes the course screen reload its challenge.
 */
public class CoursePracticeWebActivity extends BaseWebViewActivity {

    /**
     * Both come from the intent extras. Subclasses read them in putPassWay and onResult.
     */
    protected CourseInfoEn courseInfo;
    protected CourseTrainAndChapterEn trainAndChapter;

    public static void start(Context context, CourseInfoEn courseInfo, CourseTrainAndChapterEn trainAndChapter) {
        Intent intent = new Intent(context, CoursePracticeWebActivity.class);
        intent.putExtra("course_info", courseInfo);
        intent.putExtra("train_chapter", trainAndChapter);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones put by start, here and in every subclass.
        courseInfo = getIntent().getParcelableExtra("course_info");
        trainAndChapter = getIntent().getParcelableExtra("train_chapter");
        // Every request from this screen reads the plan id, so the screen cannot go on without a
        // plan.
        if (courseInfo == null || courseInfo.plan == null) {
            finish();
            return;
        }
        setTitle(courseInfo.getCourse_name());
    }

    @Override
    public void initUrl() {
        url = "file:///android_asset/html/module/course/practice/index.html";
        baseUrl = AppConfig.PRACTICE_HOST_URL;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Keeps initPage from running on a screen that onCreate has closed.
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("plan_id", courseInfo.plan.getId());
            params.put("solution_id", courseInfo.getSolution_id());
            params.put("course_id", courseInfo.getCourse_id());
            // trainAndChapter is optional. When putPassWay runs, it may assume that both it and
            // its pass way are set.
            if (trainAndChapter != null && trainAndChapter.getPass_way() != null) {
                putPassWay(params);
            }
        } catch (JSONException e) {
            // If a put fails, initPage is still called with the fields put so far.
            e.printStackTrace();
        }
        // The page gets one object, such as
        // {"plan_id":..,"solution_id":..,"course_id":..,"pass_state":..}.
        loadUrl("javascript:initPage(" + params.toString() + ")");
    }

    /**
     * The page's state of the course's pass way.
     */
    protected void putPassWay(JSONObject params) throws JSONException {
        params.put("pass_state", trainAndChapter.getPass_way().getPass_state());
    }

    /**
     * Called by the page when the practice is done.
     */
    @JavascriptInterface
    public void result() {
        // The page calls in on a WebView background thread, so the manager call and finish are
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResult((ApiDataManager) appRuntime.getManager(3));
                finish();
            }
        });
    }

    protected void onResult(ApiDataManager manager) {
        manager.getCoursePractice(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
    }
}
