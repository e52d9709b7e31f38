/*
 * Loads a local prize page and, once it finishes loading, passes it the activity id through
 * initPage. The screen is started for a result. The page can close it with RESULT_OK through
 * letMeTry.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryPrizeWebActivity extends BaseWebViewActivity {

    private final String prizeUrl = "file:///android_asset/html/module/welfare/prize/index.html";
    private int activityId;

    /**
     * The screen is started for a result under request code 20000, so the caller hears back when
     * letMeTry finishes it.
     */
    public static void launch(Activity activity, int activityId) {
        Intent i = new Intent(activity, LotteryPrizeWebActivity.class);
        i.putExtra("activity_id", activityId);
        activity.startActivityForResult(i, 20000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lucky_names));
        // The id is 0 when the extra is missing.
        activityId = getIntent().getIntExtra("activity_id", 0);
    }

    @Override
    public void initUrl() {
        super.initUrl();
        // The url is assigned after super.initUrl, so this asset page is the one used.
        this.url = prizeUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_id", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:initPage('" + jsonObject.toString() + "')");
    }

    /**
     * Page script calls this to close the screen and report RESULT_OK to the activity that started
     * it.
     */
    @JavascriptInterface
    public void letMeTry() {
        setResult(RESULT_OK);
        finish();
    }
}
