/*
 * Tests the photo picker's folder screen. Its queries reach a ContentProvider registered under the
 * MediaStore authority, which returns the rows put in Gallery.ROWS. Pictures are grouped by folder
 * name, and a row whose file does not exist is left out. Tapping a folder starts
 * PhotoDetailActivity for result with that folder's paths and the pick limit. The detail screen's
 * RESULT_OK list is handed back as this screen's own result. picture() makes real empty files, and
 * PhotoDetailActivityTest uses it too.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Picking photos - the device's pictures grouped by folder, a folder's pictures, and the choice handed back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoClassifyActivityTest {

    /** The device's picture store (MediaStore), holding the rows a test puts in ROWS. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so a test fills it before the screen queries; it lives as long as the class,
         * hence the clear before each fill.
         */
        static final ArrayList<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows are laid against whatever projection the caller passes, unchecked, and
            // selection and order are ignored. Each row must match the screen's projection in
            // length and order, and rows come back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Makes the folder under the app's files directory and an empty file in it, then returns the
     * absolute path. A file that already exists is left as is.
     */
    static String picture(String folder, String name) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file.getAbsolutePath();
    }

    @Test
    public void foldersLeadToTheirPicturesAndTheChoiceIsHandedBack() throws IOException {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        String a = picture("Camera", "a.jpg");
        String b = picture("Camera", "b.jpg");
        String shot = picture("Screenshots", "s.png");
        Gallery.ROWS.clear();
        Gallery.ROWS.add(new String[]{a, "Camera"});
        Gallery.ROWS.add(new String[]{shot, "Screenshots"});
        Gallery.ROWS.add(new String[]{b, "Camera"});
        // A path with no file behind it: it is not counted, so Camera shows 2, not 3.
        Gallery.ROWS.add(new String[]{"/gone/x.jpg", "Camera"});
        // Registered under MediaStore's authority, so the screen's media queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoClassifyActivity.class)
                .putStringArrayListExtra("exist_image_urls", new ArrayList<String>()).putExtra("choose_image_num", 9);
        PhotoClassifyActivity folders = Robolectric.buildActivity(PhotoClassifyActivity.class, open).setup().get();
        GridView grid = folders.findViewById(R.id.photo_gridview);
        // Two folders, Camera and Screenshots. The count is awaited rather than read at once, and
        // Camera sits at position 0.
        com.jalvidor.base.Server.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        View camera = grid.getAdapter().getView(0, null, grid);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.txt_pathname)).getText().toString());
        assertEquals("2", ((TextView) camera.findViewById(R.id.txt_count)).getText().toString());

        grid.performItemClick(camera, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(PhotoDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Only the existing Camera files, in row order: a, then b.
        assertEquals(Arrays.asList(a, b), detail.intent.getStringArrayListExtra("image_urls"));
        assertEquals(9, detail.intent.getIntExtra("choose_image_num", 0));

        // The detail screen hands back b alone; this screen finishes with RESULT_OK and that same
        // list.
        shadowOf(folders).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(b))));
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(Arrays.asList(b), shadowOf(folders).getResultIntent().getStringArrayListExtra("image_urls"));
    }
}
