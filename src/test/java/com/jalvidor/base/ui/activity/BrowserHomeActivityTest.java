/*
 * Robolectric tests that drive BrowserHomeActivity against the Server stub. Each test first seeds
 * canned answers for the node-detail GET and the node-read PUT, then clears the request log, then
 * opens the activity the way a caller would, through launch and the intent it starts. Helpers
 * build the course and chapter JSON, find the fragment in the content container, collect every
 * TextView's text in a view tree, and move the main looper's clock forward so timers fire.
 * Assertions read toasts, the fragment class, visible texts and the request log, so seeds must
 * come before open, and clearRequests must come before the steps whose requests are checked.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.fragment.browser.BrowserBreakPracticeWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserExamPaperWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.BrowserSurveyWebFragment;
import com.jalvidor.base.ui.fragment.browser.GalleryFragment;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.lib.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Studying a course node by node in BrowserHomeActivity, and the progress it reports. */
@RunWith(RobolectricTestRunner.class)
public class BrowserHomeActivityTest {

    /**
     * Course 3 in solution 2 of plan 1. These three ids appear in every path seeded below, so
     * changing one here means changing all those paths.
     */
    private static final String COURSE = "{\"course_id\":3,\"course_name\":\"Safety\",\"solution_id\":2,\"plan\":{\"id\":1},\"is_order\":true}";
    /**
     * Prefix of the PUT that reports a node as read; the chapter node id is appended to it.
     * Because checks use contains, a check for its absence rules out a read report for any node.
     */
    private static final String NODE_READ = "/api/plan/1/solution/2/course/3/chapter-node/";

    /**
     * Wraps the given node objects in a single chapter "9". pass_way always claims two chapters
     * with none read, however many nodes are passed.
     */
    private static String resource(String nodes) {
        return "{\"pass_way\":{\"pass_type\":1,\"read_state\":1,\"chapter_count\":2,\"chapter_read_count\":0},"
                + "\"chapters\":[{\"chapter_id\":\"9\",\"chapter_name\":\"One\",\"chapter_nodes\":[" + nodes + "]}]}";
    }

    /**
     * Builds one unread node. node_id is always 100 plus id, and passTime is the study time the
     * node requires; for example, node(31, 7, "Page", 3) gives chapter_node_id 31, node_id 131,
     * type 7 and pass_time 3.
     */
    private static String node(int id, int type, String name, int passTime) {
        return "{\"chapter_node_id\":" + id + ",\"node_id\":" + (100 + id) + ",\"node_name\":\"" + name + "\",\"node_type\":" + type
                + ",\"node_url\":\"http://127.0.0.1:9/n/" + id + "\",\"has_read\":0,\"pass_time\":" + passTime + "}";
    }

