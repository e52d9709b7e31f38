/*
 * Hosts a bundled HTML comment page for one article and passes it the article id once loading
 * finishes. The id comes from the launch intent; an empty id finishes the activity, but the rest
 * of onCreate still runs.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;

import org.json.JSONObject;

public class NoticeCommentDetailWebActivity extends BaseWebViewActivity {

    private String articleId;

    public static void launcher(Activity activity, String articleId) {
        Intent intent = new Intent(activity, NoticeCommentDetailWebActivity.class);
        intent.putExtra("articleId", articleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getStringExtra("articleId");
        if (TextUtils.isEmpty(articleId)) {
            finish();
        }
        setTitle(R.string.comment);
    }

    @Override
    protected void initUrl() {
        url = "file:///android_asset/html/module/notice/comment/index.html";
        baseUrl = AppConfig.webBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        loadUrl("javascript:initPage({announcement_id: " + toScriptValue(articleId) + "})");
    }

    /**
     * Digit-only ids are written as bare numbers, so "42" becomes 42; anything else, with null
     * treated as empty, becomes a JSON-quoted string whose quotes and backslashes are escaped.
     */
    private static String toScriptValue(String value) {
        if (value != null && value.matches("\\d+")) {
            return value;
        }
        return JSONObject.quote(value == null ? "" : value);
    }

}
