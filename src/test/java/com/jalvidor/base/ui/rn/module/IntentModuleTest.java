/*
 * Exercises IntentModule through a JsSide context whose host activity is resumed before each test.
 * The module's startActivityForResult calls land on that host, and their results are fed back
 * through js.context.onActivityResult with the request code taken from the started intent. Events
 * the module sends to JS collect in js.events as name and payload pairs, in order, which the tests
 * read by position. The tests cover the photo picker, the place picker and the camera, including a
 * cancelled pick and an empty shot that sends nothing.
 */
package com.jalvidor.base.ui.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "Intent" module the JS screens call to take or pick photos and pick a place, and the results
 * it sends back to JS as device events. The JS side is a stand-in (JsSide): React Native's engine is
 * native and does not run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class IntentModuleTest {

    private JsSide js;
    private JsSide.Host host;

    /**
     * A fresh context and host are made for each test; onHostResume makes the host the current
     * activity from which the module starts screens.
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
        module.initialize();
        // The count and the already selected paths reach PhotoClassifyActivity as choose_image_num
        // and exist_image_urls.
        module.pickPhoto(JavaOnlyMap.of("count", 3, "selectList", JavaOnlyArray.of("/sd/a.jpg", "/sd/b.jpg")));
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoClassifyActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("choose_image_num", 0));
        assertEquals(Arrays.asList("/sd/a.jpg", "/sd/b.jpg"), pick.intent.getStringArrayListExtra("exist_image_urls"));

        // A cancelled result sends nothing; an OK result forwards image_urls as an array in an
        // onPickPhoto event.
        js.context.onActivityResult(host, pick.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(js.events.isEmpty());
        Intent picked = new Intent().putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("/sd/a.jpg", "/sd/c.jpg")));
        js.context.onActivityResult(host, pick.requestCode, Activity.RESULT_OK, picked);
        assertEquals("onPickPhoto", js.events.get(0)[0]);
        assertEquals(Arrays.asList("/sd/a.jpg", "/sd/c.jpg"), ((ReadableArray) js.events.get(0)[1]).toArrayList());

        // With a null option map the picker is opened with a choice of 9 images.
        module.pickPhoto(null);
        assertEquals(9, shadowOf(host).getNextStartedActivityForResult().intent.getIntExtra("choose_image_num", 0));

        // The given address becomes the picker's title, with an empty subtitle. The returned
        // title, sub_title, lng and lat come back as address, addressInfo, longitude and latitude.
        // They are compared through a TreeMap because HashMap order is unspecified.
        module.pickLocation(JavaOnlyMap.of("address", "Main St 1", "longitude", "116.4", "latitude", "39.9"));
        ShadowActivity.IntentForResult where = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WeiboLocationActivity.class.getName(), where.intent.getComponent().getClassName());
        assertEquals("Main St 1", where.intent.getStringExtra("title"));
        assertEquals("", where.intent.getStringExtra("sub_title"));
        Intent place = new Intent().putExtra("title", "Park").putExtra("sub_title", "North gate")
                .putExtra("lng", "116.5").putExtra("lat", "39.8");
        js.context.onActivityResult(host, where.requestCode, Activity.RESULT_OK, place);
        assertEquals("onPickLocation", js.events.get(1)[0]);
        assertEquals("{address=Park, addressInfo=North gate, latitude=39.8, longitude=116.5}",
                new java.util.TreeMap<>(((ReadableMap) js.events.get(1)[1]).toHashMap()).toString());
    }

    @Test
    public void aTakenPhotoIsSentAndAnEmptyOneDropped() throws Exception {
        IntentModule module = new IntentModule(js.context);
        module.initialize();
        module.takePhoto();
        ShadowActivity.IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera gets the app's own content address (a file:// one throws from Android 7 on)
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // A small JPEG is written through the content URI as a camera would. The OK result then
        // sends the file's path in onTakePhoto, and that file's name equals the URI's last segment
        // and its length is above zero.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = host.getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        js.context.onActivityResult(host, shot.requestCode, Activity.RESULT_OK, null);
        assertEquals("onTakePhoto", js.events.get(0)[0]);
        File photo = new File((String) js.events.get(0)[1]);
        assertEquals(output.getLastPathSegment(), photo.getName());
        assertTrue(photo.length() > 0);

        // A second shot gets its own file. Writing nothing leaves it empty, and the OK result then
        // sends no event and deletes the file, so events stays at one entry.
        module.takePhoto();
        shot = shadowOf(host).getNextStartedActivityForResult();
        Uri second = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        host.getContentResolver().openOutputStream(second).close();
        File empty = new File(photo.getParentFile(), second.getLastPathSegment());
        assertFalse(empty.equals(photo));
        assertTrue(empty.exists() && empty.length() == 0);
        js.context.onActivityResult(host, shot.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, js.events.size());
        assertFalse(empty.exists());
    }
}
