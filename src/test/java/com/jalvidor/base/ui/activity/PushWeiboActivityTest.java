/*
 * Runs one whole post through the community screens. WeiboListActivity's post button opens
 * PushWeiboActivity, where an empty send is refused with a hint. A mention from
 * InvitePersonActivity, a place from WeiboLocationActivity and a gallery photo are then added.
 * Sending uploads the image first, then posts the returned file_store_id as the attachment along
 * with the mentioned id, text, place and coordinates. The screen then finishes with a success
 * toast, and the list, still open, reloads to show the one new post. Each picker's answer is fed
 * back with receiveResult in the shape that screen returns.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.lib.util.sdCard.MultiCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** A post with text, a photo, a place and an @mention goes out from the community list and reloads it. */
@RunWith(RobolectricTestRunner.class)
public class PushWeiboActivityTest {

    @Test
    public void aPostWithPhotoPlaceAndMentionIsSentAndTheListReloads() throws IOException {
        // The current user is Alice with id 100, the author_id of the post the reloaded list
        // returns.
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
        // Both requests the list makes on opening are seeded with empty results, so it starts with
        // no posts.
        Server.seed("GET", "/api/microblog/follow/department", "{\"departments\":[]}");
        Server.seed("GET", "/api/microblog/list", "[]");
        WeiboListActivity list = Robolectric.buildActivity(WeiboListActivity.class).setup().get();
        list.findViewById(R.id.bottom_push_issue).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PushWeiboActivity.class.getName(), open.getComponent().getClassName());
        // Built from the very intent the list started.
        PushWeiboActivity push = Robolectric.buildActivity(PushWeiboActivity.class, open).setup().get();
        ShadowActivity pushShadow = shadowOf(push);

        push.findViewById(R.id.title_right_rl).performClick();
        // Sending with no text shows the hint toast.
        assertEquals(push.getString(R.string.hint_push_weibo), ShadowToast.getTextOfLatestToast());

        EditText content = push.findViewById(R.id.moment_edittext);
        content.setText("Safety drill done ");
        // With the cursor at the end, the mention is appended: "Safety drill done " plus "@Dan "
        // with its trailing space.
        content.setSelection(content.length());
        push.findViewById(R.id.at_icon).performClick();
        ShadowActivity.IntentForResult mention = pushShadow.getNextStartedActivityForResult();
        assertEquals(InvitePersonActivity.class.getName(), mention.intent.getComponent().getClassName());
        ContactEn dan = new ContactEn();
        // user_id 301 later appears in the posted receivers as the string "301".
        dan.user_id = 301;
        dan.staff_name = "Dan";
        ArrayList<ContactEn> chosen = new ArrayList<>();
        chosen.add(dan);
        pushShadow.receiveResult(mention.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", chosen));
        assertEquals("Safety drill done @Dan ", content.getText().toString());

        push.findViewById(R.id.location_btn).performClick();
        ShadowActivity.IntentForResult place = pushShadow.getNextStartedActivityForResult();
        assertEquals(WeiboLocationActivity.class.getName(), place.intent.getComponent().getClassName());
        // The title becomes the place label and the posted position; lng and lat are posted as
        // longitude and latitude.
        pushShadow.receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("title", "Shanghai,Plant 3")
                .putExtra("sub_title", "Gate B").putExtra("lng", "121.5").putExtra("lat", "31.2"));
        assertEquals("Shanghai,Plant 3", ((TextView) push.findViewById(R.id.location_btn)).getText().toString());

        ShadowStatFs.registerStats(MultiCard.getInstance(push).getRootDir(), 100000, 100000, 100000);
        // The photo button opens a dialog whose system-gallery button starts PhotoClassifyActivity
        // for result.
        push.findViewById(R.id.choose_picture_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_sys_btn).performClick();
        ShadowActivity.IntentForResult pick = pushShadow.getNextStartedActivityForResult();
        assertEquals(PhotoClassifyActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A four-byte file whose name, drill.jpg, is what the upload sends as its filename.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drill.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        pushShadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_urls", paths));

        // Seeded only once every choice is made. The upload returns file_store_id 9, the post
        // returns a blog id, and the next list fetch returns that single post.
        Server.seed("POST", "/api/microblog/uploadImage", "{\"file_store_id\":9,\"filepath\":\"/img/drill.jpg\"}");
        Server.seed("POST", "/api/microblog/post", "{\"blog_id\":501}");
        Server.seed("GET", "/api/microblog/list", "[{\"blog_id\":501,\"author_id\":100,\"author_name\":\"Alice\",\"content\":\"Safety drill done @Dan \",\"position\":\"Plant 3\"}]");
        // Cleared so the record holds only the requests made by this send.
        Server.clearRequests();
        push.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(push::isFinishing);
        assertEquals(push.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        // The upload is matched by its path and by the multipart filename.
        assertTrue(sent, sent.contains("\"path\":\"/api/microblog/uploadImage\"") && sent.contains("filename=\\\"drill.jpg\\\""));
        // A single substring check, so the fields must appear in this order: attachments [9] from
        // the upload, receivers from the mention, then content, position, longitude and latitude.
        // All of them appear in escaped form.
        assertTrue(sent, sent.contains("\\\"attachments\\\":[9],\\\"receivers\\\":[\\\"301\\\"],\\\"content\\\":\\\"Safety drill done @Dan \\\",\\\"position\\\":\\\"Shanghai,Plant 3\\\",\\\"longitude\\\":\\\"121.5\\\",\\\"latitude\\\":\\\"31.2\\\""));
        android.widget.ListView moments = list.findViewById(R.id.listview);
        // Header and footer views are subtracted, so exactly one data row, the new post, remains.
        Server.waitFor(() -> moments.getAdapter().getCount() - moments.getHeaderViewsCount() - moments.getFooterViewsCount() == 1);
    }
}
