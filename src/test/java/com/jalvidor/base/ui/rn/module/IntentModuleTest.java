package com.jalvidor.base.ui.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.jalvidor.base.ui.activity.PhotoClassifyActivity;
import com.jalvidor.base.ui.activity.WeiboLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "Intent" module the JS screens call to take or pick photos and pick a place, and the results
 * it sends back to JS as device events. The JS side is a stand-in (JsSide): React Native's engine is
 * native and does not run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class IntentModuleTest {

    /**
     * The device's media provider: Android turns a camera intent's file:// output into a media
     * content uri by having it scan the file (Intent.migrateExtraStreamToClipData); Robolectric has
     * none, so this one records the scanned path and answers a content uri for it.
     */
    public static class MediaProvider extends android.content.ContentProvider {
        /**
         * Static so the test can read it after Robolectric creates the provider. Each call adds
         * one path, so the Nth scan since the last clear gets uri number N.
         */
        static final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            Bundle out = new Bundle();
            // The uri ends in the scan count: the first photo gets .../media/1 and the second gets
            // .../media/2.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private JsSide js;
    private JsSide.Host host;

    /**
     * The module starts its activities from the context's current screen, so a Host is resumed on
     * the context before each test.
     */
    @Before
    public void joinModuleToAScreen() {
        js = new JsSide(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(JsSide.Host.class).setup().get();
        js.context.onHostResume(host);
    }

    @Test
    public void pickedPhotosAndPlaceComeBackToJs() {
        IntentModule module = new IntentModule(js.context);
        // Results reach the module through the context's onActivityResult once it is initialized.
        module.initialize();
        // "count" is the most photos the picker allows, and "selectList" goes to it as the photos
        // already chosen.
        module.pickPhoto(JavaOnlyMap.of("count", 3, "selectList", JavaOnlyArray.of("/sd/a.jpg", "/sd/b.jpg")));
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoClassifyActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("choose_image_num", 0));
        assertEquals(Arrays.asList("/sd/a.jpg", "/sd/b.jpg"), pick.intent.getStringArrayListExtra("exist_image_urls"));

        // A cancelled pick sends nothing to JS.
        js.context.onActivityResult(host, pick.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(js.events.isEmpty());
        Intent picked = new Intent().putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("/sd/a.jpg", "/sd/c.jpg")));
        // An accepted pick sends the full image_urls list under onPickPhoto, including the photos
        // that were already chosen.
        js.context.onActivityResult(host, pick.requestCode, Activity.RESULT_OK, picked);
        assertEquals("onPickPhoto", js.events.get(0)[0]);
        assertEquals(Arrays.asList("/sd/a.jpg", "/sd/c.jpg"), ((ReadableArray) js.events.get(0)[1]).toArrayList());

        // With no options the picker allows nine photos.
        module.pickPhoto(null);
        assertEquals(9, shadowOf(host).getNextStartedActivityForResult().intent.getIntExtra("choose_image_num", 0));

        // The current address goes as the picker's title, with an empty sub-title.
        module.pickLocation(JavaOnlyMap.of("address", "Main St 1", "longitude", "116.4", "latitude", "39.9"));
        ShadowActivity.IntentForResult where = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WeiboLocationActivity.class.getName(), where.intent.getComponent().getClassName());
        assertEquals("Main St 1", where.intent.getStringExtra("title"));
        assertEquals("", where.intent.getStringExtra("sub_title"));
        Intent place = new Intent().putExtra("title", "Park").putExtra("sub_title", "North gate")
                .putExtra("lng", "116.5").putExtra("lat", "39.8");
        js.context.onActivityResult(host, where.requestCode, Activity.RESULT_OK, place);
        assertEquals("onPickLocation", js.events.get(1)[0]);
        // A TreeMap sorts the keys so the string compare does not depend on hash order. The result
        // keys title, sub_title, lng and lat become address, addressInfo, longitude and latitude.
        assertEquals("{address=Park, addressInfo=North gate, latitude=39.8, longitude=116.5}",
                new java.util.TreeMap<>(((ReadableMap) js.events.get(1)[1]).toHashMap()).toString());
    }

    @Test
    public void aTakenPhotoIsSentAndAnEmptyOneDropped() throws Exception {
        IntentModule module = new IntentModule(js.context);
        module.initialize();
        // Registered before takePhoto so the camera intent's file output is scanned into a content
        // uri. Cleared so this photo is scan number 1.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.scanned.clear();
        module.takePhoto();
        ShadowActivity.IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/1"), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The scanned path is where the camera would write; the test writes a 40x30 JPEG there in
        // its place.
        File photo = new File(MediaProvider.scanned.get(0));
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data: the photo is found at the path chosen before the camera started.
        js.context.onActivityResult(host, shot.requestCode, Activity.RESULT_OK, null);
        assertEquals("onTakePhoto", js.events.get(0)[0]);
        assertEquals(photo.getAbsolutePath(), js.events.get(0)[1]);

        module.takePhoto();
        shot = shadowOf(host).getNextStartedActivityForResult();
        // Each takePhoto picks a new file, which already exists and is empty before the camera
        // writes.
        File empty = new File(MediaProvider.scanned.get(1));
        assertFalse(empty.equals(photo));
        assertTrue(empty.exists() && empty.length() == 0);
        // The camera reports OK but wrote nothing, so no second event is sent and the empty file
        // is deleted.
        js.context.onActivityResult(host, shot.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, js.events.size());
        assertFalse(empty.exists());
    }
}
