/*
 * Opens a survey page in a web view and lets the page call back into the app. The static launch
 * methods put the page address into the intent, and the five-argument launch also adds the plan,
 * solution and survey ids; initUrl reads the address back, and result reads the ids when the page
 * reports completion. onPageFinishedEvent keeps the loaded WebView so that getAppTicket can check
 * the current page host before handing the stored ticket to the page's script.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import java.util.Locale;

public class Survey2WebActivity extends BaseWebViewActivity {
    /**
     * Positional format filled by the five-argument launch; with plan 1, solution 2 and node 3 it
     * yields "&plan_id=1&solution_id=2&course_id=&chap_id=&chap_node_id=3", which is appended
     * after the survey id query.
     */
    private static String paramFormat = "&plan_id=%1$s&solution_id=%2$s&course_id=%3$s&chap_id=%4$s&chap_node_id=%5$s";

    private WebView pageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Only launchByUrl sets a title extra, so the id-based launches show the default survey
        // title.
        setTitle(title == null ? getString(R.string.survey) : title);
    }

    @Override
    public void initUrl() {
        url = getIntent().getStringExtra("url");
    }

    public static String getUrl(String scheduleId) {
        String url = "http://";
        String domain = null;
        int testDomain = 0;

        // 不同域名，切换请注意更改
        switch (testDomain) {
            case 2:
                domain = "local-hybrid.dev.example";
                break;
            default:
                domain = "dev-hybrid.dev.example";
                break;
            case 1:
                domain = "pre-hybrid.app.example";
                url = "https://";
                break;
            case 0:
                domain = "hybrid.app.example";
                url = "https://";
                break;
        }

        return url + domain + "/survey/index.html?id=" + scheduleId;
    }

    /**
     * 按问卷ID打开问卷页面
     * @param id 问卷ID
     */
    public static void launch(Context context, String id) {
        Intent i = new Intent(context, Survey2WebActivity.class);
        String newUrl = getUrl(id);
        i.putExtra("url", newUrl);
        context.startActivity(i);
    }

    /**
     * 显示标题
     * @param url
     * @param title
     */
    public static void launchByUrl(Context context, String url, String title) {
        Intent i = new Intent(context, Survey2WebActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    /**
     * @param planId 计划ID
     * @param solutionId 专题ID
     * @param nodeId nodeID => 专题->课程->节点ID
     * @param surveyId 问卷ID
     */
    public static void launch(Context context, String planId, String solutionId, String nodeId, String surveyId) {
        Intent i = new Intent(context, Survey2WebActivity.class);
        String newUrl = getUrl(surveyId);
        String params = String.format(paramFormat, planId, solutionId, "", "", nodeId);
        i.putExtra("url", newUrl + params);
        // These extras are read back by result; the other launch methods do not set them.
        i.putExtra("id", surveyId);
        i.putExtra("planId", planId);
        i.putExtra("solutionId", solutionId);
        context.startActivity(i);
    }


    @JavascriptInterface
    public void result() {
        FLog.d("Survey2WebActivity", "Survey has done");
        // JavaScript interface methods run off the main thread, so the completion work is posted
        // to the UI handler.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                try {
                    DocumentManager documentMgr = (DocumentManager) appRuntime.getManager(4);
                    Intent intent = getIntent();
                    String surveyId = intent.getStringExtra("id");
                    String plan = intent.getStringExtra("planId");
                    String solution = intent.getStringExtra("solutionId");
                    // Long.valueOf throws when an id extra is missing or not numeric, as after
                    // launchByUrl; the catch below prints the error and no completion is recorded.
                    documentMgr.finishSurvey(Long.valueOf(plan), Long.valueOf(solution), Long.valueOf(surveyId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void getAppTicket() {
        final String ticket = PreferenceHelper.getInstance().getString("ticket");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                // Before any page has finished loading, the check falls back to the launch
                // address.
                String pageUrl = pageView != null ? pageView.getUrl() : url;
                if (!isAppHost(pageUrl)) {
                    return;
                }
                // The ticket is placed inside a single-quoted script string and passed to the
                // page's setAppTicket function.
                loadUrl("javascript:setAppTicket('" + ticket + "')");
            }
        });

    }

    private static boolean isAppHost(String pageUrl) {
        if (pageUrl == null) return false;
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Only http and https addresses that have a host go on to the suffix check.
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Lower-casing with a fixed locale keeps the match independent of the device language; for
        // example, "Pre-Hybrid.App.Example" becomes "pre-hybrid.app.example" and matches the last
        // suffix.
        host = host.toLowerCase(Locale.US);
        return host.endsWith("hybrid.dev.example")
            || host.endsWith("hybrid.legacy.app.example")
            || host.endsWith("hybrid.app.example");
    }

    public static boolean isSurveyUrl(String url) {
        if(url == null) return false;
        // These are plain substring checks over the whole address, so every address that getUrl
        // builds matches.
        return url.contains("hybrid.dev.example/survey/index.html")
            || url.contains("hybrid.legacy.app.example/survey/index.html")
            || url.contains("hybrid.app.example/survey/index.html");
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        pageView = view;
    }
}
