/*
 * Shows an exam result overlay on a TitlebarActivity. The overlay is inflated once on the first
 * show() and then reused: each later show() only rebinds data, and dismiss() hides the view
 * without removing it. bindData fills in the best score, the result, the time spent split into
 * hours, minutes and seconds, a review link, a commit button and a retake button. The retake label
 * and clickability depend on rest_chance. Review opens ExamWebActivity; commit asks for
 * confirmation first and then calls submitBestScore when the activity is an ExamDetailActivity.
 */
package com.jalvidor.base.ui.display;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.ExamScore;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class ExamScoreDisplay implements View.OnClickListener {
    private ExamScore exam;
    private RelativeLayout rootView;

    private TextView scoreText, descriptionText, bestScoreText;
    private TextView durationText, reviewText;
    private Button chanceButton, commitButton;
    private TitlebarActivity activity;
    private SimpleDraweeView headImage;
    private String headerUrl;

    public void show(TitlebarActivity activity, ExamScore exam) {
        if (activity == null) return;

        // The view, its listeners and the activity field are set up only on the first call; later
        // calls reuse them.
        if (rootView == null) {
            createView(activity);
        }

        this.exam = exam;

        headerUrl = UserInfo2.getInstance(activity).getHeaderUrl();

        bindData(activity);

        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void bindData(TitlebarActivity activity) {

        // The avatar is loaded again from the account on every bind.
        final UserInfo2 account = UserInfo2.getInstance(this.activity);
        if (account != null) {
            headImage.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(account.getHeaderUrl())));
        }

        // setText comes first because the appends below add to this label; reversing the order
        // would drop them.
        bestScoreText.setText(R.string.best_score);
        String best = ScoreFormatter.format(exam.best, exam.pass_type);
        SpannableString spanString = new SpannableString(best);
        spanString.setSpan(new ForegroundColorSpan(
                        rootView.getResources().getColor(R.color.orange_reward)),
                0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The best score is appended only for pass type 0. An "unchecked" status appends a fixed
        // placeholder instead of the score, and exam_pass_status must be non-null here.
        if(exam.pass_type==0) {
            if (exam.exam_pass_status.equals("unchecked")) {
                bestScoreText.append("无");
            } else {
                bestScoreText.append(spanString);
                bestScoreText.append(activity.getString(R.string.score_unit));
            }
        }

        // INVISIBLE, unlike GONE, keeps the link's space so the layout doesn't shift.
        reviewText.setVisibility(exam.reviewable ? View.VISIBLE : View.INVISIBLE);

        descriptionText.setText(exam.msg);

        // time_spend is multiplied by 1000 to turn seconds into milliseconds. The result is read
        // as hours at index 3, minutes at index 2 and seconds at index 1.
        long[] timeSpend = DateUtil2.splitDuration(exam.time_spend * 1000);
        durationText.setText(R.string.consume_time);
        durationText.append("：");

        String hour;
        // Hours and minutes appear only when positive, each zero-padded to two digits. So 1 h 2
        // min 5 s reads "01"+hour, "02"+minute, "05"+second, while 45 s reads "45"+second alone.
        if(timeSpend[3]>0){
            if (timeSpend[3] < 10) {
                hour = "0" + timeSpend[3];
            } else {
                hour = Long.toString(timeSpend[3]);
            }
            durationText.append(hour);
            // Parses the padded string back to a number for plural selection, so "05" selects the
            // form for 5.
            durationText.append(rootView.getResources().getQuantityString(R.plurals.hour, Integer.valueOf(hour)));
        }

        String minute;
        if (timeSpend[2] > 0) {
            if (timeSpend[2] < 10) {
                minute = "0" + timeSpend[2];
            } else {
                minute = Long.toString(timeSpend[2]);
            }
            durationText.append(minute);
            durationText.append(rootView.getResources().getQuantityString(R.plurals.minute, Integer.valueOf(minute)));
        }

        String second;
        // Seconds always appear: 0 becomes "00", 7 becomes "07" and 42 stays "42".
        if (timeSpend[1] == 0) {
            second = "00";
        } else if (timeSpend[1] < 10) {
            second = "0" + timeSpend[1];
        } else {
            second = Long.toString(timeSpend[1]);
        }
        durationText.append(second);
        durationText.append(rootView.getResources().getQuantityString(R.plurals.second, Integer.valueOf(second)));

        String result = ScoreFormatter.format(exam.result, exam.pass_type);
        // An "unchecked" result shows the unconfirmed text in place of the formatted score.
        if (exam.exam_pass_status.equals("unchecked")) {
            scoreText.setText(R.string.exam_unconfirmed);
        } else {
            scoreText.setText(result);
        }

        // The unit is appended at 60% size only when a numeric score is shown, which means pass
        // type 0 and a checked status.
        if (exam.pass_type == 0&&!exam.exam_pass_status.equals("unchecked")) {
            String score = activity.getString(R.string.score_unit);
            SpannableString ss = new SpannableString(score);
            RelativeSizeSpan absoluteSizeSpan = new RelativeSizeSpan(0.6f);
            ss.setSpan(absoluteSizeSpan, 0, score.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreText.append(ss);
        }

        // Hidden but still taking space when the exam has subjective parts. Otherwise it is shown
        // and enabled only if the best score can be submitted.
        commitButton.setVisibility(exam.containSubjective ? View.INVISIBLE : View.VISIBLE);
        commitButton.setText(rootView.getResources().getString(R.string.commit_best_score));
        commitButton.setEnabled(exam.can_submit_best_score);
        // rest_chance 为 -1 表示不限次数
        String quantity;
        if (exam.rest_chance == -1) {
            quantity = this.activity.getString(R.string.exam_again) + "(" + this.activity.getString(R.string.text_unlimited) +
                    this.activity.getResources().getQuantityString(R.plurals.time_chance, Integer.MAX_VALUE) + ")";
        } else {
            quantity = this.activity.getString(R.string.exam_again) + "(" +
                    this.activity.getResources().getQuantityString(R.plurals.challenge_count, exam.rest_chance, exam.rest_chance) + ")";
        }

        chanceButton.setText(quantity);
        // Zero or any negative value other than -1 shows the disabled background and drops the
        // listener. The else branch re-attaches the listener because the reused button may have
        // lost it in an earlier bind.
        if (exam.rest_chance <= 0 && exam.rest_chance != -1) {
            chanceButton.setBackgroundResource(R.drawable.btn_disable_big);
            chanceButton.setOnClickListener(null);
        } else {
            chanceButton.setOnClickListener(this);
            chanceButton.setEnabled(true);
        }
    }

    private void createView(TitlebarActivity activity) {
        this.activity = activity;
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.exam_score, (ViewGroup) activity.getRootView(), false);
        // The listener makes the backdrop clickable, so taps inside the overlay don't fall through
        // to the activity.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);

        bestScoreText = (TextView) rootView.findViewById(R.id.txtBestScore);
        descriptionText = (TextView) rootView.findViewById(R.id.txtDescription);

        durationText = (TextView) rootView.findViewById(R.id.txtTimeSpend);
        scoreText = (TextView) rootView.findViewById(R.id.txtScore);

        reviewText = (TextView) rootView.findViewById(R.id.txtReview);
        reviewText.setOnClickListener(this);

        chanceButton = (Button) rootView.findViewById(R.id.btnChance);
        chanceButton.setOnClickListener(this);

        commitButton = (Button) rootView.findViewById(R.id.btnCommit);
        commitButton.setOnClickListener(this);

        headImage = (SimpleDraweeView) rootView.findViewById(R.id.imgHead);

        activity.addToRootView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose: {
                dismiss();
            }
            break;

            case R.id.txtReview: {
                // The plan id is passed as a string. The overlay is hidden after the launch.
                ExamWebActivity.launch(activity, Long.toString(exam.planID), exam.solutionID, exam.examID, exam.record_id, true);
                dismiss();
            }
            break;

            case R.id.btnChance: {
                // The retake button only hides the overlay; nothing else happens in this class.
                dismiss();
            }
            break;

            case R.id.btnCommit: {
                // The positive choice closes the dialog and the overlay, then submits the best
                // score only if the host is an ExamDetailActivity. The negative choice just closes
                // both.
                ConfirmDialog.create(activity, v.getContext().getString(R.string.dlg_title),
                v.getContext().getString(R.string.confirm_not_exam_commit_best_grade),
                        v.getContext().getString(R.string.confirm_commit),
                        new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View v) {
                                dialog.dismiss();
                                ExamScoreDisplay.this.dismiss();
                                if (activity instanceof  ExamDetailActivity) {
                                    ((ExamDetailActivity) activity).submitBestScore();
                                }
                            }
                        },v.getContext().getString(R.string.back_exam),new ConfirmDialog.DialogClickListener(){

                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        dialog.dismiss();
                        ExamScoreDisplay.this.dismiss();
                    }
                }).show();
            }
            break;
        }
    }

    public void dismiss() {
        // rootView must exist, so dismiss before show would throw.
        if (rootView.getVisibility() == View.VISIBLE) {
            // Hidden rather than removed, so the next show() reuses the same view.
            rootView.setVisibility(View.GONE);
        }
    }

}
