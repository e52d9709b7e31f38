/*
 * Drives pushes through the receiver the way the push client would deliver them, and follows each
 * into JPushMessageProtocol. A background announcement becomes a notice; tapping it restarts the
 * app and parks the page, which the protocol opens on its next init and then forgets. Without an
 * online session the parked page is dropped. An inspection message opens a dialog whose button
 * starts the live room. The helpers share sign-in state through preferences, so each test sets it
 * first.
 */
package com.jalvidor.base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.JPushMessageProtocol;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.MallExchangeDetailActivityTest;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helpers.MessageHelper;

/**
 * A push reaches the app as the push client's broadcast to JPushMessageReceiver, which hands
 * it to JPushMessageProtocol: a status-bar notice while the app is in the background, the page the
 * notice names once tapped, and the inspection dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fetches the push protocol from the app runtime's manager slot 6; the cast fails if that slot
     * holds anything else.
     */
    private static JPushMessageProtocol protocol() {
        return (JPushMessageProtocol) ElnApplication.getInstance().getAppRuntime().getManager(6);
    }

    /**
     * Signs in through the mall test's helper, then marks the session online, which the protocol
     * checks before opening a page.
     */
    private static void signedIn() {
        MallExchangeDetailActivityTest.signIn(0);
        PreferenceHelper.getInstance().put("key_isOnline", true).commit();
    }

    @Test
    public void aBackgroundMessageBecomesANoticeThatOpensItsPage() throws Exception {
        signedIn();
        // In the background, so the message becomes a status-bar notice.
        AppForeground.setForeground(false);
        // Seeds the mark-read call for message_id 88 from the payload below.
        Server.seed("PUT", "/api/message/88", "");
        Server.clearRequests();
        // The push client's broadcast of a custom message.
        MessageHelper.broadcastMessage(app(), "4242", "Notice", "Office closed Friday", "",
                "{\"type\":\"announcement\",\"id\":\"B-17\",\"message_id\":88}");

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice's id is the message id passed to the broadcast, 4242.
        Server.waitFor(() -> shadowOf(nm).getNotification(4242) != null);
        Notification notice = shadowOf(nm).getNotification(4242);
        assertEquals("Office closed Friday", shadowOf(notice).getContentText().toString());

        // Tapping it comes back to the receiver; the app is not up, so it starts and the page waits.
        notice.contentIntent.send();
        Server.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(GuideAdActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The home screen is up: the notice's page opens and the message is marked read.
        protocol().init(app());
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(NoticeDetailWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("B-17", page.getStringExtra("billNo"));
        Server.waitFor(() -> Server.requests().contains("/api/message/88"));
        // Requests are recorded with their JSON body escaped, hence the backslashes around
        // is_read.
        assertTrue(Server.requests().contains("\\\"is_read\\\":true"));
        // A second init opens nothing, because the parked page was cleared after use.
        protocol().init(app());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aNoticeOpenedWithoutASessionOnlyStartsTheApp() {
        signedIn();
        // Signed in but not online, so no page should be parked.
        PreferenceHelper.getInstance().put("key_isOnline", false).commit();
        // The opened broadcast is built by hand, so only the tap path runs, with no notice before
        // it.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"announcement\",\"id\":\"B-18\",\"message_id\":89}");
        app().sendBroadcast(opened);
        Server.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(GuideAdActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        protocol().init(app());
        // Nothing was parked, so init starts no page.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void anInspectionMessageOffersToEnterTheLiveRoom() {
        signedIn();
        // The text has two sentences, each ending in the full-width 。 mark.
        MessageHelper.broadcastMessage(app(), "4243", "Inspection", "Your class is being inspected。Join now。", "",
                "{\"type\":\"inspection\",\"id\":\"612\",\"message_id\":90}");
        Server.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog puts a line break after each 。, so the shown text differs from the pushed
        // one.
        assertNotNull(MallExchangeDetailActivityTest.withText(dialog.getWindow().getDecorView(), "Your class is being inspected。\nJoin now。\n"));

        MallExchangeDetailActivityTest.withText(dialog.getWindow().getDecorView(), app().getString(R.string.enter_live)).performClick();
        Intent live = shadowOf(app()).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        // The payload's id string 612 arrives in the live screen as a long extra.
        assertEquals(612L, live.getLongExtra("id", 0));
    }
}
