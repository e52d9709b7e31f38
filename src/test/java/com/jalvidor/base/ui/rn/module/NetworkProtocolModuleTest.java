package com.jalvidor.base.ui.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.rn.PushTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * J23: the JS screens' requests to the server (NetworkProtocolModule): the password change and the
 * topic post, with the checks they make first. The JS side is a stand-in (JsSide). The post's own
 * screen, PushTopicActivity, can't be created here (its React instance doesn't build on this class
 * path), so the post is checked up to the point where it hands the topic to that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkProtocolModuleTest {

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void aPasswordChangeIsCheckedThenSent() {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        js.context.onHostResume(Robolectric.buildActivity(JsSide.Host.class).setup().get());
        NetworkProtocolModule module = new NetworkProtocolModule(js.context);
        Server.seed("POST", "/api/account/changePass", "");
        Server.clearRequests();

        String[][] refused = {
                {"", "n1", "n1", string(R.string.please_input_old_password)},
                {"o", "", "n1", string(R.string.input_new_pwd)},
                {"o", "n1", "", string(R.string.input_new_pwd_repeat)},
                {"a", "b", "c", string(R.string.password_twice_not_same)},
                {"same", "same", "same", string(R.string.password_same_with_old)},
        };
        for (String[] c : refused) {
            module.postChangePassword(c[0], c[1], c[2]);
            assertEquals(Arrays.toString(c), c[3], ShadowToast.getTextOfLatestToast());
        }
        Server.waitFor(() -> true);
        assertFalse(Server.requests().contains("changePass"));

        module.postChangePassword("old-1", "new-2", "new-2");
        Server.waitFor(() -> Server.requests().contains("changePass"));
        String sent = Server.requests();
        assertTrue(sent, sent.contains("\\\"old_pass\\\":\\\"old-1\\\"") && sent.contains("\\\"new_pass\\\":\\\"new-2\\\""));
    }

    @Test
    public void aTopicPostIsRefusedWhenEmptyTooLongMalformedOrFromAnotherScreen() {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        NetworkProtocolModule module = new NetworkProtocolModule(js.context);
        PushTopicActivity screen = Robolectric.buildActivity(PushTopicActivity.class).get();
        js.context.onHostResume(screen);

        module.postPushTopic(JavaOnlyMap.of("title", "", "content", ""));
        assertEquals(string(R.string.input_content), ShadowToast.getTextOfLatestToast());
        module.postPushTopic(JavaOnlyMap.of("title", "Hi", "address", "Main St"));
        assertEquals(string(R.string.input_content), ShadowToast.getTextOfLatestToast());
        char[] long1001 = new char[1001];
        Arrays.fill(long1001, 'x');
        module.postPushTopic(JavaOnlyMap.of("content", new String(long1001)));
        assertEquals(string(R.string.hint_weibo_content_limit, 1000), ShadowToast.getTextOfLatestToast());
        module.postPushTopic(JavaOnlyMap.of("content", "ok", "longitude", "east", "images", JavaOnlyArray.of("/a.jpg")));
        assertEquals(string(R.string.commit_fail), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        js.context.onHostResume(Robolectric.buildActivity(JsSide.Host.class).setup().get());
        module.postPushTopic(JavaOnlyMap.of("content", "ok"));
        assertEquals(string(R.string.commit_fail), ShadowToast.getTextOfLatestToast());
    }
}
