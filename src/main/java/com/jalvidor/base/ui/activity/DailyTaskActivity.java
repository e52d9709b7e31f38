package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;

/**
 * 任务中心: the bundled page of everyday tasks and the rewards waiting to be taken. The page reads
 * the tasks (everydayTask/listTasks) and takes a reward (everydayTask/takeWelfare) through
 * app_call, which sends them to the server at baseUrl.
 */
public class DailyTaskActivity extends BaseWebViewActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, DailyTaskActivity.class);
        // Also opened from a tapped push notification, where the context is not an activity.
        if (!(context instanceof Activity)) {
            // Android will not start an activity from a non-activity context unless the intent
            // asks for a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        // Same as launch.
        launch(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.task_center);
    }

    @Override
    public void initUrl() {
        url = "file:///android_asset/html/module/welfare/task/index.html";
        baseUrl = AppConfig.apiBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
    }
}
