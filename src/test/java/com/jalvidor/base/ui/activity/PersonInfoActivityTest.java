/*
 * Tests the profile screen, opened with a "USER_ID" extra and loaded from getHomePageDetailInfo.
 * On the u1 profile it checks how the loaded fields are shown and how sex is changed through a
 * dialog. It also checks that an avatar picked from the gallery is uploaded and stored, and that
 * the gold row opens the reward detail. On u2 the gold and mobile rows are hidden and the
 * signature wording differs. A failed load switches the empty container to its retry style.
 * MallExchangeDetailActivityTest supplies the sign-in and find-by-text helpers.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.sdCard.MultiCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The profile screen: the user's own (editable, with a new avatar) and someone else's. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    /**
     * setup() runs the activity, which requests the profile for the given id.
     */
    private static PersonInfoActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("USER_ID", userId);
        return Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's text by id for comparison with expected strings.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsTheDataAndChangesSexAndAvatar() throws IOException {
        MallExchangeDetailActivityTest.signIn(0);
        // The values exercise the formatting: sex "1", marital_status "2", a full birthday date,
        // an empty binded_email and credit as a number rather than a string.
        Server.seed("GET", "/api/account/getHomePageDetailInfo", "{\"account_code\":\"alice\",\"person_name\":\"Alice\",\"sex\":\"1\",\"birthday\":\"1990-05-17\","
                + "\"marital_status\":\"2\",\"dept_name\":\"Sales\",\"binded_email\":\"\",\"binded_mobile_phone\":\"13800000000\",\"gold\":\"75\",\"credit\":12.5,\"level_name\":\"Lv3\"}");
        Server.seed("GET", "/api/account/changeSex", "");
        Server.seed("POST", "/api/account/uploadPhoto", "{\"filepath\":\"http://127.0.0.1/h/u1.jpg\"}");
        Server.clearRequests();
        PersonInfoActivity activity = open("u1");
        Server.waitFor(() -> "Alice".equals(text(activity, R.id.person_name)));

        // The id from the intent goes out as the user_id query parameter.
        assertTrue(Server.requests().contains("user_id=u1"));
        // sex "1" shows as man, and the birthday 1990-05-17 shows as month and day only, 05-17.
        assertEquals(activity.getString(R.string.man), text(activity, R.id.tv_sex));
        assertEquals("05-17", text(activity, R.id.tv_birthday));
        // marital_status "2" shows as married, and an empty binded_email shows as not bound.
        assertEquals(activity.getString(R.string.married), text(activity, R.id.tv_merry));
        assertEquals(activity.getString(R.string.not_bind), text(activity, R.id.tv_email));
        // A credit of 12.5 is shown as written, "12.5".
        assertEquals("12.5", text(activity, R.id.tv_credit));
        // On this profile the signature uses the owner's wording, and the gangwei row is GONE.
        assertEquals(activity.getString(R.string.sign_msg_owner), text(activity, R.id.tv_signature));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_gangwei).getVisibility());

        // The sex row opens a choice dialog. Picking women sends sex=0 to changeSex, after which
        // the row reads women.
        activity.findViewById(R.id.sex_text).performClick();
        Server.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        MallExchangeDetailActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.women)).performClick();
        Server.waitFor(() -> activity.getString(R.string.women).equals(text(activity, R.id.tv_sex)));
        assertTrue(Server.requests().contains("sex=0"));

        // A new avatar picked from the gallery is uploaded and becomes the user's (the device has room).
        ShadowStatFs.registerStats(MultiCard.getInstance(activity).getRootDir(), 100000, 100000, 100000);
        // The avatar area opens a dialog whose system-gallery button starts PhotoClassifyActivity.
        activity.findViewById(R.id.person_headcontain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_sys_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoClassifyActivity.class.getName(), pick.getComponent().getClassName());
        // The picked photo only has to exist as a file; three bytes are enough for the upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Passed back in the shape PhotoClassifyActivity returns a choice: a list of paths under
        // "image_urls".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_urls", picked));
        // The progress view turning INVISIBLE marks the end of the upload.
        Server.waitFor(() -> activity.findViewById(R.id.person_progress).getVisibility() == View.INVISIBLE);
        assertTrue(Server.requests().contains("account/uploadPhoto"));
        // The filepath the server returned becomes the stored header URL.
        assertEquals("http://127.0.0.1/h/u1.jpg", UserInfo2.getInstance(activity).getHeaderUrl());

        activity.findViewById(R.id.ll_gold).performClick();
        Intent gold = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), gold.getComponent().getClassName());
        // The gold row opens the reward detail at index 1; the default of 0 would show the extra
        // was missing.
        assertEquals(1, gold.getIntExtra("Index", 0));
    }

    @Test
    public void anotherUsersProfileHidesPrivateRowsAndAFailedLoadOffersRetry() {
        MallExchangeDetailActivityTest.signIn(0);
        // A record with only an account code and a name is enough for the screen to fill in the
        // name.
        Server.seed("GET", "/api/account/getHomePageDetailInfo", "{\"account_code\":\"bob\",\"person_name\":\"Bob\"}");
        PersonInfoActivity other = open("u2");
        Server.waitFor(() -> "Bob".equals(text(other, R.id.person_name)));
        // For u2 the gold and mobile rows are GONE, and the signature uses the wording for another
        // person.
        assertEquals(View.GONE, other.findViewById(R.id.ll_gold).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.layout_mobile).getVisibility());
        assertEquals(other.getString(R.string.sign_msg_other), text(other, R.id.tv_signature));

        // A 500 makes the load fail, so the empty container turns to its retry style.
        Server.seed("GET", "/api/account/getHomePageDetailInfo", 500, "{}");
        PersonInfoActivity failed = open("u3");
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
