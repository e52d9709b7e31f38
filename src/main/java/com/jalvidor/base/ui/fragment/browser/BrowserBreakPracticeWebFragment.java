/*
 * Shows a stage test on a fixed local video-courseware page and, once that page finishes loading,
 * passes the exercise JSON to its initPage function. The courseware name and exercise JSON come
 * from newInstance arguments. When either is empty, the title falls back to the course event's
 * subtitle and the JSON to the course event's url. The page ends the test by calling result(),
 * which runs the activity's back handling on the UI thread. The content sits below the title bar
 * instead of under it.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.common.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * 阶段测试
 */
public class BrowserBreakPracticeWebFragment extends BaseBrowserWebFragment {
    private static final String url = "file:///android_asset/html/module/courseware/video/index.html";
    private String courseWareName;

    public static BrowserBreakPracticeWebFragment newInstance() {
        BrowserBreakPracticeWebFragment fragment = new BrowserBreakPracticeWebFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // 二次文档封装，阶段测试
    public static BrowserBreakPracticeWebFragment newInstance(
            String courseWareName, String exerciseJson) {
        BrowserBreakPracticeWebFragment fragment = new BrowserBreakPracticeWebFragment();
        Bundle args = new Bundle();
        args.putString("courseware_name", courseWareName);
        args.putString("exerciseJson", exerciseJson);
        fragment.setArguments(args);
        return fragment;
    }

    private String exerciseJson;

    /**
     * Only a JSON object is re-serialized. An array, a primitive or JSON null yields "", so
     * initPage() is called with no argument. Malformed text throws from parse, and onPageFinished
     * catches and logs that exception.
     */
    private String makeExaminationPaper(String json) {
        String result = "";
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(json);
        if (jsonElement != null && !jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
            result = jsonElement.toString();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        Bundle argument = getArguments();
        // Both default to "", so the no-argument newInstance falls back to the course event
        // values.
        courseWareName = argument.getString("courseware_name", "");
        exerciseJson = argument.getString("exerciseJson", "");
        // setTitle works here because the base class assigns the title view before calling
        // onCreateContentView.
        setTitle(TextUtils.isEmpty(courseWareName) ? mDelegate.getCourseEvent().subtitle : courseWareName);
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // For example, exerciseJson {"q":1} loads javascript:initPage({"q":1}).
        loadUrl("javascript:initPage(" + makeExaminationPaper(
                TextUtils.isEmpty(exerciseJson) ? mDelegate.getCourseEvent().url : exerciseJson) + ")");
    }

    @Override
    public void pauseCourse() {

    }


    @Override
    public void resumeCourse() {

    }

    @Override
    protected boolean isActionBarCoverContent() {
        return false;
    }

    @Override
    public boolean hasRead() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @JavascriptInterface
    public void result() {
        // Script calls arrive on a background thread, so the back action is sent to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void refreshView() {
        setTitle(TextUtils.isEmpty(courseWareName) ? mDelegate.getCourseEvent().subtitle : courseWareName);
        // The reload fires onPageFinishedEvent again, which sends the exercise data to the page a
        // second time.
        mWebView.reload();
    }

    @Override
    public void initUrl() {
        // onActivityCreated loads this page, and isTrustedPage then accepts only file URLs that
        // begin with it.
        localUrl = url;
        hostUrl = AppConfig.PRACTICE_HOST_URL;
    }

}
