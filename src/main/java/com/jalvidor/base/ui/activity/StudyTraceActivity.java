/*
 * Opens a web page bundled in the app's assets, titled study track, through the shared web view
 * base activity; initUrl supplies the local page and the configured web base URL, and
 * page-finished events are ignored.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;

public class StudyTraceActivity extends BaseWebViewActivity {

    @Override
    public void initUrl() {
        url = "file:///android_asset/html/module/train/rank/index.html";
        baseUrl = AppConfig.webBaseUrl;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.text_study_track);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, StudyTraceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
    }
}
