/*
 * Opens the exam ranking screen with quiz, plan and solution ids in its Intent and checks what it
 * shows for four seeded answers. The ids form the request path, so each solution id gets its own
 * seeded answer and several activities in one test never share a result. TOP gives three ranked
 * rows. The tests check the score formats, the rank text, the extra header row, the bottom bar
 * with the user's own score and place, and the empty and retry states.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

/** An exam's ranking, with the user's own score and place below the top ten. */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

    /**
     * Ranks 1, 2 and 4 with 3 skipped; only Ann has right_rate, and Ben's score is fractional, so
     * both score formats can be checked.
     */
    private static final String TOP = "[{\"rank\":1,\"staff_name\":\"Ann\",\"score\":99,\"right_rate\":97,\"time_spend\":\"05:00\"},"
            + "{\"rank\":2,\"staff_name\":\"Ben\",\"score\":95.5,\"time_spend\":\"06:00\"},"
            + "{\"rank\":4,\"staff_name\":\"Dee\",\"score\":90,\"time_spend\":\"07:00\"}]";

    /**
     * The extras fill the path: plan 91, the given solution and quiz 71 give
     * /api/plan/91/solution/<id>/quiz/71/rank.
     */
    private static RankListActivity open(String solutionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class);
        intent.putExtra("quiz_id", "71");
        intent.putExtra("plan_id", "91");
        intent.putExtra("solution_id", solutionId);
        return Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRankingAndTheUsersOwnPlaceWhenBelowTheTopTen() {
        // pass_type 0 and my_rank 12, below the top ten, so one header row is expected and the
        // bottom bar shows best_score and my_rank.
        Server.seed("GET", "/api/plan/91/solution/81/quiz/71/rank", "{\"pass_type\":0,\"my_rank\":12,\"best_score\":61.5,\"rank_data\":" + TOP + "}");
        Server.clearRequests();
        RankListActivity activity = open("81");
        ListView list = (ListView) activity.findViewById(R.id.lv_exam_list);
        // Waits for three data rows, the header left out of the count.
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        // The ranking is asked for with size=10, the top ten.
        assertTrue(Server.requests().contains("\"query\":\"size=10\""));

        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("Ben", text(second, R.id.tv_name));
        // Ben's 95.5 keeps its decimal in the score text.
        assertEquals("95.5   points", text(second, R.id.tv_score));
        View third = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        // Rank 4 is shown as its number and stays visible even though rank 3 is missing.
        assertEquals("4", text(third, R.id.tv_rank));
        assertEquals(View.VISIBLE, third.findViewById(R.id.tv_rank).getVisibility());
        assertEquals(1, list.getHeaderViewsCount());
        // best_score 61.5 and my_rank 12 appear in the bottom bar, not in the list.
        assertEquals("Score  61.5 points", text(activity.findViewById(R.id.ll_exam_list_bottom), R.id.txtMyScore));
        assertEquals("Rank  12 place", text(activity.findViewById(R.id.ll_exam_list_bottom), R.id.txtMyRank));
    }

    @Test
    public void topTenUserHasNoOwnRowAndEmptyOrFailedRankingsSaySo() {
        // pass_type 1 with my_rank 2 inside the top ten: no header, no bottom bar, and the score
        // column shows right_rate as a percent.
        Server.seed("GET", "/api/plan/91/solution/82/quiz/71/rank", "{\"pass_type\":1,\"my_rank\":2,\"best_right_rate\":95.5,\"rank_data\":" + TOP + "}");
        RankListActivity activity = open("82");
        ListView list = (ListView) activity.findViewById(R.id.lv_exam_list);
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_exam_list_bottom).getVisibility());
        // With no header, position 0 is Ann's row, and her right_rate 97 gives '97  %'.
        assertEquals("97  %", text(list.getAdapter().getView(0, null, list), R.id.tv_score));

        // An empty rank_data ends in the NODATA state.
        Server.seed("GET", "/api/plan/91/solution/83/quiz/71/rank", "{\"pass_type\":0,\"my_rank\":0,\"rank_data\":[]}");
        RankListActivity empty = open("83");
        EmptyEmbeddedContainer emptyBox = (EmptyEmbeddedContainer) empty.findViewById(R.id.empty_container);
        Server.waitFor(() -> emptyBox.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // A 500 answer ends in RETRY rather than NODATA.
        Server.seed("GET", "/api/plan/91/solution/84/quiz/71/rank", 500, "{}");
        RankListActivity failed = open("84");
        EmptyEmbeddedContainer failedBox = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> failedBox.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
