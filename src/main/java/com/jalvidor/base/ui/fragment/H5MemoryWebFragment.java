package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The memory points of a course in memory mode, shown by the bundled page inside the course's
 * memory tab up to the point the user reached last. The host is the course screen, which holds
 * the course (CourseMemoryFragment.CourseMemoryDelegate).
 */
public class H5MemoryWebFragment extends BaseWebFragment<CourseMemoryFragment.CourseMemoryDelegate> {

    private int lastPoint;
    /**
     * initPage can only be called once the page has loaded, so refreshView waits until this is
     * set.
     */
    private boolean pageLoaded = false;

    public static H5MemoryWebFragment newInstance(int lastPoint) {
        H5MemoryWebFragment fragment = new H5MemoryWebFragment();
        Bundle args = new Bundle();
        args.putInt("last_point", lastPoint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays 0 when the argument is missing.
            lastPoint = args.getInt("last_point", 0);
        }
    }

    @Override
    protected void initUrl() {
        localUrl = "file:///android_asset/html/module/course/memory/point/index.html";
        hostUrl = AppConfig.apiBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Every finished load calls initPage, so a reload shows the points again.
        pageLoaded = true;
        showPoints();
    }

    public void setLastPoint(int lastPoint) {
        this.lastPoint = lastPoint;
    }

    /**
     * Shows the points again up to the last point set; before the page has loaded the points
     * are shown once it has.
     */
    public void refreshView() {
        if (pageLoaded) {
            showPoints();
        }
    }

    private void showPoints() {
        JSONObject params = new JSONObject();
        try {
            // Without a course or plan only last_point is sent, for example {"last_point":3}.
            CourseInfoEn courseInfo = mDelegate == null ? null : mDelegate.getCourseInfo();
            if (courseInfo != null && courseInfo.plan != null) {
                params.put("plan_id", courseInfo.plan.getId());
                params.put("course_id", courseInfo.getCourse_id());
            }
            params.put("last_point", lastPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is inlined as the argument to the page's initPage function.
        loadUrl("javascript:initPage(" + params.toString() + ")");
    }
}
