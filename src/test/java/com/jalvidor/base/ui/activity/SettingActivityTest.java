/*
 * Exercises the settings screen: signing out through its confirm dialog with and without a
 * network, checking for updates against three kinds of server answer, and the auto-download
 * switch. The open helper seeds the version check, builds the activity and waits until the update
 * label has text, because the screen runs a version check as it opens. Starting every test from
 * that settled state keeps later checks from racing the first request. Sign-out tests reuse
 * MallExchangeDetailActivityTest's signIn and withText helpers, then read the started
 * LoginActivity intent and the cleared preferences.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.base.ui.versionupdate.UpdateServiceTest;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialogFg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, and signing out from them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open(String versionJson) {
        Server.seed("GET", "/api/version/check", versionJson);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // An empty label means the opening version check has not finished; returning before it
        // would let that answer overwrite the label or the checkingUpdate flag mid-test.
        Server.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_app_update)).getText().length() > 0);
        return activity;
    }

    @Test
    public void signOutClearsTheSessionAndReturnsToLogin() {
        MallExchangeDetailActivityTest.signIn(0);
        // A ticket, tenant and online flag are stored first so sign-out has session state to
        // clear, checked afterwards through the ticket and ElnRuntime.isOnline.
        PreferenceHelper.getInstance().put("key_isOnline", true).put("ticket", "tk-1").put("tenantId", "7").commit();
        // Empty answers are seeded for both the statistics post and the logout call that sign-out
        // may make.
        Server.seed("POST", "/api/statistics/loginStatistics/add", "");
        Server.seed("GET", "/api/certification/center/logout", "");
        Server.clearRequests();
        SettingActivity activity = open("{\"has_new_version\":false}");

        activity.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog has no id to look up, so its button is found by the text of
        // R.string.exit in the dialog's view tree.
        MallExchangeDetailActivityTest.withText(confirm.getWindow().getDecorView(), activity.getString(R.string.exit)).performClick();
        // The logout item is disabled as soon as the exit is confirmed, so a second tap cannot
        // start another sign-out; the final wait shows it is enabled again afterwards.
        assertFalse(activity.findViewById(R.id.tv_logout).isEnabled());

        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // below still receives the same LoginActivity intent.
        Server.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Server.requests().contains("certification/center/logout"));
        assertEquals("", PreferenceHelper.getInstance().getString("ticket"));
        assertFalse(ElnRuntime.isOnline());
        Server.waitFor(() -> activity.findViewById(R.id.tv_logout).isEnabled());
    }

    @Test
    public void withoutNetworkSignOutStillEndsTheSession() {
        MallExchangeDetailActivityTest.signIn(0);
        PreferenceHelper.getInstance().put("key_isOnline", true).put("ticket", "tk-2").commit();
        Server.seed("GET", "/api/certification/center/logout", "");
        SettingActivity activity = open("{\"has_new_version\":false}");
        Application app = RuntimeEnvironment.getApplication();
        // With no active network info the device looks offline; sign-out must still empty the
        // ticket and open LoginActivity even though the logout call cannot be relied on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        activity.findViewById(R.id.tv_logout).performClick();
        MallExchangeDetailActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.exit)).performClick();
        Server.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferenceHelper.getInstance().getString("ticket"));
    }

    @Test
    public void checkingForUpdatesOffersTheNewVersionOrSaysItIsCurrent() {
        SettingActivity latest = open("{\"has_new_version\":false}");
        assertEquals(latest.getString(R.string.app_is_latest), ((TextView) latest.findViewById(R.id.tv_app_update)).getText().toString());
        latest.findViewById(R.id.check_update).performClick();
        // checkingUpdate is read directly off the activity; it returns to false when a check ends,
        // whatever the answer, so the same wait serves all three cases below.
        Server.waitFor(() -> !latest.checkingUpdate);
        // With no new version a dialog shows the current_newst text; withText returns null when no
        // view carries it.
        assertNotNull(MallExchangeDetailActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), latest.getString(R.string.current_newst)));

        Server.seed("GET", "/api/version/check", "{\"has_new_version\":true,\"new_version\":\"2.0\",\"description\":\"Faster\",\"url\":\"http://127.0.0.1/eln.apk\"}");
        latest.findViewById(R.id.check_update).performClick();
        Server.waitFor(() -> !latest.checkingUpdate);
        // The label becomes the app_latest_version text, a space, "v" and new_version, here
        // "v2.0".
        assertEquals(latest.getString(R.string.app_latest_version) + " v2.0", ((TextView) latest.findViewById(R.id.tv_app_update)).getText().toString());
        AlertDialog offer = null;
        // The offer is shown through a VersionUpdateDialogFg fragment, so its AlertDialog is taken
        // from the fragment manager instead of ShadowDialog.
        for (Fragment f : latest.getSupportFragmentManager().getFragments()) {
            if (f instanceof VersionUpdateDialogFg) {
                offer = (AlertDialog) ((DialogFragment) f).getDialog();
            }
        }
        assertTrue(offer.isShowing());
        // Taking the update starts its download in UpdateService.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = UpdateServiceTest.startedService(RuntimeEnvironment.getApplication(), UpdateService.class);
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("action_upgrade_nd", download.getAction());
        // The url from the version answer travels as the download_url extra on an
        // action_upgrade_nd intent to UpdateService.
        assertEquals("http://127.0.0.1/eln.apk", download.getStringExtra("download_url"));

        // A 500 answer ends the check with the net_error_retry toast and no offer.
        Server.seed("GET", "/api/version/check", 500, "{}");
        latest.findViewById(R.id.check_update).performClick();
        Server.waitFor(() -> !latest.checkingUpdate);
        assertEquals(latest.getString(R.string.net_error_retry), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAutoDownloadSwitchIsRemembered() {
        SettingActivity activity = open("{\"has_new_version\":false}");
        ((CheckBox) activity.findViewById(R.id.setting_course_CB)).setChecked(true);
        // Checking the box writes isAutoDownload straight away; a freshly built activity reading
        // it back shows the value outlives the first screen.
        assertTrue(PreferenceHelper.getInstance().getBoolean("isAutoDownload", false));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.setting_course_CB)).isChecked());
    }
}
