/*
 * Shows a bundled local HTML page of lottery records inside the base web view screen. When the
 * page finishes loading, it is given the activity id, which arrived as an intent extra from
 * launch. The id goes in as a JSON string passed to the page's initPage function.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalvidor.base.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryHistoryWebActivity extends BaseWebViewActivity {

    private final String historyUrl = "file:///android_asset/html/module/welfare/history/index.html";
    private int activityId;

    public static void launch(Context c, int activityId) {
        Intent i = new Intent(c, LotteryHistoryWebActivity.class);
        i.putExtra("activity_id", activityId);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lucky_records));
        // The id is 0 when the extra is missing.
        activityId = getIntent().getIntExtra("activity_id", 0);
    }

    @Override
    public void initUrl() {
        // The url is assigned after super.initUrl, so it wins over any url set there.
        super.initUrl();
        this.url = historyUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_id", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is wrapped in single quotes so that initPage receives it as one string
        // argument, e.g. initPage('{"activity_id":7}').
        loadUrl("javascript:initPage('" + jsonObject.toString() + "')");
    }
}
