/*
 * Web view screen that shows the gold detail page from a bundled HTML asset and offers the page a
 * JavaScript call to open the reward rules.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;

public class GoldMyActivity extends BaseWebViewActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_gold_detail));
    }

    @Override
    public void initUrl() {
        // Loads from the app's assets, with baseUrl taken from AppConfig.
        url = "file:///android_asset/html/module/info/gold/index" + ".html";
        baseUrl = AppConfig.baseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {}

    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, GoldMyActivity.class));
    }

    /**
     * Marked for JavaScript access; it opens the reward rules screen with argument 1.
     */
    @JavascriptInterface
    public void actionHowReward() {
        RewardRuleActivity.start(GoldMyActivity.this, 1);
    }
}
