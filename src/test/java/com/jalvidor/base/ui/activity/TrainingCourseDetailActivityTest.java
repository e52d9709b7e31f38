/*
 * Exercises the training class detail screen against seeded Server answers and a shadowed location
 * client, whose requests() counts location requests and whose deliverFix or deliverError answers
 * them. Every test loads a variant of CLASS_301 through open(), then waits until the apply
 * button's tag holds a value, which marks that the detail has been bound. The tag is 1 for the
 * base fixture, 3 once apply_status is 3, and 4 once the approved count reaches the limit. Actions
 * then seed their answers, clear the request log, and use count() on the log to tell whether the
 * detail was fetched again.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.location.ShadowAMapLocationClient;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A training class's detail (introduce, contact, staff and node parts), applying for it and
 * signing in where the device is. The device's location service is the shadow: a request is
 * answered with a fix (or an error) as the device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class TrainingCourseDetailActivityTest {

    /**
     * Base fixture: not applied (apply_status 0), 3 approved out of a limit of 30, and one node
     * whose signing_id s1 and course_id 11 return in sign requests; other tests derive variants by
     * string replacement on the id and on single fields, so those substrings must stay exactly as
     * written.
     */
    static final String CLASS_301 = "{\"plan_id\":\"301\",\"name\":\"Forklift class\",\"plan_type\":1,"
            + "\"training_status\":1,\"apply_status\":0,\"apply_is_expire\":0,\"apply_end_time\":\"2030-05-01\","
            + "\"limit_num\":30,\"apply_num\":5,\"audit_num\":3,\"principal\":\"Lily\",\"principal_phone\":\"13800001111\","
            + "\"gold\":\"10\",\"exp\":\"20\",\"training_start_time\":\"2030-05-02\",\"training_end_time\":\"2030-05-09\","
            + "\"training_courses\":[{\"course_id\":11,\"name\":\"Day one\",\"lecturer\":\"Wang\",\"address\":\"Room 3\","
            + "\"training_status\":1,\"status\":0,\"signing_id\":\"s1\"}]}";

    /**
     * Setting the qrcode extra to true makes the screen request a location for sign-in, which the
     * QR test checks once the detail has bound.
     */
    static TrainingCourseDetailActivity open(String id, boolean qr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingCourseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("qrcode", qr);
        return Robolectric.buildActivity(TrainingCourseDetailActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts occurrences of part in sent, stepping one character past each match so that overlaps
     * count too: count("aaa", "aa") matches at index 0 and then at index 1 and returns 2, while no
     * match returns 0.
     */
    static int count(String sent, String part) {
        int n = 0;
        for (int i = sent.indexOf(part); i >= 0; i = sent.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void detailShowsEveryPartAndApplyingSignsUpAndReloads() {
        Server.seed("GET", "/api/training_class/detail", CLASS_301);
        Server.seed("GET", "/api/training_class/apply", "{\"code\":0,\"status\":1}");
        Server.clearRequests();

        TrainingCourseDetailActivity activity = open("301", false);
        Button button = (Button) activity.findViewById(R.id.view_train_btn);
        // Tag 1 is what the base fixture binds to, so this wait ends once the detail answer has
        // been applied.
        Server.waitFor(() -> Integer.valueOf(1).equals(button.getTag()));

        // The id extra travels as the query string of the detail request, which the log records
        // unescaped.
        assertTrue(Server.requests().contains("\"query\":\"id=301\""));
        assertEquals("Forklift class", text(activity.findViewById(R.id.layout_introduce), R.id.trainingclass_name_label));
        assertEquals("Lily", text(activity.findViewById(R.id.layout_contact), R.id.contact_content_label));
        assertEquals("13800001111", text(activity.findViewById(R.id.layout_contact), R.id.phonenum_content_label));
        // Gold and experience are joined with two spaces, each number followed by its label
        // string.
        assertEquals("10 " + activity.getString(R.string.gold_with_space_before) + "  20 "
                + activity.getString(R.string.experience_with_space_before),
                text(activity.findViewById(R.id.layout_contact), R.id.trainingclass_award_content_label));
        View staff = activity.findViewById(R.id.layout_register);
        assertEquals(View.VISIBLE, staff.getVisibility());
        assertEquals("Limit: 30 people", text(staff, R.id.limit_signup_num_label));
        assertEquals("Registered: 5 people", text(staff, R.id.register_num_label));
        assertEquals("Approved: 3 people", text(staff, R.id.approved_num_label));
        View nodes = activity.findViewById(R.id.layout_course_list);
        assertEquals("Day one", text(nodes, R.id.trainingclass_nodename_label));
        assertEquals("Wang", text(nodes, R.id.trainingclass_nodelecturer_content_label));
        // Not yet registered: sign-in is not offered on the nodes.
        assertEquals(View.GONE, nodes.findViewById(R.id.layout_sign).getVisibility());
        // With apply_status 0 the button offers registration and shows the apply end date through
        // registration_in.
        assertEquals(activity.getString(R.string.registration_in, "2030-05-01"), button.getText().toString());

        // Tapping the approved count opens the participant list for this class, passing the class
        // id as training_id.
        staff.findViewById(R.id.approved_num_label).performClick();
        Intent participants = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingCourseParticipantActivity.class.getName(), participants.getComponent().getClassName());
        assertEquals("301", participants.getStringExtra("training_id"));

        Server.clearRequests();
        button.performClick();
        // The button is disabled straight after the tap, before the apply answer arrives.
        assertTrue(!button.isEnabled());
        // An accepted apply (code 0) triggers exactly one detail reload; waiting on that count
        // ensures the toast and the re-enabled button are checked only after the reload has been
        // sent.
        Server.waitFor(() -> count(Server.requests(), "training_class/detail") == 1);
        String sent = Server.requests();
        // The apply call sends the class id as plan_id in its query.
        assertTrue(sent, sent.contains("\"path\":\"/api/training_class/apply\",\"query\":\"plan_id=301\""));
        assertEquals(activity.getString(R.string.sign_up_success), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
    }

    @Test
    public void failedLoadOffersRetryAndRegisteredClassOffersSignInOnItsNodes() {
        // A 500 on the detail puts the empty container into its retry style.
        Server.seed("GET", "/api/training_class/detail", 500, "{\"code\":\"boom\"}");
        TrainingCourseDetailActivity activity = open("302", false);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

        Server.seed("GET", "/api/training_class/detail", CLASS_301.replace("\"301\"", "\"302\"")
                .replace("\"apply_status\":0", "\"apply_status\":3"));
        // onRefresh fetches the detail again; the reseed turns it into a class with apply_status 3
        // under id 302.
        activity.onRefresh();
        Button button = (Button) activity.findViewById(R.id.view_train_btn);
        Server.waitFor(() -> Integer.valueOf(3).equals(button.getTag()));
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, empty.getType());
        // For apply_status 3 the button shows registration_finish with the training end date, and
        // the node offers sign-in.
        assertEquals(activity.getString(R.string.registration_finish, "2030-05-09"), button.getText().toString());
        View nodes = activity.findViewById(R.id.layout_course_list);
        assertEquals(View.VISIBLE, nodes.findViewById(R.id.layout_sign).getVisibility());
        assertEquals("签到", text(nodes, R.id.tv_sign_text));
    }

    @Test
    public void applyAnswersOtherThanAcceptedOnlyTellTheUser() {
        Server.seed("GET", "/api/training_class/detail", CLASS_301.replace("\"301\"", "\"303\""));
        // Code 2 from apply is shown as the staff_full toast and, unlike code 0, leads to no
        // detail reload.
        Server.seed("GET", "/api/training_class/apply", "{\"code\":2}");
        TrainingCourseDetailActivity activity = open("303", false);
        Button button = (Button) activity.findViewById(R.id.view_train_btn);
        Server.waitFor(() -> Integer.valueOf(1).equals(button.getTag()));

        Server.clearRequests();
        button.performClick();
        // The button being enabled again marks that the apply answer has been handled.
        Server.waitFor(() -> button.isEnabled());
        assertEquals(activity.getString(R.string.staff_full), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(Server.requests(), "training_class/detail"));

        // A full class (approved count at the limit) offers no apply at all.
        Server.seed("GET", "/api/training_class/detail", CLASS_301.replace("\"301\"", "\"303\"")
                .replace("\"audit_num\":3", "\"audit_num\":30"));
        activity.onRefresh();
        // With audit_num raised to 30, equal to limit_num, the tag moves to 4.
        Server.waitFor(() -> Integer.valueOf(4).equals(button.getTag()));
        Server.clearRequests();
        button.performClick();
        // The over_apply_num toast is shown on the tap itself, before anything is sent.
        assertEquals(activity.getString(R.string.over_apply_num), ShadowToast.getTextOfLatestToast());
        Server.waitFor(() -> true);
        // No apply request may appear in the log that was cleared just before the tap.
        assertTrue(!Server.requests().contains("training_class/apply"));
    }

    @Test
    public void qrCodeLaunchSignsInWhereTheDeviceIsOnceTheDetailHasLoaded() {
        Server.seed("GET", "/api/training_class/detail", CLASS_301.replace("\"301\"", "\"304\""));
        Server.seed("POST", "/api/training_class/qrcode-sign", "{\"code\":0}");
        // The shadow's counter is cumulative across the run, so every check compares against the
        // value read before opening.
        int before = ShadowAMapLocationClient.requests();
        TrainingCourseDetailActivity activity = open("304", true);
        Button button = (Button) activity.findViewById(R.id.view_train_btn);
        Server.waitFor(() -> button.getTag() != null);
        // Exactly one location request has been made by the time the detail is bound.
        assertEquals(before + 1, ShadowAMapLocationClient.requests());

        Server.clearRequests();
        // Delivering the fix sends the QR sign-in, and the screen shows its loading-with-view
        // style while that request is pending.
        ShadowAMapLocationClient.deliverFix(31.25, 121.5, "Shanghai", "Shanghai", "Pudong", "1 Century Ave");
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW, empty.getType());
        Server.waitFor(() -> count(Server.requests(), "training_class/detail") == 1);
        String sent = Server.requests();
        assertTrue(sent, sent.contains("/api/training_class/qrcode-sign"));
        // Latitude is sent as a string, alongside the county, the class id and a source of
        // android.
        assertTrue(sent, sent.contains("\\\"plan_id\\\":\\\"304\\\"") && sent.contains("\\\"latitude\\\":\\\"31.25\\\"")
                && sent.contains("\\\"county\\\":\\\"Pudong\\\"") && sent.contains("\\\"source\\\":\\\"android\\\""));
        assertEquals(activity.getString(R.string.sign_success), ShadowToast.getTextOfLatestToast());

        // The reload after signing does not sign in again.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        assertEquals(before + 1, ShadowAMapLocationClient.requests());
    }

    @Test
    public void nodeSignInSendsTheNodeAndPlaceAndShowsWhereToSignWhenOutOfPlace() {
        Server.seed("GET", "/api/training_class/detail", CLASS_301.replace("\"301\"", "\"305\"")
                .replace("\"apply_status\":0", "\"apply_status\":3"));
        // The sign answer carries code 3 and a place; the test expects it to open a ConfirmDialog
        // naming that place.
        Server.seed("POST", "/api/training_class/sign", "{\"code\":3,\"address\":\"Plant 2\",\"message\":\"850,m\"}");
        TrainingCourseDetailActivity activity = open("305", false);
        Button button = (Button) activity.findViewById(R.id.view_train_btn);
        Server.waitFor(() -> Integer.valueOf(3).equals(button.getTag()));
        // The sign-in text on the single node is the tap target; each tap starts a new location
        // request.
        View signText = activity.findViewById(R.id.layout_course_list).findViewById(R.id.tv_sign_text);

        // A location error leaves nothing sent and lets the user try again.
        int before = ShadowAMapLocationClient.requests();
        signText.performClick();
        assertEquals(before + 1, ShadowAMapLocationClient.requests());
        Server.clearRequests();
        ShadowAMapLocationClient.deliverError(12);
        // A location error shows location_fail_authority followed by the error code in
        // parentheses, so error 12 gives the suffix (12).
        assertEquals(activity.getString(R.string.location_fail_authority) + "(12)", ShadowToast.getTextOfLatestToast());

        signText.performClick();
        // The second tap raises the counter to two above its starting value.
        assertEquals(before + 2, ShadowAMapLocationClient.requests());
        ShadowAMapLocationClient.deliverFix(30.5, 114.3, "Hubei", "Wuhan", "Hongshan", "8 Luoyu Rd");
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        String sent = Server.requests();
        // The node sign request carries signing_id and course_id as strings, course_id 11 becoming
        // "11", along with the class id and the city from the fix.
        assertTrue(sent, sent.contains("/api/training_class/sign") && sent.contains("\\\"signing_id\\\":\\\"s1\\\"")
                && sent.contains("\\\"course_id\\\":\\\"11\\\"") && sent.contains("\\\"plan_id\\\":\\\"305\\\"")
                && sent.contains("\\\"city\\\":\\\"Wuhan\\\""));
        assertEquals(activity.getString(R.string.the_sign_address, "Plant 2"),
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // After an out-of-place answer the screen stays in its normal style and fetches no detail.
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, empty.getType());
        assertEquals(0, count(sent, "training_class/detail"));
    }
}
