package com.jalvidor.base.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;

import com.jalvidor.base.Server;
import com.jalvidor.base.common.db.session.SessionLength;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.base.common.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * The app's usage time (AppForeground) is kept per user and day in the local database while
 * it can't be sent, and the kept day goes to the server with the next session, then is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageRecordDaoTest {

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, which makes AppForeground keep usage locally.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static SessionLength today(UsageRecordDao dao, String user) {
        List<SessionLength> rows = dao.findByUserId(user);
        // Returns null unless there is exactly one row, so a duplicate row for the day keeps
        // waitFor polling until it times out.
        return rows == null || rows.size() != 1 ? null : rows.get(0);
    }

    /** Lets AppForeground's own thread handle what was sent to it so far. */
    private static void idleUsageThread() {
        // AppForeground's worker is not reachable directly, so it is found by its thread name
        // among all live threads; idling its looper handles what is already queued there.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "AppUsage".equals(t.getName())) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
    }

    /** The settings live for the whole test run: leave them as they were. */
    @After
    public void forgetSettings() {
        PreferenceHelper.getInstance().remove("key_isOnline").commit();
    }

    @Test
    public void offlineUsageIsKeptPerDayAndSentWithTheNextSession() {
        // Clearing the user and going to the background first closes any session an earlier test
        // left open, before this user's session starts.
        UserInfo2.updateUserBean(null);
        AppForeground.setForeground(false);
        idleUsageThread();
        String user = "usage-" + System.nanoTime();
        UserInfo2 info = new UserInfo2();
        info.user_id = user;
        UserInfo2.updateUserBean(info);
        PreferenceHelper.getInstance().putBoolean("key_isOnline", true).commit();
        network(false);
        UsageRecordDao dao = new UsageRecordDao();

        AppForeground.setForeground(true);
        Server.waitFor(() -> today(dao, user) != null);
        SessionLength row = today(dao, user);
        assertEquals(UsageRecordDao.formatDate(System.currentTimeMillis()), row.statistics_date);
        assertEquals(1, row.active_count);
        // A session that has just started is stored as one activity with online time 1.
        assertEquals(1, row.online_time);

        // The shadow clock moves the time the app reads forward by 90 seconds without waiting, so
        // on going to the background the time becomes 1 + 90 = 91.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        AppForeground.setForeground(false);
        Server.waitFor(() -> today(dao, user) != null && today(dao, user).online_time == 91);
        assertEquals(1, today(dao, user).active_count);

        network(true);
        // An empty 200 answer lets the upload succeed; clearing first leaves only this step's
        // requests to check.
        Server.seed("POST", "/api/statistics/loginStatistics/add", "");
        Server.clearRequests();
        AppForeground.setForeground(true);
        Server.waitFor(() -> dao.findByUserId(user).isEmpty());
        String sent = Server.requests();
        // The recorded body appears as a JSON string inside the array, hence the escaped quotes.
        // The new session adds to the kept day: 1 + 1 = 2 activities and 91 + 1 = 92.
        assertTrue(sent, sent.contains("statistics/loginStatistics/add") && sent.contains("\\\"user_id\\\":\\\"" + user + "\\\"")
                && sent.contains("\\\"active_count\\\":2") && sent.contains("\\\"online_time\\\":92"));
        // Ending in the background leaves no open session for the next test.
        AppForeground.setForeground(false);
    }

    @Test
    public void usageQueuedBehindAnUploadIsSentAfterItAndSoIsTheNext() {
        UserInfo2 info = new UserInfo2();
        info.user_id = "usage-" + System.nanoTime();
        UserInfo2.updateUserBean(info);
        PreferenceHelper.getInstance().putBoolean("key_isOnline", true).commit();
        network(false);
        // Going to the background while offline closes any earlier session locally, so nothing is
        // sent after clearRequests except this test's own sessions.
        AppForeground.setForeground(false);
        idleUsageThread();
        network(true);
        Server.seed("POST", "/api/statistics/loginStatistics/add", "");
        Server.clearRequests();

        AppForeground.setForeground(true);
        AppForeground.setForeground(false);
        // A split with limit -1 gives one more piece than there are matches, so 3 means two
        // uploads were recorded: the quick foreground and background pair.
        Server.waitFor(() -> Server.requests().split("loginStatistics/add", -1).length == 3);
        AppForeground.setForeground(true);
        // Four pieces means a third upload, so the queue keeps working after the upload that
        // waited.
        Server.waitFor(() -> Server.requests().split("loginStatistics/add", -1).length == 4);
        AppForeground.setForeground(false);
    }
}
