/*
 * Shows an exam's ranking list, and when the user's own rank is above 10 it also shows a header
 * and a bottom bar with the user's best score and rank. start passes the quiz, plan and solution
 * ids as extras. onCreate registers rankCallback, builds the views, reads the extras and requests
 * the ranking, and onDestroy unregisters the callback. The rows come from rankItems through
 * RankAdapter. emptyContainer moves from loading to retry, no-data or normal as the response
 * arrives, and rankCallback drops responses whose plan or exam differ from this screen's ids.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.RankAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExamRank;
import com.jalvidor.base.ui.entity.ExamRankItem;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankListActivity extends TitlebarActivity {

    /**
     * The extras are read back under these same keys in onCreate, so a key changed here must
     * change there too.
     */
    public static void start(Context c, String quiz_id, String plan_id, String solution_id) {
        Intent intent = new Intent(c, RankListActivity.class);
        intent.putExtra("quiz_id", quiz_id);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", solution_id);
        c.startActivity(intent);
    }

    // 我的成绩
    private TextView myScoreView;
    // 我的排名
    private TextView myRankView;

    private ListView listView;
    private RankAdapter adapter;
    private LinearLayout bottomLayout;
    private EmptyEmbeddedContainer emptyContainer;

    // 考试ID
    private String quizId;
    // 考试计划
    private String planId;
    // 整卷ID
    private String solutionId;
    private final String examListType = "ExamList";
    /**
     * Backing list given to RankAdapter when it is built; later rows reach the adapter through
     * updateData in rankCallback.
     */
    private ArrayList<ExamRankItem> rankItems = new ArrayList<>();
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rank_list_activity);

        // Registered before loadRank so the rank response reaches rankCallback; it stays paired
        // with removeObserver in onDestroy.
        appRuntime.addObserver(rankCallback);
        initViews();
        // The extras are read before loadRank, which needs quizId and planId as arguments and
        // solutionId from the field.
        this.quizId = getIntent().getStringExtra("quiz_id");
        this.planId = getIntent().getStringExtra("plan_id");
        this.solutionId = getIntent().getStringExtra("solution_id");
        loadRank(quizId, planId);
        setTitle(R.string.rank_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(rankCallback);
    }

    private void loadRank(String quizID, String planID) {
        // Shows loading until rankCallback replaces it with retry, no-data or normal; the retry
        // handler also comes through here, so a retry shows loading again before it re-requests.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((ApiDataManager) appRuntime.getManager(3)).getExamRank(planID, solutionId, quizID, "10");
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_exam_list);
        myScoreView = (TextView) findViewById(R.id.txtMyScore);
        myRankView = (TextView) findViewById(R.id.txtMyRank);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_exam_list_bottom);
        // The header is added before setAdapter, which ListView needs on older platform versions;
        // from then on its visibility records whether it is attached to the list.
        headerView = View.inflate(context, R.layout.exam_list_head_layout, null);
        headerView.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);

        adapter = new RankAdapter(context, rankItems);
        listView.setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

            @Override
            public void onRetry() {
                loadRank(quizId, planId);
            }
        });
    }

    /**
     * Receives every rank result dispatched through appRuntime, so it checks the extras against
     * this screen's ids before touching any view.
     */
    private ApiResponseDispatcher rankCallback = new ApiResponseDispatcher() {

        @Override
        public void respGetExamRank(boolean flag, ResultHolder<ExamRank> holder) {

            String resultPlanId = holder.extras.getString("plan");
            String resultQuizId = holder.extras.getString("exam");
            ExamRank exam = holder.data;

            // Results for another plan or exam are ignored; planId goes through String.valueOf, so
            // a null planId compares as the text null, while both extras must be non-null here.
            if (!resultPlanId.equals(String.valueOf(planId)) || !resultQuizId.equals(quizId)) {
                return;
            }

            // A failed call or a missing body offers retry, and an empty rank_data shows no-data;
            // in both cases the list and the header are left as they were.
            if (!flag || exam == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }

            if ((exam.rank_data == null || exam.rank_data.size() == 0)) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                return;
            }
            String myStaffID = UserInfo2.getInstance(context).staff_id;
			// The condition reduces to my_rank > 10: my_rank 12 shows the header and bar with 12,
			// while 5 or 0 hides them.
			boolean isCanUsers = exam.my_rank > 0 && exam.my_rank > 10;

            if (!isCanUsers) {
                // Visibility stands for whether the header is attached, so repeated responses
                // remove it only once, and the else branch re-adds it only once in the same way.
                if (headerView.getVisibility() != View.GONE) {
                    listView.removeHeaderView(headerView);
                    headerView.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.GONE);

            } else {
                if (headerView.getVisibility() != View.VISIBLE) {
                    listView.addHeaderView(headerView);
                    headerView.setVisibility(View.VISIBLE);
                }
                // pass_type 0 uses the score label and the score unit, and any other value uses
                // the correct-rate label and %, so a best score of 85 reads as the label, two
                // spaces, 85 in color, then the unit.
                myScoreView.setText(exam.pass_type == 0 ? getString(R.string.score) : getString(R.string.right_rate));
                myScoreView.append("  ");
                //自己的分数
                //拼接自己所得的分数
                String myScore = exam.getBestScore();
                SpannableString myScoreStr = new SpannableString(myScore);
                // The score and the rank digits both get this same opaque color over their full
                // length.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFE420F);
                myScoreStr.setSpan(colorSpan, 0, myScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                myScoreView.append(myScoreStr);
                myScoreView.append(exam.pass_type == 0 ? getString(R.string.score_unit) : "%");
                //拼接自己的排名
                myRankView.setText(getString(R.string.rank));
                myRankView.append("  ");
                String rank = Integer.toString(exam.my_rank);
                SpannableString jookSpannableString = new SpannableString(rank);
                ForegroundColorSpan secondForegroundColorSpan = new ForegroundColorSpan(0xFFFE420F);
                jookSpannableString.setSpan(secondForegroundColorSpan, 0, rank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                myRankView.append(jookSpannableString);
                // The plural form of the rank unit is picked from my_rank, so a rank of 1 and
                // larger ranks can read differently per locale.
                myRankView.append(getResources().getQuantityString(R.plurals.rank_unit, exam.my_rank));
            }
            // Runs in both branches, so the rows refresh even when the header is hidden; pass_type
            // lets the adapter show each row as a score or as a rate.
            adapter.updateData(exam.pass_type, exam.rank_data);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    };


}
