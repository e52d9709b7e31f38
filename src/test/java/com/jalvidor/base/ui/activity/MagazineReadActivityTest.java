/*
 * Starts MagazineReadActivity with the extras that read builds, seeds /api/magazine/vol/detail,
 * and checks the page counter, the like request, resuming at a saved page and the H5 path. With
 * type url and a reply holding an imgs list, the volume is read as pages with a current/total
 * counter. With type h5, EXTRA_URL is loaded in a WebView. Saved pages are kept in
 * PreferenceHelper under the key from MagazineDetailActivity.getPageCacheKey, so the test that
 * writes one removes it at the end.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading a volume as image pages or as an H5 page, and liking it. */
@RunWith(RobolectricTestRunner.class)
public class MagazineReadActivityTest {

    /**
     * Builds the launch intent: the magazine and volume ids are sent as long extras, and type
     * chooses between image pages (url) and the H5 page (h5).
     */
    private static MagazineReadActivity read(long magazineId, long volumeId, String type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineReadActivity.class)
                .putExtra("EXTRA_TITLE", "vol1").putExtra("EXTRA_MAGAZINE_ID", magazineId)
                .putExtra("EXTRA_MAGAZINE_SUBITEM", volumeId).putExtra("EXTRA_TYPE", type).putExtra("EXTRA_URL", url);
        return Robolectric.buildActivity(MagazineReadActivity.class, intent).setup().get();
    }

    @Test
    public void imagePagesShowProgressAndTheLikeIsSent() {
        Server.seed("GET", "/api/magazine/vol/detail", "{\"isFavor\":0,\"imgs\":[\"http://127.0.0.1/p1.jpg\",\"http://127.0.0.1/p2.jpg\",\"http://127.0.0.1/p3.jpg\"]}");
        Server.seed("GET", "/api/magazine/favor/add", "");
        Server.clearRequests();
        MagazineReadActivity activity = read(5, 51, "url", "");
        // The detail arrives off the test thread, so the test waits until the counter view can be
        // found before reading it.
        Server.waitFor(() -> activity.findViewById(R.id.mgread_progress_txt) != null);

        // The detail request carries both ids as query parameters, and reading starts at page 1 of
        // the 3 images.
        assertTrue(Server.requests().contains("magazine_id=5&volume_id=51"));
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.mgread_progress_txt)).getText().toString());

        // A like sends favor/add, and once its reply is handled the loaded magazine's isFavor
        // turns from 0 to 1.
        activity.findViewById(R.id.mgread_ding).performClick();
        Server.waitFor(() -> activity.magazine.getIsFavor() == 1);
        assertTrue(Server.requests().contains("magazine/favor/add"));
    }

    @Test
    public void aVolumeReopensAtItsSavedPageAndAFinishedOneStartsOver() {
        Server.seed("GET", "/api/magazine/vol/detail", "{\"isFavor\":0,\"imgs\":[\"http://127.0.0.1/p1.jpg\",\"http://127.0.0.1/p2.jpg\",\"http://127.0.0.1/p3.jpg\"]}");
        String pageKey = MagazineDetailActivity.getPageCacheKey(RuntimeEnvironment.getApplication(), 52);
        // Each pair is the saved page, then the expected counter: a saved 2 of 3 reopens at 2/3,
        // while a saved 3, the last page, starts over at 1/3.
        for (String[] savedAndShown : new String[][] {{"2", "2/3"}, {"3", "1/3"}}) {
            PreferenceHelper.getInstance().putString(pageKey, savedAndShown[0]).commit();
            MagazineReadActivity activity = read(5, 52, "url", "");
            Server.waitFor(() -> activity.findViewById(R.id.mgread_progress_txt) != null);
            assertEquals(savedAndShown[1], ((TextView) activity.findViewById(R.id.mgread_progress_txt)).getText().toString());
        }
        PreferenceHelper.getInstance().remove(pageKey).commit();
    }

    @Test
    public void anH5VolumeLoadsItsPageAndOneWithoutAddressShowsNoData() {
        // With type h5 the WebView loads the intent's URL; the same type with an empty URL shows
        // the no-data style, while the magazine detail is still loaded.
        Server.seed("GET", "/api/magazine/vol/detail", "{\"isFavor\":1}");
        MagazineReadActivity activity = read(5, 52, "h5", "http://127.0.0.1/mag/v52.html");
        Server.waitFor(() -> activity.findViewById(R.id.webview_layout_WV) != null);
        WebView web = (WebView) activity.findViewById(R.id.webview_layout_WV);
        assertEquals("http://127.0.0.1/mag/v52.html", shadowOf(web).getLastLoadedUrl());

        MagazineReadActivity blank = read(5, 53, "h5", "");
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) blank.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        assertNotNull(blank.magazine);
    }
}
