/*
 * Checks the study trace web screen. launch opens it with a local asset page and sets the title.
 * app_call, called here in place of the page's script, forwards a request to the server and
 * answers by loading a javascript:app_callback URL that carries the given callback name.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The study trace page. The page itself (assets/html/module/train/rank) is not in the
 * project, so the test plays its part: it asks the app for data through app_call.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTraceActivityTest {

    @Test
    public void tracePageGetsItsDataFromTheServerThroughTheApp() {
        Server.seed("GET", "/web/train/rank", "{\"rank\":3}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StudyTraceActivity.launch(host);
        StudyTraceActivity activity = Robolectric.buildActivity(StudyTraceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = activity.findViewById(R.id.webview_layout_WV);
        // The page comes from the app's assets, not from the network.
        assertEquals("file:///android_asset/html/module/train/rank/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.text_study_track), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        Server.clearRequests();
        // The arguments are the method, the callback name, the parameters as JSON and the path;
        // {"page":"1"} becomes the query page=1 on /web/train/rank.
        activity.app_call("GET", "onRank", "{\"page\":\"1\"}", "train/rank");
        Server.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:app_callback"));
        // On success the server body is passed unchanged as the callback's second argument.
        assertEquals("javascript:app_callback(\"onRank\",{\"rank\":3})", shadowOf(web).getLastLoadedUrl());
        assertTrue(Server.requests().contains("\"path\":\"/web/train/rank\",\"query\":\"page=1\""));

        Server.seed("GET", "/web/train/rank", 500, "{\"errorCode\":12}");
        // With an empty parameter string and a 500 answer, the callback gets appcall_status 0 with
        // the server's errorCode merged into the same object.
        activity.app_call("GET", "onRank", "", "train/rank");
        Server.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("appcall_status"));
        assertEquals("javascript:app_callback(\"onRank\",{\"appcall_status\":0, \"errorCode\":12})", shadowOf(web).getLastLoadedUrl());
    }
}