    /** Starts the screen as CourseDetailActivity does, through BrowserHomeActivity.launch. */
    private BrowserHomeActivity open(String resourceJson, int nodeId) {
        // launch only starts an intent, so it needs a bare host activity. The intent is then taken
        // from the host's shadow and used to build the real activity, and setup runs it through to
        // resumed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseInfoEn info = GsonUtil.fromJson(COURSE, CourseInfoEn.class);
        CourseTrainAndChapterEn resource = GsonUtil.fromJson(resourceJson, CourseTrainAndChapterEn.class);
        // The node is looked up in the parsed resource by the same number the test gave node() as
        // its id.
        BrowserHomeActivity.launch(host, info, resource, resource.getNodeById(nodeId));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserHomeActivity.class, intent).setup().get();
    }

    private static Fragment page(BrowserHomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_browser_content);
    }

    /**
     * Walks the tree depth-first and collects the text of every TextView, including subclasses
     * such as buttons and edit fields, in child order. Other leaf views add nothing, and a null
     * view yields an empty list because instanceof is false for null.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Advances only the main looper's fake clock, running any delayed posts that fall due in that
     * window; no real time passes.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first look at a page shows its usage guide over it; a touch hides it and the page goes on. */
    private static void dismissGuide(BrowserHomeActivity activity) {
        // The mask must be visible first, so calling this on a page that shows no guide fails the
        // test. A single ACTION_DOWN at (1,1) is enough to hide the mask.
        View mask = activity.findViewById(R.id.iv_mask_layer);
        assertEquals(View.VISIBLE, mask.getVisibility());
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void videoNodePlaysTheServersUrlAndReportsTheNodeReadWhenItEnds() {
        // Node 11 is a video (type 1). Its detail answer supplies the URL that the page must hand
        // to the VideoView.
        Server.seed("GET", "/api/plan/1/solution/2/course/3/node/11", "{\"node_url\":\"http://127.0.0.1:9/v/intro.mp4\"}");
        Server.seed("PUT", NODE_READ + "11", "{\"read_state\":1,\"pass_state\":0}");
        Server.clearRequests();

        BrowserHomeActivity activity = open(resource(node(11, 1, "Intro", 0) + "," + node(12, 2, "Rules", 0)), 11);
        VideoView video = activity.findViewById(R.id.video_view);
        // The node detail arrives asynchronously, so the test polls until the fragment has set the
        // video URI.
        Server.waitFor(() -> "http://127.0.0.1:9/v/intro.mp4".equals(shadowOf(video).getVideoURIString()));
        assertTrue(page(activity) instanceof VideoPlayFragment);
        // The video page is titled with the course name, not the node name.
        assertTrue(texts(page(activity).getView()).contains("Safety"));

        // The end of playback is simulated by calling the registered completion listener directly;
        // passing null as the player is enough here.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Server.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.complete_node_content), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        // The log is JSON in which each body is an escaped string, which is why has_read appears
        // between backslashed quotes.
        assertTrue(sent, sent.contains("\"method\":\"PUT\",\"path\":\"" + NODE_READ + "11\"") && sent.contains("{\\\"has_read\\\":true}"));
    }

    @Test
    public void eachNodeTypeOpensItsPageUnderTheNodesName() {
        // The array index is the node_type. Null entries (types 0, 6 and 8) are skipped, and types
        // 1 and 4 both expect the video page.
        Class<?>[] pages = {null, VideoPlayFragment.class, PdfFragment.class, BrowserExamPaperWebFragment.class,
                VideoPlayFragment.class, GalleryFragment.class, null, BrowserH5Fragment.class, null, BrowserSurveyWebFragment.class};
        for (int type = 1; type < pages.length; type++) {
            if (pages[type] == null) {
                continue;
            }
            // Each type gets its own id, 21 to 29, so the GET seeds of different iterations do not
            // overwrite each other.
            int id = 20 + type;
            Server.seed("GET", "/api/plan/1/solution/2/course/3/node/" + id, "{\"node_url\":\"http://127.0.0.1:9/n/" + id + "\"}");
            BrowserHomeActivity activity = open(resource(node(id, type, "Node " + type, 0)), id);
            Server.waitFor(() -> page(activity) != null);

            assertEquals(pages[type], page(activity).getClass());
            // A video shows the course's name, every other page the node's.
            String title = type == 1 || type == 4 ? "Safety" : "Node " + type;
            assertTrue(type + ": " + texts(page(activity).getView()), texts(page(activity).getView()).contains(title));
        }
    }

    @Test
    public void h5NodeCountsReadingTimeReportsItWhenLeftEarlyAndTheNodeWhenTimeIsUp() {
        // already_read_time 1 with pass_time 3 means the count starts at 1 second. After idle(1)
        // it reads 2 of 3, and the early report carries that 2 in its path as /time/2.
        Server.seed("GET", "/api/plan/1/solution/2/course/3/node/31", "{\"node_url\":\"http://127.0.0.1:9/h5/31\",\"already_read_time\":1}");
        Server.seed("PUT", "/training/plan/1/solution/2/course/3/chapter-node/31/time/2", "");
        Server.seed("PUT", NODE_READ + "31", "{\"read_state\":1}");
        Server.clearRequests();

        BrowserHomeActivity early = open(resource(node(31, 7, "Page", 3)), 31);
        Server.waitFor(() -> page(early) instanceof BrowserH5Fragment);
        dismissGuide(early);
        idle(1);
        // The label shows elapsed time over required time.
        assertTrue(texts(page(early).getView()).toString(), texts(page(early).getView()).contains("2' / 3'"));

        // Leaving before pass_time is reached reports only the time spent and finishes without
        // asking.
        early.onBackPressed();
        Server.waitFor(() -> Server.requests().contains("/time/2"));
        assertTrue(early.isFinishing());
        assertFalse(Server.requests().contains(NODE_READ));

        // The seeds are unchanged, so this second activity again starts from 1 second and needs at
        // least 2 more to reach the 3 seconds of pass_time.
        BrowserHomeActivity full = open(resource(node(31, 7, "Page", 3)), 31);
        Server.waitFor(() -> page(full) instanceof BrowserH5Fragment);
        // The looper's clock can run a tick a few milliseconds late, so time goes on until the toast.
        idle(2);
        // Each poll moves the clock on one more second until the completion toast appears.
        Server.waitFor(() -> {
            idle(1);
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals(full.getString(R.string.complete_node_content), ShadowToast.getTextOfLatestToast());
        assertTrue(Server.requests().contains(NODE_READ + "31"));
    }

    @Test
    public void submittedExamPaperReportsTheNodeAndFinishingTheCourseOffersTheChallenge() {
        // The server gives no URL. The test then feeds the page-finished event with the bundled
        // exam asset path itself.
        Server.seed("GET", "/api/plan/1/solution/2/course/3/node/41", "{\"node_url\":\"\"}");
        // This read answer is what the test pairs with the all-complete toast and the visible
        // challenge button.
        Server.seed("PUT", NODE_READ + "41", "{\"read_state\":2,\"pass_state\":1}");
        Server.clearRequests();

        BrowserHomeActivity activity = open(resource(node(41, 3, "Quiz", 0)), 41);
        Server.waitFor(() -> page(activity) instanceof BrowserExamPaperWebFragment);
        WebView web = page(activity).getView().findViewById(R.id.webview_layout_WV);
        ((BrowserExamPaperWebFragment) page(activity)).onPageFinishedEvent(web, "file:///android_asset/html/module/exam/paper/index.html");
        String init = shadowOf(web).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:initPage(") && init.contains("\"plan_id\":\"1\"")
                && init.contains("\"course_id\":\"3\"") && init.contains("\"chapter_node_id\":\"41\""));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_next_node).getVisibility());

        ((BrowserExamPaperWebFragment) page(activity)).result();
        Server.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.complete_all_content), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_challenge).getVisibility());
        assertTrue(Server.requests().contains(NODE_READ + "41"));
    }

    @Test
    public void galleryNodeOpensOnItsImage() {
        Server.seed("GET", "/api/plan/1/solution/2/course/3/node/51", "{\"node_url\":\"http://127.0.0.1:9/n/51\"}");
        BrowserHomeActivity activity = open(resource(node(51, 5, "Photos", 0)), 51);
        Server.waitFor(() -> page(activity) instanceof GalleryFragment);

        // The gallery saves the shown image under "Current_Uri". String.valueOf turns a missing
        // entry into "null", so the assertion fails instead of throwing.
        android.os.Bundle state = new android.os.Bundle();
        page(activity).onSaveInstanceState(state);
        assertEquals("http://127.0.0.1:9/n/51", String.valueOf(state.getParcelable("Current_Uri")));
    }

    @Test
    public void documentThatFailsToDownloadAsksBeforeLeavingUntilItsTimeIsReported() {
        // The URL points at a file on the test server that is never seeded, so the download fails.
        Server.seed("GET", "/api/plan/1/solution/2/course/3/node/51", "{\"node_url\":\"" + System.getProperty("eln.server") + "files/missing.pdf\"}");
        // The read report is answered with 500, so the server refuses it.
        Server.seed("PUT", NODE_READ + "51", 500, "{}");
        Server.clearRequests();

        BrowserHomeActivity activity = open(resource(node(51, 2, "Rules", 5)), 51);
        Server.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.downloaded_fail), ShadowToast.getTextOfLatestToast());
        // pass_time 5 is shown as the recommended time 00:00:05.
        assertTrue(texts(page(activity).getView()).contains(activity.getString(R.string.finish_course_recommend_time, "00:00:05")));
        dismissGuide(activity);

        // Until the time has been reported, back opens a dialog asking to continue studying, and
        // the activity stays open.
        activity.onBackPressed();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.study_not_finish_continue)));
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        boolean[] answered = {false};
        ((ElnRuntime) ElnApplication.getInstance().getAppRuntime()).addObserver(new ApiResponseDispatcher() {
            @Override
            public void respPutChapterNodeRead(boolean success, ResultHolder<ChapterReadEn> data) {
                answered[0] = true;
            }
        });
        // Five seconds of looper time cover pass_time 5, and this is what sends the read report.
        idle(5);
        Server.waitFor(() -> answered[0]);
        assertTrue(Server.requests().contains(NODE_READ + "51"));
        // The server refused the report: nothing is told as done, and leaving no longer asks.
        assertEquals(activity.getString(R.string.downloaded_fail), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineModeOpensNoNodeThatWasNotDownloaded() {
        // The flag is set before open, and the log is cleared, so the empty-log check below covers
        // only this activity.
        PreferenceHelper.getInstance().setFlag("key_offLineMode", true).apply();
        Server.clearRequests();

        BrowserHomeActivity activity = open(resource(node(61, 1, "Intro", 0)), 61);

        assertEquals(activity.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
        assertNull(page(activity));
        assertEquals("[]", Server.requests());
    }

    @Test
    public void videoBreakPointOpensItsPracticeAndTheAnswerReturnsToTheVideo() {
        // The single break point, exercise_point 2, is paired with the seek to 2000 ms below.
        Server.seed("GET", "/api/plan/1/solution/2/course/3/node/71", "{\"node_url\":\"http://127.0.0.1:9/v/drill.mp4\","
                + "\"practice_pages\":[{\"exercise_point\":2,\"examination_paper\":{\"name\":\"Check\",\"id\":5}}]}");
        BrowserHomeActivity activity = open(resource(node(71, 1, "Drill", 0)), 71);
        VideoView video = activity.findViewById(R.id.video_view);
        Server.waitFor(() -> "http://127.0.0.1:9/v/drill.mp4".equals(shadowOf(video).getVideoURIString()));
        dismissGuide(activity);
        // The shadow player has no duration of its own; 10000 ms puts the seek target inside the
        // video.
        shadowOf(video).setDuration(10000);
        video.seekTo(2000);
        // One second of looper time lets the position check run and bring in the practice page.
        idle(1);

        Fragment practice = page(activity);
        assertEquals(BrowserBreakPracticeWebFragment.class, practice.getClass());
        assertTrue(texts(practice.getView()).contains("Safety"));
        WebView web = practice.getView().findViewById(R.id.webview_layout_WV);
        ((BrowserBreakPracticeWebFragment) practice).onPageFinishedEvent(web, "");
        String init = shadowOf(web).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:initPage({") && init.contains("\"name\":\"Check\""));

        ((BrowserBreakPracticeWebFragment) practice).result();
        idle(1);
        assertTrue(practice.isHidden());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertFalse(activity.isFinishing());
    }
}
