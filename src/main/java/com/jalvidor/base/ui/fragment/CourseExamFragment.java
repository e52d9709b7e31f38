/*
 * Shows the course exam: the quiz name from pass_way and the exam's valid status and icons through
 * ValidStatusHolder. When the course info says the exam was already completed in another plan, it
 * also shows a tip with a tappable link that opens ExamDetailActivity. refresh() runs once in
 * onCreateView after the views are bound, and the host can call it again to redraw with the
 * delegate's current data.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * Description:课程考试
 *
 */
public class CourseExamFragment extends BaseFragment<CourseExamFragment.ExamDelegate> {
    /**
     * Kept so each refresh can build a ValidStatusHolder on the same root.
     */
    private View rootView;
    private TextView examNameView = null;
    private ImageView stateIcon = null;
    private TextView sameCourseView = null;

    public static CourseExamFragment newInstance() {
        return new CourseExamFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_exam, container, false);
        // The views must be bound first because refresh writes into them.
        bindViews(rootView);
        refresh();
        return rootView;
    }

    private void bindViews(View rootView) {
        examNameView = (TextView) rootView.findViewById(R.id.tv_exam_name);
        stateIcon = (ImageView) rootView.findViewById(R.id.iv_exam_state);
        sameCourseView = (TextView) rootView.findViewById(R.id.tv_same_course);
    }

    public void refresh() {
        // Returns early when there is no delegate or data, leaving the views as they were.
        if (mDelegate == null) {
            return;
        }

        CourseTrainAndChapterEn courseTrainAndChapterEn = mDelegate.getTrainAndChapter();
        if (courseTrainAndChapterEn == null) {
            return;
        }
        //默认值不显示该提示信息
        sameCourseView.setVisibility(View.GONE);
        final CourseChallengeEn challenge = courseTrainAndChapterEn.pass_way;
        // Without an exam config or quiz, the name text is not updated, but the status section
        // below still runs.
        if (challenge != null && challenge.hasExamConfig() && challenge.getQuiz() != null) {
            examNameView.setText("《" + challenge.getQuiz().name + "》");
            final CourseInfoEn info = mDelegate.getCourseInfo2();
            // The tip appears only when completion does not need updating and the course was
            // completed in another plan.
            if (info != null && !info.need_update_complete_status && info.completed_in_plan != null) {
                //显示提示信息
                sameCourseView.setVisibility(View.VISIBLE);
                String completeTipPrefix = mActivity.getString(R.string.already_exam_in_another_plan);
                // The spans cover only the appended link text. Example: a 10-char prefix and a
                // 4-char link color and link the range 10 to 14.
                String completeTipUnderLine = completeTipPrefix + mActivity.getString(R.string.click_view);
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                sameCourseView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString spannableString = new SpannableString(completeTipUnderLine);
                spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), completeTipPrefix.length(), completeTipUnderLine.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Passes the quiz id and name, the solution id, and the other plan's id
                        // and name, all read from the objects captured at refresh time.
                        ExamDetailActivity.launch((Context) mActivity, String.valueOf(challenge.getQuiz().id), challenge.getQuiz().name, Long.toString(info.getSolution_id()), info.completed_in_plan.getId(), info.completed_in_plan.getName());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // ClickableSpan underlines by default; this keeps the link as color only.
                        ds.setUnderlineText(false);//去掉下划线
                        ds.clearShadowLayer();
                    }
                }, completeTipPrefix.length(), completeTipUnderLine.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sameCourseView.setText(spannableString);
            }
        }

        // A new holder is built on each refresh, and challenge may be null here.
        ValidStatusHolder validStatusHolder = new ValidStatusHolder(rootView);
        validStatusHolder.updateValidStatus(getContext(), challenge, true);
        validStatusHolder.setStatusImages(challenge, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed,
                R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);
        // The unchecked marker shows only when the read state equals READ_STATE_EXAM_UNCHECKED.
        validStatusHolder.showUnchecked(challenge != null && challenge.getRead_state() == CourseChallengeEn.READ_STATE_EXAM_UNCHECKED);
    }

    /**
     * The host supplies the exam data; no click callback is needed because the link launches the
     * activity directly.
     */
    public interface ExamDelegate{
        CourseTrainAndChapterEn getTrainAndChapter();

        CourseInfoEn getCourseInfo2();
    }
}
