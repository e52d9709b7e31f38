/*
 * Shows one exam of a plan, fetched by plan id, solution id and quiz id. Every server answer
 * arrives on the one dispatcher examListener. onCreate reads the ids from the intent, registers
 * the listener and calls loadDetail. A successful answer is stored in detail, and showDetail fills
 * every view from it. Clicks and the return from an attempt send more requests, and the listener
 * checks each answer against planId and quizId before acting. The listener is removed in
 * onDestroy, and every call to finish sets the result, so a caller that started this screen for a
 * result gets the last loaded exam.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.ExamScore;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.display.ExamReportDisplay;
import com.jalvidor.base.ui.display.ExamScoreDisplay;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRank;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

/**
 * 考试详情: one exam of a plan (quiz, solution, plan), what it asks, how the user stands and what
 * it rewards. From here the exam is taken (ExamWebActivity, whose score is shown on return), the
 * ranking and the shareable report are opened, the best score is submitted and an elective exam is
 * added to the study plan.
 * <p>
 * Started for a result, it hands back the exam as last loaded: "list" (one ExamDetailEn, null when
 * it never loaded), "quiz_id", "plan_id" (long) and "solution_id".
 */
public class ExamDetailActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Request code used only by the Activity form of launch; the caller matches it in
     * onActivityResult to read what finish returns.
     */
    public static final int REQUEST_EXAM_DETAIL = 0x2102;

    /**
     * quizId and planId are the keys every answer is matched on; solutionId is never null after
     * onCreate.
     */
    private String quizId;
    private String solutionId;
    /**
     * Read with default 0 when the extra is absent, so a missing plan is requested and matched as
     * the string "0".
     */
    private long planId;
    /**
     * examName titles the screen only until the exam loads; planName is used when the loaded plan
     * has no name.
     */
    private String examName;
    private String planName;
    /**
     * Opened from an exam notice, which may name an exam no longer there: a failed load closes
     * the screen.
     */
    private boolean fromNotice;

    /**
     * Last exam loaded successfully, null until the first good answer; loadDetail and the failure
     * branch use the null to tell a first load from a refresh.
     */
    private ExamDetailEn detail;
    /**
     * Set when this screen asked for the ranking, so rankings asked for by the ranking list are
     * not shown here as a report.
     */
    private boolean reportRequested = false;

    private EmptyEmbeddedContainer emptyContainer;
    private SimpleDraweeView imageView;
    private TextView nameText, statusText, planText, sourceText, validText, durationText, questionText;
    private TextView standardText, chanceText, staffText, rewardText, arrangeText;
    private Button startButton;

    /**
     * Both displays are reused for every score and report this screen shows, each show call
     * getting the activity.
     */
    private ExamScoreDisplay scoreDisplay = new ExamScoreDisplay();
    private ExamReportDisplay reportDisplay = new ExamReportDisplay();

    /**
     * Started from an activity, the exam comes back to it as the result.
     */
    public static void launch(Activity activity, String quizId, String name, String solutionId, long planId, String planName) {
        // What finish sets comes back to the caller under REQUEST_EXAM_DETAIL.
        activity.startActivityForResult(makeIntent(activity, quizId, name, solutionId, planId, planName), REQUEST_EXAM_DETAIL);
    }

    public static void launch(Context context, String quizId, String name, String solutionId, long planId, String planName) {
        // Nothing awaits a result here, though finish still sets one.
        context.startActivity(makeIntent(context, quizId, name, solutionId, planId, planName));
    }

    public static void start(Context context, String quizId, String name, String solutionId, long planId, String planName) {
        // Delegates to launch with the same arguments.
        launch(context, quizId, name, solutionId, planId, planName);
    }

    /**
     * Without the names, which come with the exam.
     */
    public static void launch(Context context, String quizId, String solutionId, long planId) {
        // Both names go in as null, so the title stays the generic exam string until the detail
        // loads.
        context.startActivity(makeIntent(context, quizId, null, solutionId, planId, null));
    }

    public static void start(Context context, String quizId, String solutionId, long planId) {
        launch(context, quizId, solutionId, planId);
    }

    /**
     * Like the short launch, but a failed load then ends the screen with a toast instead of
     * showing retry.
     */
    public static void launchFromNotice(Context context, String quizId, String solutionId, long planId) {
        Intent intent = makeIntent(context, quizId, null, solutionId, planId, null);
        intent.putExtra("from_notice", true);
        context.startActivity(intent);
    }

    /**
     * Shared by every launch form; onCreate reads back the same keys, and only launchFromNotice
     * adds from_notice.
     */
    private static Intent makeIntent(Context context, String quizId, String name, String solutionId, long planId, String planName) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("name", name);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("plan_name", planName);
        return intent;
    }

    /**
     * Every answer of the exam requests comes to all screens listening, so each is matched on this
     * screen's plan and exam first.
     */
    private ApiResponseDispatcher examListener = new ApiResponseDispatcher() {
        @Override
        public void respGetExamDetailInfo(boolean isSuccess, ResultHolder<ExamDetailEn> result) {
            // Answers for other plans or exams, sent to every listening screen, stop here.
            if (!isThisExam(result)) {
                return;
            }
            // A success replaces detail as a whole and redraws all views, so a refresh also
            // updates status, attempts and rewards.
            if (isSuccess && result.data != null) {
                detail = result.data;
                showDetail();
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else if (fromNotice) {
                ToastUtil.showToast(ExamDetailActivity.this, R.string.exam_not_found);
                finish();
            } else if (detail == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostBestScore(boolean isSuccess, ResultHolder result) {
            if (!isThisExam(result)) {
                return;
            }
            // Ends the progress started by submitBestScore; on success the exam is reloaded so the
            // status reflects the submitted score.
            dismissProgress();
            if (isSuccess) {
                ToastUtil.showToast(ExamDetailActivity.this, R.string.commit_best_score_success);
                loadDetail();
            } else {
                ToastUtil.showToast(ExamDetailActivity.this, R.string.commit_best_score_fail);
            }
        }

        @Override
        public void respGetExamRank(boolean isSuccess, ResultHolder<ExamRank> result) {
            if (!reportRequested || !isThisExam(result)) {
                return;
            }
            // Cleared before showing, so a second ranking answer for the same exam does not open
            // the report again.
            reportRequested = false;
            dismissProgress();
            if (isSuccess && result.data != null) {
                reportDisplay.show(ExamDetailActivity.this, result.data);
            } else {
                ToastUtil.showToast(ExamDetailActivity.this, R.string.report_display_error);
            }
        }

        @Override
        public void respAddExamArrangement(boolean isSuccess, String plan, String exam) {
            // This answer carries plan and exam as plain strings rather than extras; planId is
            // compared in decimal, e.g. 42 matches "42".
            if (!String.valueOf(planId).equals(plan) || !TextUtils.equals(quizId, exam)) {
                return;
            }
            if (isSuccess) {
                ToastUtil.showToast(ExamDetailActivity.this, R.string.add_study_plan_success);
                if (detail != null) {
                    // Set in place so a later showDetail and the result from finish keep the link
                    // hidden; only arrange 0 shows it.
                    detail.arrange = 1;
                }
                arrangeText.setVisibility(View.GONE);
            } else {
                ToastUtil.showToast(ExamDetailActivity.this, R.string.add_study_plan_fail);
            }
        }
    };

    /**
     * True when the response extras name this plan (planId as a decimal string) and this quiz;
     * TextUtils.equals also counts two nulls as equal.
     */
    private boolean isThisExam(ResultHolder result) {
        return result != null
                && String.valueOf(planId).equals(result.extras.getString("plan"))
                && TextUtils.equals(quizId, result.extras.getString("exam"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail);

        Intent intent = getIntent();
        quizId = intent.getStringExtra("quiz_id");
        examName = intent.getStringExtra("name");
        solutionId = intent.getStringExtra("solution_id");
        planId = intent.getLongExtra("plan_id", 0);
        planName = intent.getStringExtra("plan_name");
        fromNotice = intent.getBooleanExtra("from_notice", false);
        // Keeps solutionId non-null for every request, for the exam page and for the returned
        // result.
        if (solutionId == null) {
            solutionId = "";
        }
        // Uses the generic exam title when no name was passed; showDetail later swaps in the
        // loaded name.
        setTitle(TextUtils.isEmpty(examName) ? getString(R.string.exam) : examName);

        initViews();
        // Registered before loadDetail so the first answer cannot arrive unheard.
        appRuntime.addObserver(examListener);
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(examListener);
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Because detail is still null at retry time, loadDetail shows the loading state
                // again.
                loadDetail();
            }
        });
        imageView = (SimpleDraweeView) findViewById(R.id.iv_exam_image);
        nameText = (TextView) findViewById(R.id.tv_exam_name);
        statusText = (TextView) findViewById(R.id.tv_exam_status);
        planText = (TextView) findViewById(R.id.tv_exam_plan);
        sourceText = (TextView) findViewById(R.id.tv_exam_source);
        validText = (TextView) findViewById(R.id.tv_exam_valid);
        durationText = (TextView) findViewById(R.id.tv_exam_duration);
        questionText = (TextView) findViewById(R.id.tv_exam_question_count);
        standardText = (TextView) findViewById(R.id.tv_exam_standard);
        chanceText = (TextView) findViewById(R.id.tv_exam_chance);
        staffText = (TextView) findViewById(R.id.tv_exam_staff);
        rewardText = (TextView) findViewById(R.id.tv_exam_reward);
        arrangeText = (TextView) findViewById(R.id.tv_exam_arrange);
        startButton = (Button) findViewById(R.id.btn_exam_start);

        // The rank and report links are kept in no field; onClick tells them apart by view id.
        findViewById(R.id.tv_exam_rank).setOnClickListener(this);
        findViewById(R.id.tv_exam_report).setOnClickListener(this);
        arrangeText.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    private void loadDetail() {
        // Loading covers the screen only on the first load; refreshes after an attempt or a
        // best-score submission leave the shown exam in place while the request runs.
        if (detail == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((ApiDataManager) appRuntime.getManager(3)).getPlanExamDetail(String.valueOf(planId), solutionId, quizId);
    }

    /**
     * Needs detail to be non-null; it is called only after a successful load.
     */
    private void showDetail() {
        // An empty loaded name leaves the title set in onCreate.
        if (!TextUtils.isEmpty(detail.name)) {
            setTitle(detail.name);
        }
        nameText.setText(detail.name);
        imageView.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(detail.img_url)));

        // Precedence: an unchecked exam wins over passed, passed is tested before failed, and
        // anything else reads as not yet taken.
        if (detail.exam_unchecked) {
            statusText.setText(R.string.exam_unconfirmed);
        } else if (detail.isPassed()) {
            statusText.setText(R.string.exam_status_passed);
        } else if (detail.isFailure()) {
            statusText.setText(R.string.exam_status_failed);
        } else {
            statusText.setText(R.string.exam_status_not_taken);
        }

        // Plan name from the loaded plan, else from the intent; when both are empty, showLine
        // hides the line.
        String plan = detail.plan != null && !TextUtils.isEmpty(detail.plan.getName()) ? detail.plan.getName() : planName;
        showLine(planText, TextUtils.isEmpty(plan) ? null : getString(R.string.exam_plan, plan));
        showLine(sourceText, detail.source == null || TextUtils.isEmpty(detail.source.name)
                ? null : getString(R.string.exam_source, detail.source.name));
        // Validity shows only when both start and end are present; either one missing hides the
        // whole line.
        showLine(validText, TextUtils.isEmpty(detail.valid_time_start) || TextUtils.isEmpty(detail.valid_time_end)
                ? null : getString(R.string.exam_valid_time, detail.valid_time_start, detail.valid_time_end));
        // Duration, question count and staff count are always shown, unlike the optional lines
        // above.
        durationText.setText(getString(R.string.exam_duration, detail.time));
        questionText.setText(getString(R.string.exam_question_count, detail.exercise_count));
        showLine(standardText, TextUtils.isEmpty(detail.standard) ? null : getString(R.string.exam_standard, detail.standard));
        staffText.setText(getString(R.string.exam_staff_count, detail.staff_count));

        // rest_chance -1 means the exam can be taken any number of times.
        if (detail.rest_chance == -1) {
            chanceText.setText(R.string.exam_chance_unlimited);
        } else {
            // rest_chance both selects the plural form and fills the number, so the text agrees
            // with the count of attempts left.
            chanceText.setText(getResources().getQuantityString(R.plurals.challenge_count, detail.rest_chance, detail.rest_chance));
        }

        showReward();
        // The add-to-plan link shows only for arrange 0; a later success hides it without a
        // reload.
        arrangeText.setVisibility(detail.arrange == 0 ? View.VISIBLE : View.GONE);
        showStartButton();
    }

    /**
     * Null or empty text hides the view, so callers pass null to drop a line.
     */
    private void showLine(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs detail to be non-null.
     */
    private void showReward() {
        if (!detail.hasReward()) {
            rewardText.setVisibility(View.GONE);
            return;
        }
        rewardText.setVisibility(View.VISIBLE);
        // The label goes first and each positive reward is appended after it; e.g. coin 10, exp 0
        // and credit 5 gives the label, "10" plus the gold text, then "5" plus the credit text.
        rewardText.setText(R.string.exam_reward_label);
        if (detail.reward_coin > 0) {
            rewardText.append(detail.reward_coin + getString(R.string.text_gold));
        }
        if (detail.reward_exp > 0) {
            rewardText.append(detail.reward_exp + getString(R.string.experience));
        }
        if (detail.reward_credit > 0) {
            rewardText.append(detail.reward_credit + getString(R.string.text_credit));
        }
    }

    /**
     * The exam can be taken while it is valid (or still clickable after expiry) and attempts are
     * left; the button says why not otherwise.
     */
    private void showStartButton() {
        // Checked in order: not started, then expired and not clickable, then no attempts left. An
        // unlimited rest_chance of -1 passes the third check.
        boolean enabled = false;
        if ("notStarted".equals(detail.valid_status)) {
            startButton.setText(R.string.exam_not_started);
        } else if ("invalid".equals(detail.valid_status) && !detail.valid_click) {
            startButton.setText(R.string.exam_expired);
        } else if (detail.rest_chance == 0) {
            startButton.setText(R.string.exam_no_chance);
        } else {
            // Any earlier attempt turns the label into the try-again text.
            startButton.setText(detail.have_try_count > 0 ? R.string.exam_again : R.string.exam_start);
            enabled = true;
        }
        startButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_exam_start) {
            // A fresh attempt (no record id, review off); its outcome comes back in
            // onActivityResult under REQUEST_EXAM.
            ExamWebActivity.launch(this, String.valueOf(planId), solutionId, quizId, null, false);
        } else if (id == R.id.tv_exam_rank) {
            // The rank list makes its own ranking requests; reportRequested stays false, so their
            // answers are not shown here as a report.
            RankListActivity.start(this, quizId, String.valueOf(planId), solutionId);
        } else if (id == R.id.tv_exam_report) {
            // Must be set before the request so respGetExamRank accepts the answer.
            reportRequested = true;
            showProgress();
            ((ApiDataManager) appRuntime.getManager(3)).getExamRank(String.valueOf(planId), solutionId, quizId, "5");
        } else if (id == R.id.tv_exam_arrange) {
            ((ApiDataManager) appRuntime.getManager(3)).updateExamArranged(String.valueOf(planId), quizId);
        }
    }

    /**
     * Submits the best of the user's attempts as the exam's result; asked for by the score shown
     * after an attempt.
     */
    public void submitBestScore() {
        // respPostBestScore ends this progress and reloads the exam on success.
        showProgress();
        ((ApiDataManager) appRuntime.getManager(3)).optimizeQuiz(String.valueOf(planId), solutionId, quizId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored here.
        if (requestCode == ExamWebActivity.REQUEST_EXAM) {
            // The attempt changed the user's standing whether it was submitted or given up.
            loadDetail();
            // A cancelled attempt or absent data shows no score; a null parse result is skipped
            // too.
            if (resultCode == RESULT_OK && data != null) {
                ExamScore score = GsonUtil.fromJson(data.getStringExtra("score"), ExamScore.class);
                if (score != null) {
                    scoreDisplay.show(this, score);
                }
            }
        }
    }

    @Override
    public void finish() {
        // One-element list holding the last loaded exam, or null when none loaded.
        ArrayList<ExamDetailEn> list = new ArrayList<>(1);
        list.add(detail);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("list", list);
        data.putExtra("quiz_id", quizId);
        data.putExtra("plan_id", planId);
        data.putExtra("solution_id", solutionId);
        // RESULT_OK is set on every finish, including the close after a failed notice load.
        setResult(RESULT_OK, data);
        super.finish();
    }
}
