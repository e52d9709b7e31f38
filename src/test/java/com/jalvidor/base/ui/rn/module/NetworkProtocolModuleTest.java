/*
 * Calls NetworkProtocolModule's postChangePassword and postPushTopic through a JsSide context
 * whose resumed host is the screen under test. It checks the toasts, the requests the seeded
 * Server records, and whether the screen finishes. Input checks made before sending show a toast
 * and send no request. A topic with images uploads the image first and then publishes it with the
 * returned file id. A topic post made while a screen other than PushTopicActivity is resumed gets
 * commit_fail and is not published.
 */
package com.jalvidor.base.ui.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.rn.PasswordActivity;
import com.jalvidor.base.ui.rn.PushTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The JS screens' requests to the server (NetworkProtocolModule) from their screens
 * (PasswordActivity, PushTopicActivity): the password change and the topic post, with the checks
 * they make first. The JS side is a stand-in (JsSide). What the topic screen sends back to JS when
 * the server refuses words needs the React context, which needs the JS engine (native), so that
 * branch does not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkProtocolModuleTest {

    /**
     * Resolves a string resource with format arguments, so the expected toasts follow the app's
     * resources; for example, hint_weibo_content_limit with 1000.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void aPasswordChangeIsCheckedThenSentAndTheScreenAsksToSignInAgain() {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        js.context.onHostResume(Robolectric.buildActivity(PasswordActivity.class).setup().get());
        NetworkProtocolModule module = new NetworkProtocolModule(js.context);
        Server.seed("POST", "/api/account/changePass", "");
        Server.clearRequests();

        // Each row holds the old, new and repeat values followed by the expected toast: empty old,
        // empty new, empty repeat, new and repeat that differ, and new equal to old.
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
        // None of the refused calls may have reached changePass.
        assertFalse(Server.requests().contains("changePass"));

        module.postChangePassword("old-1", "new-2", "new-2");
        Server.waitFor(() -> string(R.string.password_modify_success_then_login).equals(ShadowToast.getTextOfLatestToast()));
        String sent = Server.requests();
        // The body appears in the recorded requests as JSON escaped inside a string, hence the
        // backslashed quotes.
        assertTrue(sent, sent.contains("\\\"old_pass\\\":\\\"old-1\\\"") && sent.contains("\\\"new_pass\\\":\\\"new-2\\\""));
    }

    @Test
    public void aTopicWithPhotosIsUploadedThenPublishedFromItsScreen() throws Exception {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        NetworkProtocolModule module = new NetworkProtocolModule(js.context);
        // The screen is built with topic group id 7, which must come out as topic_group_id.
        PushTopicActivity screen = Robolectric.buildActivity(PushTopicActivity.class,
                new Intent().putExtra("id", 7L)).setup().get();
        js.context.onHostResume(screen);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        Files.write(photo.toPath(), "not really a jpeg".getBytes(StandardCharsets.UTF_8));
        Server.seed("POST", "/api/microblog/uploadImage", "{\"file_store_id\":11,\"filename\":\"site.jpg\"}");
        Server.seed("POST", "/api/topic/publish-topic", "");
        Server.clearRequests();

        // The image list holds one real file and one empty path, and attachment_ids must hold only
        // the id 11 from the upload reply. The second post, made while the first is in progress,
        // only shows committing_wait and must send nothing.
        module.postPushTopic(JavaOnlyMap.of("id", 7, "title", "Site visit", "content", "All safe", "address", "Dock 3",
                "longitude", "116.4", "latitude", "39.9", "images", JavaOnlyArray.of(photo.getPath(), "")));
        module.postPushTopic(JavaOnlyMap.of("content", "twice"));
        assertEquals(string(R.string.committing_wait), ShadowToast.getTextOfLatestToast());
        // After a successful publish the screen finishes and shows commit_success; the upload is
        // recorded before the publish, and latitude is sent as a number.
        Server.waitFor(screen::isFinishing);

        assertEquals(string(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        assertTrue(sent, sent.indexOf("microblog/uploadImage") < sent.indexOf("topic/publish-topic"));
        assertTrue(sent, sent.contains("\\\"topic_group_id\\\":7") && sent.contains("\\\"title\\\":\\\"Site visit\\\"")
                && sent.contains("\\\"address_name\\\":\\\"Dock 3\\\"") && sent.contains("\\\"latitude\\\":39.9")
                && sent.contains("\\\"attachment_ids\\\":[11]"));
        assertFalse(sent, sent.contains("twice"));
    }

    @Test
    @Config(shadows = ShadowArguments.class)
    public void aTopicPostThatFailsWithoutAnAnswerCanBeSentAgain() {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        NetworkProtocolModule module = new NetworkProtocolModule(js.context);
        PushTopicActivity screen = Robolectric.buildActivity(PushTopicActivity.class).setup().get();
        js.context.onHostResume(screen);
        // A 500 with an empty body fails the publish. The second post is repeated inside the wait
        // until it is recorded, so the check does not depend on when the first one ends, and the
        // screen must stay open.
        Server.seed("POST", "/api/topic/publish-topic", 500, "");
        Server.clearRequests();

        module.postPushTopic(JavaOnlyMap.of("content", "first try"));
        Server.waitFor(() -> Server.requests().contains("first try"));
        Server.waitFor(() -> {
            module.postPushTopic(JavaOnlyMap.of("content", "second try"));
            return Server.requests().contains("second try");
        });
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTopicPostIsRefusedWhenEmptyTooLongMalformedOrFromAnotherScreen() {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        NetworkProtocolModule module = new NetworkProtocolModule(js.context);
        PushTopicActivity screen = Robolectric.buildActivity(PushTopicActivity.class).setup().get();
        js.context.onHostResume(screen);
        Server.clearRequests();

        // Empty content, or a title and address without content, is refused with input_content,
        // and 1001 characters exceed the 1000 limit. A non-numeric longitude ends in commit_fail
        // before any publish is recorded.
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

        // Resetting the toasts means the next check sees only this call's toast; with a different
        // host resumed, even valid content gets commit_fail.
        ShadowToast.reset();
        js.context.onHostResume(Robolectric.buildActivity(JsSide.Host.class).setup().get());
        module.postPushTopic(JavaOnlyMap.of("content", "ok"));
        assertEquals(string(R.string.commit_fail), ShadowToast.getTextOfLatestToast());
        Server.waitFor(() -> true);
        assertFalse(Server.requests().contains("publish-topic"));
    }
}
