package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;

/**
 * 部门报表: the study report of the user's department, a server page opened with the session
 * ticket. Its "#/report/" address gets the app's user agent in BaseWebViewActivity.
 */
public class DepartmentReportActivity extends BaseWebViewActivity implements View.OnClickListener {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DepartmentReportActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.department_report);
        // The left button goes through onBackPressed, so it also steps back through the report's
        // inner pages.
        leftBtn.setOnClickListener(this);
        // Progress shows from creation until a page has finished loading.
        showProgress();
    }

    @Override
    public void initUrl() {
        // The ticket is read when the address is built, so the page opens with the session as it
        // stands then.
        url = AppConfig.webBaseUrl + "#/report/department?ticket=" + PreferenceHelper.getInstance().getString("ticket");
        baseUrl = AppConfig.apiBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Runs after every finished page, including inner ones, and each time just hides the
        // progress.
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        // The report's inner pages are left one by one before the screen closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }
}
