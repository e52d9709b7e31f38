/*
 * Hosts the bundled exam page for one exam. launch passes plan, solution, exam and record ids plus
 * review, and onCreate stores them and registers quitListener. initUrl points the base WebView
 * screen at the asset page, and onPageFinishedEvent hands the ids to the page through initPage.
 * The page reports a submitted attempt through the JavaScript method result, which sets the
 * screen's result and closes it. Backing out of a live attempt asks the server to give it up, and
 * the screen closes only when quitListener sees the matching answer.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ExamScore;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.lib.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exam paper of a plan's exam: the bundled exam page answers it (review false) or shows the
 * answers of one finished attempt (review true). A submitted attempt comes back to the starting
 * activity as the result: RESULT_OK with the page's ExamScore as JSON under "score".
 */
public class ExamWebActivity extends BaseWebViewActivity {

    /**
     * ExamDetailActivity checks this code in onActivityResult before reading the score.
     */
    public static final int REQUEST_EXAM = 0x2101;

    /**
     * Kept as the strings received; they go to the page, to quitExam, and into the score when the
     * page leaves them out.
     */
    private String planId;
    private String solutionId;
    private String examId;
    /**
     * Null when ExamDetailActivity starts a new attempt; onPageFinishedEvent then sends an empty
     * string instead.
     */
    private String recordId;
    private boolean review;

    public static void launch(Activity activity, String planId, String solutionId, String examId, String recordId, boolean review) {
        Intent intent = new Intent(activity, ExamWebActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("exam_id", examId);
        intent.putExtra("record_id", recordId);
        intent.putExtra("review", review);
        activity.startActivityForResult(intent, REQUEST_EXAM);
    }

    private ApiResponseDispatcher quitListener = new ApiResponseDispatcher() {
        @Override
        public void respGiveUpExam(boolean isSuccess, ResultHolder result) {
            // Only a give-up answer for this plan and exam closes the screen; no result has been
            // set, so the caller receives RESULT_CANCELED and shows no score.
            if (TextUtils.equals(planId, result.extras.getString("plan"))
                    && TextUtils.equals(examId, result.extras.getString("exam"))) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        planId = intent.getStringExtra("plan_id");
        solutionId = intent.getStringExtra("solution_id");
        examId = intent.getStringExtra("exam_id");
        recordId = intent.getStringExtra("record_id");
        review = intent.getBooleanExtra("review", false);
        setTitle(R.string.exam);
        // Registered before any quit request can be sent from onBackPressed.
        appRuntime.addObserver(quitListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(quitListener);
    }

    @Override
    public void initUrl() {
        // The page always comes from the app's assets, with the API base URL supplied as baseUrl.
        url = "file:///android_asset/html/module/exam/paper/index.html";
        baseUrl = AppConfig.apiBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Sent again on every page load, so the page is initialised each time it finishes loading.
        JSONObject params = new JSONObject();
        try {
            params.put("plan_id", planId);
            params.put("solution_id", solutionId);
            params.put("quiz_id", examId);
            params.put("record_id", recordId == null ? "" : recordId);
            params.put("review", review);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passed as a JavaScript object literal, e.g.
        // initPage({"plan_id":"7","solution_id":"s","quiz_id":"q","record_id":"","review":false}).
        loadUrl("javascript:initPage(" + params.toString() + ")");
    }

    @Override
    public void onBackPressed() {
        // Review has no attempt to give up, so back closes at once.
        if (review) {
            super.onBackPressed();
            return;
        }
        // Leaving an exam under way gives the attempt up on the server; the screen closes when the
        // server has answered.
        ConfirmDialog.create(this, getString(R.string.dlg_title), getString(R.string.exam_quit_confirm),
                getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        // On confirm the screen stays open; it closes only when respGiveUpExam
                        // matches.
                        dialog.dismiss();
                        ((ApiDataManager) appRuntime.getManager(3)).quitExam(planId, solutionId, examId);
                    }
                }, getString(R.string.back_exam), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Called by the page when the attempt has been submitted, with the score as JSON. Ids the
     * page leaves out are those this screen was opened with.
     */
    @JavascriptInterface
    public void result(final String scoreJson) {
        // JavaScript interface calls arrive off the UI thread, so setting the result and finishing
        // move to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExamScore score = GsonUtil.fromJson(scoreJson, ExamScore.class);
                if (score != null) {
                    // A planID of 0 counts as left out; e.g. an opened planId of "7" fills in 7.
                    if (score.planID == 0 && !TextUtils.isEmpty(planId)) {
                        score.planID = Long.parseLong(planId);
                    }
                    if (TextUtils.isEmpty(score.solutionID)) {
                        score.solutionID = solutionId;
                    }
                    if (TextUtils.isEmpty(score.examID)) {
                        score.examID = examId;
                    }
                    Intent data = new Intent();
                    data.putExtra("score", new Gson().toJson(score));
                    setResult(RESULT_OK, data);
                }
                // Finishes even when the score does not parse; no result is set then, so the
                // caller shows no score.
                finish();
            }
        });
    }
}
