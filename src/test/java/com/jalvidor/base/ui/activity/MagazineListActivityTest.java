/*
 * Robolectric tests drive MagazineListActivity against responses seeded into Server for the
 * magazine list path. The first test loads two magazines, one marked is_top. It checks that the
 * pager settles on that magazine and that the header follows the pager. It then follows the
 * view-all button to the detail screen and a cover tap to the reading screen, which also stores
 * the volume read. The second test checks the empty-list and server-failure states of the embedded
 * empty container.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.fragment.MagazineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The magazine shelf opens at the top magazine and leads to its volumes and its newest one. */
@RunWith(RobolectricTestRunner.class)
public class MagazineListActivityTest {

    @Test
    public void opensAtTheTopMagazineAndLeadsToItsVolumesAndItsNewest() {
        // Only the second entry has is_top true, so the pager should open at index 1 rather than
        // 0. Its last_update_vol_id 29 and last_update_type "url" are the values a tap on its
        // cover must forward later.
        Server.seed("GET", "/api/magazine/list", "[{\"id\":1,\"title\":\"Monthly\",\"last_update_vol\":\"vol3\",\"last_update_vol_id\":13,\"is_top\":false},"
                + "{\"id\":2,\"title\":\"Weekly\",\"last_update_vol\":\"vol9\",\"last_update_vol_id\":29,\"is_top\":true,"
                + "\"last_update_type\":\"url\",\"last_update_url\":\"\",\"total_count\":9}]");
        MagazineListActivity activity = Robolectric.buildActivity(MagazineListActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.magazine_viewpager);
        // The list loads asynchronously, so waitFor polls until the pager has moved to the top
        // magazine before any header text is read.
        Server.waitFor(() -> pager.getCurrentItem() == 1);

        assertEquals("Weekly", ((TextView) activity.findViewById(R.id.magazine_title)).getText().toString());
        // The version label is the update_to string followed directly by last_update_vol, giving
        // that string plus "vol9" for Weekly.
        assertEquals(activity.getString(R.string.update_to) + "vol9",
                ((TextView) activity.findViewById(R.id.magazine_version)).getText().toString());

        activity.findViewById(R.id.magazine_viewall).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the whole MagazineEn parcelable under EXTRA_DATA. Id 2 shows
        // it is the magazine on the current page, Weekly, not the first one in the list.
        assertEquals(2, ((MagazineEn) next.getParcelableExtra("EXTRA_DATA")).getId());

        // Moving the pager to index 0 must rewrite the shared title to Monthly, so the header
        // tracks the current page rather than the first magazine loaded.
        pager.setCurrentItem(0);
        assertEquals("Monthly", ((TextView) activity.findViewById(R.id.magazine_title)).getText().toString());

        // Tapping a cover opens its newest volume and marks that volume as read.
        Server.waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        // The pager can hold several MagazineFragment pages. The loop keeps the one whose param1
        // argument has id 2 and whose view exists, so the click lands on a laid-out Weekly cover.
        // If none matches, cover stays null and the click below throws.
        MagazineFragment cover = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MagazineFragment && f.getView() != null
                    && ((MagazineEn) f.getArguments().getParcelable("param1")).getId() == 2) {
                cover = (MagazineFragment) f;
            }
        }
        cover.getView().findViewById(R.id.magazinefg_image).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineReadActivity.class.getName(), next.getComponent().getClassName());
        // 29 is Weekly's last_update_vol_id; the default of 0 would mean the extra was missing.
        assertEquals(29, next.getLongExtra("EXTRA_MAGAZINE_SUBITEM", 0));
        assertEquals("url", next.getStringExtra("EXTRA_TYPE"));
        // The tap also records the volume id, as the string "29", under the page cache key that
        // MagazineDetailActivity.getPageCacheKey builds for magazine 2.
        assertEquals("29", PreferenceHelper.getInstance().getString(MagazineDetailActivity.getPageCacheKey(activity, 2)));
    }

    @Test
    public void noMagazinesShowsNoDataAndAFailureOffersRetry() {
        Server.seed("GET", "/api/magazine/list", "[]");
        MagazineListActivity activity = Robolectric.buildActivity(MagazineListActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // Seeding the same path again with status 500 replaces the empty answer, and a fresh
        // activity is built because the first one has already settled on no-data.
        Server.seed("GET", "/api/magazine/list", 500, "{}");
        MagazineListActivity failed = Robolectric.buildActivity(MagazineListActivity.class).setup().get();
        EmptyEmbeddedContainer retry = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> retry.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        // This confirms that the retry state came from an actual request to the list path.
        assertTrue(Server.requests().contains("magazine/list"));
    }
}
