/*
 * Checks the push debug screen, which needs a "debug" directory under the app's root folder,
 * created here and removed at the end. The test broadcasts one message through the JPush helper
 * before building the screen, then asserts that the log text holds the message's id and content.
 * It resumes push and builds a fresh screen, so the toggle starts from the running state, then
 * flips push off and on with two clicks. The alias button, pressed with no alias typed, must show
 * the expected toast.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helpers.MessageHelper;

/** The push debug screen: the log of received messages and switching push off and on. */
@RunWith(RobolectricTestRunner.class)
public class JPushMessageActivityTest {

    @Test
    public void showsReceivedMessagesAndSwitchesPushOffAndOn() {
        File debugFlag = new File(AppConfig.AppPath.ROOT_DIR, "debug");
        debugFlag.getParentFile().mkdirs();
        // mkdir returns false when the directory already exists, so exists() is checked as well.
        assertTrue(debugFlag.mkdir() || debugFlag.exists());
        try {
            // Broadcasts message id 4250 with content "First push" and a JSON extra, before the
            // screen is built, so its log already contains them.
            MessageHelper.broadcastMessage(RuntimeEnvironment.getApplication(), "4250", "Hello", "First push", "", "{\"type\":\"plan\",\"id\":\"3\"}");
            Server.waitFor(() -> true);
            JPushMessageActivity activity = Robolectric.buildActivity(JPushMessageActivity.class).setup().get();
            String log = ((TextView) activity.findViewById(R.id.tv_ui_jpush)).getText().toString();
            assertTrue(log, log.contains("消息id:4250") && log.contains("内容:First push"));

            // Push is resumed before a fresh screen is built, so the toggle's label reflects the
            // running state.
            JPushInterface.resumePush(activity);
            activity = Robolectric.buildActivity(JPushMessageActivity.class).setup().get();
            Button toggle = (Button) activity.findViewById(R.id.btn_jpush);
            assertEquals("服务已开启，点击关闭", toggle.getText().toString());
            toggle.performClick();
            assertEquals("服务已关闭，点击开启", toggle.getText().toString());
            // Each click flips both the label and the client's stopped state.
            assertTrue(JPushInterface.isPushStopped(activity));
            toggle.performClick();
            assertFalse(JPushInterface.isPushStopped(activity));

            activity.findViewById(R.id.btn_alias).performClick();
            assertEquals("别名不能为空", ShadowToast.getTextOfLatestToast());
        } finally {
            // The push client left running would keep retrying its connection through later tests.
            JPushInterface.stopPush(RuntimeEnvironment.getApplication());
            // File.delete removes a directory only when it is empty.
            debugFlag.delete();
        }
    }
}
