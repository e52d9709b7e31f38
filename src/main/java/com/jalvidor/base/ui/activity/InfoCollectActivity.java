package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;

/**
 * 信息采集: the server's form where the user fills in the personal information the company
 * collects, opened with the session ticket. Its "info-collection" address gets the app's user
 * agent in BaseWebViewActivity; the page closes the screen through quit().
 */
public class InfoCollectActivity extends BaseWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.info_collect);
        // The progress stays until the first page finishes loading.
        showProgress();
    }

    @Override
    public void initUrl() {
        // The ticket from preferences is appended as it is to the query.
        url = AppConfig.webBaseUrl + "info-collection/index.html?ticket=" + PreferenceHelper.getInstance().getString("ticket");
        baseUrl = AppConfig.apiBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only at its start.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
