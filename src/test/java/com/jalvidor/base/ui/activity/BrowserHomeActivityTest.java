package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserHomeActivityTest {

    private static final String COURSE = "{\"course_id\":3,\"course_name\":\"Safety\",\"solution_id\":2,\"plan\":{\"id\":1},\"is_order\":true}";

    private static String chapters(String nodes) {
        return "{\"pass_way\":{\"pass_type\":1,\"read_state\":1,\"chapter_count\":2,\"chapter_read_count\":0},"
                + "\"chapters\":[{\"chapter_id\":\"9\",\"chapter_name\":\"One\",\"chapter_nodes\":[" + nodes + "]}]}";
    }

    private BrowserHomeActivity open(String resourceJson, int nodeId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseInfoEn info = GsonUtil.fromJson(COURSE, CourseInfoEn.class);
        CourseTrainAndChapterEn resource = GsonUtil.fromJson(resourceJson, CourseTrainAndChapterEn.class);
        BrowserHomeActivity.launch(host, info, resource, resource.getNodeById(nodeId));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserHomeActivity.class, intent).setup().get();
    }

    @Test
    public void videoNodePlaysTheServersUrlAndReportsTheNodeReadWhenItEnds() {
        Server.seed("GET", "/api/plan/1/solution/2/course/3/node/11", "{\"node_url\":\"http://127.0.0.1/v/intro.mp4\"}");
        Server.seed("PUT", "/api/plan/1/solution/2/course/3/chapter-node/11", "{\"read_state\":1,\"pass_state\":0}");
        Server.clearRequests();

        BrowserHomeActivity activity = open(chapters(
                "{\"chapter_node_id\":11,\"node_id\":101,\"node_name\":\"Intro\",\"node_type\":1,\"node_url\":\"http://127.0.0.1/v/old.mp4\",\"has_read\":0},"
                + "{\"chapter_node_id\":12,\"node_id\":102,\"node_name\":\"Rules\",\"node_type\":2,\"has_read\":0}"), 11);
        VideoView video = activity.findViewById(R.id.video_view);
        Server.waitFor(() -> "http://127.0.0.1/v/intro.mp4".equals(String.valueOf(shadowOf(video).getVideoURIString())));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_browser_content) instanceof VideoPlayFragment);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Server.waitFor(() -> Server.requests().contains("chapter-node/11"));
        Server.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.complete_node_content), ShadowToast.getTextOfLatestToast());
        assertTrue(Server.requests(), Server.requests().contains("{\\\"has_read\\\":true}"));
    }

    @Test
    public void eachNodeTypeOpensItsPage() {
        Class<?>[] pages = {null, VideoPlayFragment.class, PdfFragment.class, BrowserExamPaperWebFragment.class,
                VideoPlayFragment.class, GalleryFragment.class, null, BrowserH5Fragment.class, null, BrowserSurveyWebFragment.class};
        for (int type = 1; type < pages.length; type++) {
            if (pages[type] == null) {
                continue;
            }
            Server.seed("GET", "/api/plan/1/solution/2/course/3/node/2" + type, "{\"node_url\":\"http://127.0.0.1/n/" + type + "\",\"already_read_time\":0}");
            BrowserHomeActivity activity = open(chapters("{\"chapter_node_id\":2" + type + ",\"node_id\":20" + type
                    + ",\"node_name\":\"N\",\"node_type\":" + type + ",\"node_url\":\"http://127.0.0.1/n/" + type + "\",\"has_read\":0,\"pass_time\":5}"), 20 + type);
            Server.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_browser_content) != null);
            assertEquals(pages[type], activity.getSupportFragmentManager().findFragmentById(R.id.fl_browser_content).getClass());
        }
    }
}
