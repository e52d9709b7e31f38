package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalvidor.base.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领奖信息确认: the lottery's bundled page where a winner confirms the contact details the prize
 * is sent to, starting from the phone number the lottery page passed on. The page saves them
 * through app_call and closes the screen through quit().
 */
public class InfoConfirmActivity extends BaseWebViewActivity {

    private final String confirmUrl = "file:///android_asset/html/module/welfare/confirm/index.html";
    private int activityId;
    private String phone;

    /**
     * Request code 2000 is what the lottery page gets back, and ignores, when this screen closes.
     */
    public static void start(Activity activity, int activityId, String phone) {
        Intent i = new Intent(activity, InfoConfirmActivity.class);
        i.putExtra("activity_id", activityId);
        i.putExtra("phone", phone);
        activity.startActivityForResult(i, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.info_confirm_title));
        // A missing activity id is sent as 0.
        activityId = getIntent().getIntExtra("activity_id", 0);
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void initUrl() {
        // The base setup runs first; only url is replaced afterwards with the bundled page.
        super.initUrl();
        this.url = confirmUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_id", activityId);
            // A missing phone is sent as an empty string rather than null.
            jsonObject.put("phone", phone == null ? "" : phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object goes to the page's initPage as text inside single quotes, once each time
        // onPageFinishedEvent runs.
        loadUrl("javascript:initPage('" + jsonObject.toString() + "')");
    }
}
