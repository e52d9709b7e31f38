package com.nd.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalvidor.base.Server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage analytics as the app starts it (ElnApplication inits the tracker): sessions, a page's
 * time and an event are batched per session and posted to the collector on the server stand-in;
 * a refused batch is kept, with the refusal, and goes with the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionControllerTest {

    static final String COLLECT = "/collector/v0.1/eln/action/collect";

    /** Bodies of the batches posted to the collector so far. */
    static List<String> batches() {
        List<String> out = new ArrayList<>();
        try {
            JSONArray requests = new JSONArray(Server.requests());
            for (int i = 0; i < requests.length(); i++) {
                JSONObject r = requests.getJSONObject(i);
                if (COLLECT.equals(r.getString("path"))) {
                    out.add(r.getString("body"));
                }
            }
        } catch (JSONException e) {
            // A malformed request log fails the test instead of hiding batches.
            throw new AssertionError(e);
        }
        return out;
    }

    /** Waits until the upload thread has handled the answers to what it posted. */
    static void uploaded() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only the ca_helper looper is run. Idling it handles the queued server answers before
            // the next step checks state.
            if ("ca_helper".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void sessionsPagesAndEventsReachTheCollectorAndARefusedBatchIsSentAgain() {
        // A per-run suffix keeps user ids new, since logging in again as the same user starts no
        // session.
        long run = System.nanoTime();
        Server.seed("POST", COLLECT, "{}");
        Server.clearRequests();

        AnalyticsApi.login("a" + run);
        Server.waitFor(() -> batches().size() == 1);
        uploaded();
        assertTrue(batches().get(0), batches().get(0).contains("\"user_id\":\"a" + run + "\""));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsApi.onPageResume(page);
        // The trailing newline is dropped: the resent batch shows the tag as course_open.
        AnalyticsApi.onEvent("course_open\n");
        AnalyticsApi.onPagePause(page);
        // This gives the upload a chance to run. The session stays unsent until the next login.
        Server.waitFor(() -> true);
        assertEquals("a session is sent when the next one starts", 1, batches().size());

        // A 500 makes the collector refuse b's batch.
        Server.seed("POST", COLLECT, 500, "{}");
        AnalyticsApi.login("b" + run);
        Server.waitFor(() -> batches().size() == 2);
        uploaded();

        Server.seed("POST", COLLECT, "{}");
        AnalyticsApi.login("c" + run);
        Server.waitFor(() -> batches().size() == 3);
        uploaded();
        // The third batch carries a's session (the event, and page time as function_id 22), the
        // refused b batch, and an exception_log naming HTTP 500.
        String resent = batches().get(2);
        assertTrue(resent, resent.contains("\"bussiness_type\":\"custom_event_log\"")
                && resent.contains("\"event_tag\":\"course_open\""));
        assertTrue(resent, resent.contains("\"function_id\":22") && resent.contains("\"user_id\":\"a" + run + "\""));
        assertTrue(resent, resent.contains("\"user_id\":\"b" + run + "\""));
        assertTrue(resent, resent.contains("\"bussiness_type\":\"exception_log\"") && resent.contains("HTTP 500"));

        Server.waitFor(() -> true);
        AnalyticsApi.login("c" + run);
        Server.waitFor(() -> true);
        assertEquals("the same user again starts nothing", 3, batches().size());
    }
}
