/*
 * Drives the download list end to end: adding a course, tapping it to download and unpack its zip,
 * opening it offline and playing the unpacked file. It also covers blocked and failed downloads
 * and deletion in edit mode. `signIn` gives each test a fresh user id and Wi-Fi before anything
 * runs. `network` and `freeSpace` change the device state that the download checks read between
 * taps. Packs are seeded as text, so `asciiZip` retries until the archive bytes survive that
 * unchanged. Asynchronous progress is observed through the task's `downloadState` and through
 * `Server.waitFor`.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.Arrays;

/**
 * Downloading a course pack from My downloads and studying it offline. The server stand-in
 * serves only text, so the pack is a stored (uncompressed) zip built to hold ASCII bytes alone,
 * which pass through it unchanged; it is seeded at the pack's own path.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    /**
     * A per-test user id, so that download records and folders from other tests never match this
     * test's lookups.
     */
    private String user;

    @Before
    public void signIn() {
        user = "u-" + System.nanoTime();
        UserInfo2 info = new UserInfo2();
        info.user_id = user;
        UserInfo2.updateUserBean(info);
        // The download manager must use the same user as the bean, or the records it writes would
        // not be found under `user`.
        DownloadManager.getInstance().setUserId(user);
        // Every test starts online on Wi-Fi.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Passing null removes the active network; any other type installs a connected network of that
     * type.
     */
    private static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Resets earlier registrations and then registers the root with 4096-byte blocks. For example,
     * `1 << 24` bytes gives 4096 free blocks out of 4097, and 0 gives no free blocks.
     */
    private static void freeSpace(long bytes) {
        ShadowStatFs.reset();
        ShadowStatFs.registerStats("/", (int) (bytes / 4096) + 1, (int) (bytes / 4096), (int) (bytes / 4096));
    }

    /** A stored zip of one file whose bytes are all ASCII (the content varies until its CRC is). */
    static byte[] asciiZip(String name) throws IOException {
        // Each round changes only the counter in the content. The loop stops at the first archive
        // whose bytes are all below 0x80.
        for (int n = 0; ; n++) {
            byte[] content = ("lesson video " + n).getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(content);
            ZipEntry entry = new ZipEntry(name);
            // A stored entry needs its size and CRC set before `putNextEntry`, since nothing is
            // compressed or measured afterwards.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(content.length);
            entry.setCrc(crc.getValue());
            // A fixed entry time keeps the header bytes the same on every run instead of depending
            // on the clock.
            entry.setTime(315532800000L + 2 * 86400000L);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(entry);
                zip.write(content);
                zip.closeEntry();
            }
            byte[] out = bytes.toByteArray();
            boolean ascii = true;
            for (byte b : out) {
                // Java bytes are signed, so `b >= 0` holds exactly for values 0 to 127.
                ascii &= b >= 0;
            }
            if (ascii) {
                return out;
            }
        }
    }

    /** Adds the course as its detail page's download button does. */
    private DownloadTask addCourse(String courseId, String url, long size) {
        // Plan id "1" and solution id "2" match both the seeded course paths and the key that
        // `getTask` is asked for.
        DownloadManager.getInstance().addTask(new CourseInfo(user, "1", "Onboarding", "2", courseId, "Safety " + courseId, url, size, 1, null));
        return DownloadManager.getInstance().getTask("1", "2", courseId);
    }

    /**
     * Uses raw adapter positions; the download list is read without any header offset.
     */
    private static View row(MyDownloadActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedCourseDownloadsUnpacksAndIsStudiedOfflineFromItsFiles() throws IOException {
        byte[] pack = asciiZip("lesson.mp4");
        freeSpace(1 << 24);
        // The ASCII-only pack turns into a string and back without change. Its length is the size
        // given to the task.
        Server.seed("GET", "/packs/j7-31.zip", new String(pack, StandardCharsets.US_ASCII));
        Server.seed("GET", "/api/plan/1/solution/2/course/31", "{\"course_id\":31,\"course_name\":\"Safety 31\",\"solution_id\":2,\"plan\":{\"id\":1}}");
        // The chapter's node 11 names the zip entry `lesson.mp4`, which is how the offline node
        // finds its unpacked file.
        Server.seed("GET", "/api/plan/1/solution/2/course/31/chapter", "{\"chapters\":[{\"chapter_id\":\"9\",\"chapter_name\":\"One\",\"chapter_nodes\":["
                + "{\"chapter_node_id\":11,\"node_id\":111,\"node_name\":\"Intro\",\"node_type\":1,\"has_read\":0,\"node_zip_name\":\"lesson.mp4\"}]}]}");
        DownloadTask task = addCourse("31", System.getProperty("eln.server") + "packs/j7-31.zip", pack.length);

        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        assertEquals("Safety 31", text(row(activity, 0), R.id.item_title));
        // Before the first tap the status asks the user to tap to start.
        assertEquals(activity.getString(R.string.click_to_start), text(row(activity, 0), R.id.item_status));

        row(activity, 0).performClick();
        // Finishing the transfer and writing the offline record are awaited separately. After
        // that, the entry sits under `.data` and `data.zip` is gone.
        Server.waitFor(() -> task.getCourseInfo().downloadState == DownloadState.FINISHED);
        Server.waitFor(() -> DownloadManager.getInstance().getRecords().getOfflineCourse(task.getCourseInfo()) != null);
        assertTrue(new File(task.getCourseInfo().path, ".data/lesson.mp4").isFile());
        assertFalse(new File(task.getCourseInfo().path, "data.zip").exists());
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.item_status).getVisibility());

        // Offline, the finished course opens from its download, and its node plays the unpacked file.
        network(null);
        // Both the missing network and the offline-mode flag are set, so the tap opens the
        // downloaded course instead of downloading.
        PreferenceHelper.getInstance().setFlag("key_offLineMode", true).apply();
        row(activity, 0).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, detailIntent).setup().get();
        // Chapter nodes are tagged with their `chapter_node_id`, which is 11 here.
        detail.findViewById(R.id.fl_chapters).findViewWithTag(11).performClick();
        Intent browse = shadowOf(detail).getNextStartedActivity();
        BrowserHomeActivity browser = Robolectric.buildActivity(BrowserHomeActivity.class, browse).setup().get();
        VideoView video = browser.findViewById(R.id.video_view);
        // The video must play the absolute path of the unpacked file, not a remote address.
        assertEquals(new File(task.getCourseInfo().path, ".data/lesson.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
    }

    /**
     * A depth-first search that returns the first `TextView` whose whole text equals `text`, or
     * null when no view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void downloadThatCannotRunOrFailsWaitsToBeTappedAgain() {
        Server.seed("GET", "/packs/j7-32.zip", 404, "{}");
        DownloadTask task = addCourse("32", System.getProperty("eln.server") + "packs/j7-32.zip", 1000);
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // Cleared after setup, so later checks see only requests caused by the taps.
        Server.clearRequests();

        network(null);
        row(activity, 0).performClick();
        // Without a network the tap only shows a toast, and the task stays in `TOSTART`.
        assertEquals(activity.getString(R.string.error_network_try), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadState.TOSTART, task.getCourseInfo().downloadState);

        // On mobile data the user is asked first.
        network(ConnectivityManager.TYPE_MOBILE);
        freeSpace(0);
        row(activity, 0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // On mobile data a cost warning must appear before anything is fetched.
        assertTrue(withText(dialog, activity.getString(R.string.cost_hint)) != null);
        withText(dialog, activity.getString(R.string.goon_download)).performClick();
        // No room for the pack: nothing is fetched.
        Server.waitFor(() -> task.getCourseInfo().downloadState == DownloadState.STOPPED);
        assertFalse(Server.requests().contains("/packs/"));
        assertEquals(activity.getString(R.string.click_to_start), text(row(activity, 0), R.id.item_status));

        // The server has no such pack: the transfer fails and leaves no file.
        network(ConnectivityManager.TYPE_WIFI);
        freeSpace(1 << 24);
        row(activity, 0).performClick();
        // Waits for both the request and the stop, because the 404 arrives asynchronously. No
        // partial `data.zip` may remain afterwards.
        Server.waitFor(() -> Server.requests().contains("/packs/j7-32.zip") && task.getCourseInfo().downloadState == DownloadState.STOPPED);
        assertFalse(new File(task.getCourseInfo().path, "data.zip").exists());
        assertEquals(activity.getString(R.string.click_to_start), text(row(activity, 0), R.id.item_status));
    }

    @Test
    public void deletingInEditModeRemovesTheCourseAndItsFiles() {
        DownloadTask task = addCourse("33", System.getProperty("eln.server") + "packs/j7-33.zip", 1000);
        File folder = new File(task.getCourseInfo().path);
        // The folder is created so that its removal can be checked after the delete.
        folder.mkdirs();
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        EmptyEmbeddedContainer empty = activity.findViewById(R.id.empty_container);
        // One listed course gives the normal, non-empty style.
        assertEquals(EmptyStyle.EmptyStyle_NORMAL, empty.getType());

        activity.findViewById(R.id.title_right_rl).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete).getVisibility());
        activity.findViewById(R.id.btn_select).performClick();
        // The delete label counts the selected courses: one after selecting.
        assertEquals(activity.getString(R.string.delete) + "(1)", ((TextView) activity.findViewById(R.id.btn_delete)).getText().toString());
        activity.findViewById(R.id.btn_delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The search covers only the dialog, so the confirm button is found even though its text
        // equals the `btn_delete` label.
        withText(dialog, activity.getString(R.string.delete)).performClick();
        Server.waitFor(() -> DownloadManager.getInstance().getTasks().isEmpty());

        assertEquals(EmptyStyle.EmptyStyle_NODATA, empty.getType());
        assertFalse(folder.exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        // Deleting clears the task, the list, the folder and this user's stored course records.
        assertTrue(DownloadManager.getInstance().getRecords().getCourses(user).isEmpty());
    }

    @Test
    public void aPackThatDoesNotUnpackIsNotTakenAsDownloaded() throws IOException {
        byte[] pack = asciiZip("lesson.mp4");
        // Cut inside the entry's data: the whole body arrives, but unpacking it fails.
        byte[] cut = Arrays.copyOf(pack, new String(pack, StandardCharsets.US_ASCII).indexOf("lesson video") + 4);
        freeSpace(1 << 24);
        Server.seed("GET", "/packs/j7-34.zip", new String(cut, StandardCharsets.US_ASCII));
        DownloadTask task = addCourse("34", System.getProperty("eln.server") + "packs/j7-34.zip", cut.length);
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        Server.clearRequests();

        row(activity, 0).performClick();
        Server.waitFor(() -> Server.requests().contains("/packs/j7-34.zip")
                && task.getCourseInfo().downloadState == DownloadState.STOPPED);
        // A pack that fails to unpack must leave no offline record for course 34.
        assertNull(DownloadManager.getInstance().getRecords().findCourse("1", "2", "34", user));
    }
}
