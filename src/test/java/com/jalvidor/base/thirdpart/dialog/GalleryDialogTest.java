/*
 * Drives GalleryDialog through a real QuestionCreateActivity form. Two pictures are picked through
 * the form's image chooser, the gallery is opened from a thumbnail, and each delete removes the
 * shown picture from both the gallery and the form, closing the gallery when none are left. In the
 * second test a gallery built directly saves its picture to the public album. Setup signs in a
 * user, mounts external storage and gives it free space.
 */
package com.jalvidor.base.thirdpart.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.activity.QuestionCreateActivity;
import com.jalvidor.lib.util.sdCard.MultiCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** The picture gallery - deleting a chosen picture from a form, and saving a shown picture to the album. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDialogTest {

    /**
     * The form built by openForm before each test.
     */
    private QuestionCreateActivity form;

    @Before
    public void openForm() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        form = Robolectric.buildActivity(QuestionCreateActivity.class).setup().get();
        // Reports free space for the card's root directory so that saving finds enough room.
        ShadowStatFs.registerStats(MultiCard.getInstance(form).getRootDir(), 100000, 100000, 100000);
    }

    /**
     * Writes a five-byte file into the form's private files directory and returns it.
     */
    private File picture(String name) throws IOException {
        File file = new File(form.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return file;
    }

    /**
     * Searches the view tree depth-first for the view tagged with the picture's Uri; returns null
     * if none matches.
     */
    private static View thumbnail(View view, Uri uri) {
        if (uri.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = thumbnail(((ViewGroup) view).getChildAt(i), uri);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletingInTheGalleryDropsThePictureFromTheForm() throws IOException {
        File first = picture("a.jpg");
        File second = picture("b.jpg");
        // The result a picker would return: the two paths under image_urls.
        Intent picked = new Intent().putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath())));
        form.findViewById(R.id.choose_picture_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_sys_btn).performClick();
        // Hands the picked result back to the form as if the chosen activity had finished with
        // RESULT_OK.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        DynImageLayout images = form.findViewById(R.id.module_lg_discuss_participate_layout_dynImageLayout);
        assertEquals(2, images.getSelectedImages().size());

        // Tapping the second thumbnail opens the gallery on that picture.
        thumbnail(images, Uri.fromFile(second)).performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery instanceof GalleryDialog && gallery.isShowing());
        TextView page = gallery.findViewById(R.id.txt_page_num);
        // Page text is the shown position over the count: the second of two.
        assertEquals("2/2", page.getText().toString());
        // Opened from a form, the gallery's action button reads Delete.
        assertEquals(form.getString(R.string.delete), ((TextView) gallery.findViewById(R.id.btn_save)).getText().toString());

        // Deletes the shown picture; the first picture remains and becomes page 1 of 1.
        gallery.findViewById(R.id.btn_save).performClick();
        assertEquals(1, images.getSelectedImages().size());
        assertTrue(images.getSelectedImages().contains(Uri.fromFile(first)));
        assertEquals("1/1", page.getText().toString());

        // Deleting the last picture empties the form and closes the gallery.
        gallery.findViewById(R.id.btn_save).performClick();
        assertEquals(0, images.getSelectedImages().size());
        assertFalse(gallery.isShowing());
    }

    @Test
    public void savingCopiesTheShownPictureToTheAlbum() throws IOException {
        File shown = picture("drill.jpg");
        GalleryDialog gallery = new GalleryDialog(form);
        // Delete mode is set to true here, yet the assertion below expects the button to read
        // save.
        gallery.setDeleteMode(true);
        // Shows the picture as the current one in a one-item list; the third argument is null.
        gallery.show(Uri.fromFile(shown), Arrays.asList(Uri.fromFile(shown)), null);
        TextView save = gallery.findViewById(R.id.btn_save);
        assertEquals(form.getString(R.string.save_image), save.getText().toString());

        save.performClick();
        assertEquals(form.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Pictures are saved under eln in the public Pictures directory.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eln");
        File[] saved = album.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // Equal length shows that the whole file was copied.
        assertEquals(shown.length(), saved[0].length());
    }
}
