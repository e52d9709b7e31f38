/*
 * Checks the level description list: the two seeded levels are bound one per row, and a 500 reply
 * leaves the empty container in its retry style.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What each level takes. */
@RunWith(RobolectricTestRunner.class)
public class LevelIntroActivityTest {

    @Test
    public void listsLevelsAndAFailureOffersRetry() {
        Server.seed("GET", "/api/wel/listLevelDescription", "[{\"item_id\":1,\"level_name\":\"Lv1\",\"start_exp\":0,\"upgrade_need_exp\":100},"
                + "{\"item_id\":2,\"level_name\":\"Lv2\",\"start_exp\":100}]");
        LevelIntroActivity activity = Robolectric.buildActivity(LevelIntroActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_level);
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 2);
        View lv2 = KnowledgeBaseActivityTest.row(list, 1);
        assertEquals("Lv2", ((TextView) lv2.findViewById(R.id.tv_level_name)).getText().toString());
        // With upgrade_need_exp absent, the amount shows 0.
        assertEquals("0", ((TextView) lv2.findViewById(R.id.tv_exp_amount)).getText().toString());
        // The range field of the second level shows its start_exp, 100.
        assertEquals("100", ((TextView) lv2.findViewById(R.id.tv_exp_range)).getText().toString());

        Server.seed("GET", "/api/wel/listLevelDescription", 500, "{}");
        // A second activity is built after reseeding, because the first one has already loaded.
        LevelIntroActivity failed = Robolectric.buildActivity(LevelIntroActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
