/*
 * Shows the rule for a study pass: a fixed line asking to finish one course and, when the
 * delegate's pass config has no actual pass configuration, a reward line with credit, coin and
 * experience. The text is built once, when initViews calls refresh during onCreateView. onResume
 * does not refresh, so later changes need an explicit refresh call. onDetach clears the delegate,
 * after which refresh returns immediately.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

public class CourseStudyFragment extends BaseFragment<CourseStudyFragment.CourseStudyDelegate> {

    private TextView passModeView = null;//学习配置
    private LinearLayout rewardLayout = null;
    private TextView rewardView = null;//奖励

    /**
     * Creates a new instance of this fragment.
     *
     * @return CourseStudyFragment.
     */
    public static CourseStudyFragment newInstance() {
        // Takes no arguments.
        CourseStudyFragment fragment = new CourseStudyFragment();
        return fragment;
    }

    public CourseStudyFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_study, container, false);
        initViews(view);
        return view;
    }

    void initViews(View view) {
        passModeView = (TextView) view.findViewById(R.id.tv_pass_mode); //学习配置
        // The count is fixed at "1" and coloured orange, and the plural form is chosen for
        // quantity 1.
        SpannableString times = new SpannableString("1");
        times.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)),0, times.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passModeView.setText(R.string.need_to_finish_learn);
        passModeView.append(times);
        passModeView.append(getResources().getQuantityString(R.plurals.time_course,1));
        rewardLayout = (LinearLayout) view.findViewById(R.id.ll_study_reward);
        rewardView = (TextView) view.findViewById(R.id.tv_study_reward);
        // Runs after every view field is assigned, because refresh and showRewards use them.
        refresh();

    }

    /**
     * The reward layout is only ever made visible here; when a real pass config exists, the layout
     * is left as inflated.
     */
    public void refresh() {
        if (mDelegate == null) {
            return;
        }

        CourseTrainAndChapterEn courseTrainInfo = mDelegate.getCourseTrainInfo2(); //课程配置信息
        if (courseTrainInfo == null ||
                courseTrainInfo.pass_way == null ||
                courseTrainInfo.pass_way.hasPassConfig()) {
            //有实际配置时不显示
            return;
        } else {
            //显示规则配置
            rewardLayout.setVisibility(View.VISIBLE);
            showRewards(); //奖励
        }
    }

    /**
     * Credit appears only when non-zero, but coin and experience are always appended and show 0
     * when zero.
     */
    private void showRewards() {
        rewardView.setText("");
        double credit = mDelegate.getCourseTrainInfo2().getPass_way().getReward_credit();
        if (credit != 0) {
            // Whole credits print without a decimal: 2.0 prints "2", while 2.5 exceeds its int
            // part 2 and prints "2.5".
            int creditInt = (int) credit;
            String creditStr;
            if(credit > creditInt){
                creditStr = credit+"";
            }else{
                creditStr = creditInt+"";
            }

            SpannableString creditSS = new SpannableString( creditStr + "");
            creditSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, creditSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(creditSS);
            rewardView.append(getString(R.string.text_credit));
            rewardView.append("   ");
        }
        String goldStr = mDelegate.getCourseTrainInfo2().getPass_way().getReward_coin() + "";
        SpannableString goldSS = new SpannableString(goldStr);
        goldSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, goldSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardView.append(goldSS);
        rewardView.append(getString(R.string.text_gold));
        rewardView.append("   ");
        String expStr = mDelegate.getCourseTrainInfo2().getPass_way().getReward_exp() + "";
        SpannableString expSS = new SpannableString(expStr);
        expSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, expSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardView.append(expSS);
        rewardView.append(getString(R.string.experience));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so refresh returns early once the fragment is detached.
        mDelegate = null;
    }

    public static interface CourseStudyDelegate {
        /**
         * Supplies the train info whose pass config drives the reward line.
         */
        CourseTrainAndChapterEn getCourseTrainInfo2();
    }
}
