/*
 * Shows a training pass's rewards and a sentence describing what the pass requires, built from the
 * pass config's learning type and pass type. When the course was already completed in another
 * plan, a tappable link to that plan replaces the sentence. The host activity is the delegate:
 * onAttach casts it and onDetach clears it. refresh runs once from initViews during onCreateView,
 * is public so the host can call it again, and returns at once when no delegate is set.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

public class CourseTrainFragment extends BaseFragment<CourseTrainFragment.CourseTrainDelegate> {

    private TextView trainModeView          = null;//学习配置
    private TextView rewardView             = null;//奖励

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_train, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        trainModeView = (TextView) view.findViewById(R.id.tv_train_mode); // 培训模式
        rewardView = (TextView) view.findViewById(R.id.tv_train_reward); // 奖励信息
        refresh();
    }

    /**
     * Rewards are drawn before the mode text, so they also appear in the completed-elsewhere case.
     */
    public void refresh() {
        if(mDelegate==null) {
            return;
        }
        showRewards(); //奖励
        showTrainMode();
    }

    //奖励展示
    private void showRewards() {
        // Each non-zero amount becomes an orange number plus its label, and a zero coin or exp
        // amount is left out. The train info and its pass config are used without null checks.
        rewardView.setText("");
        if (mDelegate.getCourseTrainInfo().getPass_way().getReward_coin() != 0) {
            String goldStr = mDelegate.getCourseTrainInfo().getPass_way().getReward_coin() + "";
            SpannableString goldSS = new SpannableString(goldStr);
            goldSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, goldSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(goldSS);
            rewardView.append(getString(R.string.text_gold));
            // The spaces separate the coin part from an exp part that may follow.
            rewardView.append("   ");
        }
        if (mDelegate.getCourseTrainInfo().getPass_way().getReward_exp() != 0) {
            String expStr = mDelegate.getCourseTrainInfo().getPass_way().getReward_exp() + "";
            SpannableString expSS = new SpannableString(expStr);
            expSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, expSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(expSS);
            rewardView.append(getString(R.string.experience));
        }
    }

    //培训模式的配置信息
    private void showTrainMode() {
        //如果在计划内已经培训过 特殊显示
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // Applies when completion need not be updated and a completed plan exists; the link
        // replaces the mode text and the method returns.
        if (courseInfo != null && !courseInfo.need_update_complete_status && courseInfo.completed_in_plan != null) {
            String headText = mActivity.getString(R.string.already_done_in_another_plan);
            String text = headText + mActivity.getString(R.string.click_view);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            trainModeView.setMovementMethod(LinkMovementMethod.getInstance());//响应链接事件需打开
            SpannableString spanableInfo = new SpannableString(text);
            // The colour and the click span cover only the click_view part, from the end of
            // headText to the end of the text.
            spanableInfo.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), headText.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {

                    ds.setUnderlineText(false);//去掉下划线
                    ds.clearShadowLayer();//去掉阴影

                }

                @Override
                public void onClick(View widget) {
                    // Re-read at tap time so the link uses the delegate's current course info.
                    CourseInfoEn courseInfo = mDelegate.getCourseInfo();
                    // 跳转已经完成的计划内
                    if (courseInfo != null && courseInfo.completed_in_plan != null) {
                        CourseDetailActivity.start(mActivity, courseInfo.completed_in_plan.getId(), courseInfo.getCourse_id());
                    }
                }
            }, headText.length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            trainModeView.setText(spanableInfo);
            return;
        }

        int learningType = mDelegate.getCourseTrainInfo().pass_way.getLearning_type();
        int state = mDelegate.getCourseTrainInfo().pass_way.getPass_type();
        // num also picks the plural forms below; total appears only in the "num/total" count.
        final int num =  mDelegate.getCourseTrainInfo().getPass_way().getFinish_learn_num();
        final int total = mDelegate.getCourseTrainInfo().getPass_way().getTotal_learn_num();
        SpannableString times = new SpannableString(num+"/"+total);
        times.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)),0, times.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString once = new SpannableString("1");
        once.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)),0, once.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Pass type 4, any learning type other than 1 or 2, and any other pass type all set no
        // text. The view then keeps what it had from the layout or an earlier refresh.
        if(state==4){
            return;
        }
        // Learning type 1: pass type 1 uses the review prefix, while types 3 and 2 use the finish
        // prefix with different plurals. Example: num 3, total 10, learning type 1 and pass type 1
        // give the review text, then "3/10", then the plural for 3.
        if(learningType == 1){
            //循序渐进
            if(state==1){
                trainModeView.setText(R.string.review);
                trainModeView.append(times);
                trainModeView.append(getResources().getQuantityString(R.plurals.time_course_power_knowledge,num));
            }else if (state == 3){
                trainModeView.setText(R.string.finish);
                trainModeView.append(times);
                trainModeView.append(getResources().getQuantityString(R.plurals.time_scene_train_power_knowledge,num));
            }else if(state==2){
                trainModeView.setText(R.string.finish);
                trainModeView.append(times);
                trainModeView.append(getResources().getQuantityString(R.plurals.time_exercise_practice_power_knowledge,num));
            }
        } else if (learningType == 2) {
            //每天打卡
            if (state == 1) {
                // Learning type 2 lines read: continuous prefix, "num/total", a per-day plural for
                // num, then an orange "1" and a plural for quantity 1. Pass types 1, 3 and 2
                // differ only in those two plurals.
                trainModeView.setText(R.string.continous);
                trainModeView.append(times);
                trainModeView.append(getResources().getQuantityString(R.plurals.day_everyday_review,num));
                trainModeView.append(once);
                trainModeView.append(getResources().getQuantityString(R.plurals.ci_course,1));
            } else if (state == 3) {
                trainModeView.setText(R.string.continous);
                trainModeView.append(times);
                trainModeView.append(getResources().getQuantityString(R.plurals.day_everyday_go,num));
                trainModeView.append(once);
                trainModeView.append(getResources().getQuantityString(R.plurals.ci_scene_practice,1));
            } else if (state == 2) {
                trainModeView.setText(R.string.continous);
                trainModeView.append(times);
                trainModeView.append(getResources().getQuantityString(R.plurals.day_everyday_go,num));
                trainModeView.append(once);
                trainModeView.append(getResources().getQuantityString(R.plurals.ci_exercise_practice,1));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CourseTrainDelegate; otherwise attaching fails with
            // a ClassCastException naming the activity.
            mDelegate = (CourseTrainDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so refresh becomes a no-op after detach.
        mDelegate = null;
    }

    /**
     * Supplies the train info holding the pass config, and the course info checked for completion
     * in another plan.
     */
    public interface CourseTrainDelegate {
        CourseTrainAndChapterEn getCourseTrainInfo();

        CourseInfoEn getCourseInfo();


    }
}
