/*
 * Launches QuizAuthorizeActivity the way another app would, with the caller's package and activity
 * names as extras, and checks what authorizing leads to. After the authorize click the screen
 * reads the seeded /api/external/app/list. The outcome depends on whether a listed app's open_url
 * resolves to the calling package on the device. For that reason each test seeds the list and
 * registers a matching or mismatched handler with Robolectric's package manager. An online user
 * gets the caller's activity started with ticket and tenant extras, while an offline user is sent
 * to LoginActivity without any click.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The quiz app asks this app to authorize it (as HomeDiscoverFragment opens it, naming this
 * screen); once allowed, the quiz app is opened with the user's ticket and tenant.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizAuthorizeActivityTest {

    /**
     * Login state, ticket and tenant code are written to PreferenceHelper before the activity is
     * built, since the screen reads them from there.
     */
    private static QuizAuthorizeActivity openFromQuizApp(boolean online) {
        PreferenceHelper.getInstance().put("key_isOnline", online).put("ticket", "tk-9").put("tenantCode", "acme").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizAuthorizeActivity.class);
        intent.putExtra("packageName", "com.example.quiz");
        intent.putExtra("startActivity", "com.example.quiz.MainActivity");
        return Robolectric.buildActivity(QuizAuthorizeActivity.class, intent).setup().get();
    }

    /** The quiz app opens the address that the list names (open_url plus "://authorization"). */
    private static void installQuizApp(String packageName) throws Exception {
        // Registers an activity in the given package that answers ACTION_VIEW on the quiz scheme,
        // which is the open_url value in the seeded list. Passing another package name makes the
        // listed address resolve to an app other than the caller.
        ComponentName authorization = new ComponentName(packageName, packageName + ".AuthorizationActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(authorization);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("quiz");
        packages.addIntentFilterForActivity(authorization, filter);
    }

    @Test
    public void authorizingOpensTheQuizAppWithTheTicketAndTenant() throws Exception {
        Server.seed("GET", "/api/external/app/list", "{\"apps\":[{\"app_name\":\"Quiz\",\"open_url\":\"quiz\"}]}");
        installQuizApp("com.example.quiz");
        QuizAuthorizeActivity activity = openFromQuizApp(true);
        // Nothing is started when the screen opens; the caller's activity is launched only after
        // the click.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        View authorize = activity.findViewById(R.id.btn_authorize);
        authorize.performClick();
        // The button is disabled right after the click. The screen then finishes after starting
        // the caller's named activity, with the ticket and tenant copied from the settings.
        assertFalse(authorize.isEnabled());
        Server.waitFor(activity::isFinishing);
        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.quiz", quiz.getComponent().getPackageName());
        assertEquals("com.example.quiz.MainActivity", quiz.getComponent().getClassName());
        assertEquals("tk-9", quiz.getStringExtra("ticket"));
        assertEquals("acme", quiz.getStringExtra("tenant"));
    }

    @Test
    public void anAppThatDoesNotOpenTheListedQuizGetsNoTicket() throws Exception {
        Server.seed("GET", "/api/external/app/list", "{\"apps\":[{\"app_name\":\"Quiz\",\"open_url\":\"quiz\"}]}");
        // Here the quiz scheme resolves to a package different from the caller, so a ConfirmDialog
        // appears and no activity is started, keeping the ticket from that app.
        installQuizApp("com.example.other");
        QuizAuthorizeActivity activity = openFromQuizApp(true);
        activity.findViewById(R.id.btn_authorize).performClick();
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void closedAuthorizationIsToldAndOfflineUsersSignInFirst() {
        // An empty app list means authorization is closed: the dialog shows daren_close, the
        // button is enabled again, and confirming finishes the screen.
        Server.seed("GET", "/api/external/app/list", "{\"apps\":[]}");
        QuizAuthorizeActivity activity = openFromQuizApp(true);
        View authorize = activity.findViewById(R.id.btn_authorize);
        authorize.performClick();
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.daren_close), dialog.getMessageView().getText().toString());
        assertTrue(authorize.isEnabled());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        MyExaminationActivityTest.clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.confirm));
        assertTrue(activity.isFinishing());

        // An offline launch goes straight to LoginActivity, with FROM_AUTHORIZE set.
        QuizAuthorizeActivity offline = openFromQuizApp(false);
        Intent login = shadowOf(offline).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("FROM_AUTHORIZE", false));
    }
}
