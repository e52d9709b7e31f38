/*
 * Checks the JavaScript bridge of the bundled web pages, with DailyTaskActivity as the host. The
 * object registered as ndWeb on the WebView is the activity itself. app_call takes a method, a
 * callback name, JSON parameters and a path under /api/, calls the server, and answers by loading
 * a javascript:app_callback url into the calling page's WebView. A DELETE call sends nothing. The
 * WebViewClient sends survey links to a native screen, and quit finishes the activity.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The JS bridge of the app's bundled pages (here the task centre, DailyTaskActivity). Robolectric's
 * WebView runs no script, so the test calls the page's "ndWeb" object as the page would and reads the
 * javascript: url the app hands back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    /**
     * Returns the shadow of the activity's WebView, which records the loaded urls and the
     * registered interfaces.
     */
    static ShadowWebView web(BaseWebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_layout_WV));
    }

    /**
     * Returns the object registered under ndWeb, cast to the activity type, so the test calls the
     * same methods the page's script would.
     */
    private static BaseWebViewActivity bridge(BaseWebViewActivity activity) {
        return (BaseWebViewActivity) web(activity).getJavascriptInterface("ndWeb");
    }

    @Test
    public void aPagesApiCallReachesTheServerAndItsAnswerComesBackToThatPage() {
        Server.seed("GET", "/api/everydayTask/listTasks", "{\"tasks\":[{\"id\":1,\"name\":\"Read\"}],\"gold\":3}");
        Server.clearRequests();
        DailyTaskActivity page = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        // A second page is built to show that the answer reaches only the page that made the call.
        DailyTaskActivity other = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        // The page first loads its bundled asset; a later callback replaces this as the last
        // loaded url.
        assertEquals("file:///android_asset/html/module/welfare/task/index.html", web(page).getLastLoadedUrl());

        // The arguments are the method, the callback name, the JSON parameters and the path
        // without /api/; the page and type parameters should arrive in the query.
        bridge(page).app_call("GET", "onTasks", "{\"type\":\"daily\",\"page\":2}", "everydayTask/listTasks");
        Server.waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:"));

        // On success the server body is passed on unchanged as the callback's second argument,
        // after the quoted callback name.
        assertEquals("javascript:app_callback(\"onTasks\",{\"tasks\":[{\"id\":1,\"name\":\"Read\"}],\"gold\":3})",
                web(page).getLastLoadedUrl());
        // The other page still shows its asset url, so the answer went to one page only.
        assertEquals("file:///android_asset/html/module/welfare/task/index.html", web(other).getLastLoadedUrl());
        String sent = Server.requests();
        assertTrue(sent, sent.contains("\"path\":\"/api/everydayTask/listTasks\"") && sent.contains("type=daily")
                && sent.contains("page=2"));
    }

    @Test
    public void aRefusedPostAnswersThePageWithTheErrorCodeAndOtherMethodsSendNothing() {
        // A 400 carrying an errorCode is seeded to see how a refusal reaches the page.
        Server.seed("POST", "/api/everydayTask/takeWelfare", 400, "{\"errorCode\":4201,\"message\":\"taken\"}");
        Server.clearRequests();
        DailyTaskActivity page = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();

        bridge(page).app_call("POST", "onTake", "{\"task_id\":7}", "everydayTask/takeWelfare");
        Server.waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:"));
        // On failure the callback gets an object with appcall_status 0 and the server's errorCode,
        // not the raw body; the message is left out.
        assertEquals("javascript:app_callback(\"onTake\",{\"appcall_status\":0, \"errorCode\":4201})",
                web(page).getLastLoadedUrl());
        // The JSON parameters appear as an escaped string inside the logged request, so the POST
        // sent them as its body.
        assertTrue(Server.requests().contains("{\\\"task_id\\\":7}"));

        Server.clearRequests();
        bridge(page).app_call("DELETE", "onDrop", "{}", "everydayTask/takeWelfare");
        Server.waitFor(() -> true);
        // The DELETE call left the request log as an empty array.
        assertEquals("[]", Server.requests().trim());
    }

    @Test
    public void surveyLinksOpenTheSurveyScreenAndQuitClosesThePage() {
        DailyTaskActivity page = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        WebView view = (WebView) page.findViewById(R.id.webview_layout_WV);
        String survey = "https://hybrid.app.example/survey/index.html?id=42";

        // shouldOverrideUrlLoading returns true for a survey url, so the WebView does not load it
        // and a native screen starts instead.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, survey));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Survey2WebActivity.class.getName(), next.getComponent().getClassName());
        // The full url is passed on as the url extra, with the survey string as the title.
        assertEquals(survey, next.getStringExtra("url"));
        assertEquals(page.getString(R.string.survey), next.getStringExtra("title"));

        // quit is exposed to the page and finishes the hosting activity.
        bridge(page).quit();
        assertTrue(page.isFinishing());
    }
}
