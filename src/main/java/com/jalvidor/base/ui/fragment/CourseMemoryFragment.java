/*
 * Displays a memory course's pass rules: reward and progress text, the study content in a child
 * web fragment once study is finished, and a two-stage countdown of seconds until the pass can
 * begin and then until it expires. The countdown state (toBeginSeconds, toExpireSeconds,
 * countdownPhase, lastPauseTime) is shared by refresh, the tick handler and onPause. refresh
 * reloads the seconds from the delegate's pass config, subtracts the time spent paused, and starts
 * a chain of one-second Handler ticks. onPause stops the chain and writes the remaining seconds
 * back into the config, so the next refresh resumes from them. Every result goes out through the
 * delegate callbacks.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

public class CourseMemoryFragment extends BaseFragment<CourseMemoryFragment.CourseMemoryDelegate> {
    private final int initialMode = 1;
    private TextView        trainModeView         = null;//学习配置
    private TextView        rewardView          = null;//奖励

    private View practiceEntry          = null;//练习入口
    private H5MemoryWebFragment   webFragment         = null;//学习内容展示 webview
    private FrameLayout courseMemoryTextContent      = null; //记忆文字展示模块
    private LinearLayout courseMemoryTitleContent      = null; //记忆标题展示模块
    /**
     * Seconds, counted down one per tick while countdownPhase is 0; reloaded from the config's
     * to_begin in refresh and saved back in onPause.
     */
    private long toBeginSeconds; //进入后测计时模式 剩余可点击开始时间
    /**
     * Seconds, counted down one per tick while countdownPhase is 1; updateCountdown also reduces
     * it when the paused period runs past the begin countdown.
     */
    private long toExpireSeconds; // 剩余失效时间

    /**
     * Each message with what == 1 is one tick, and a tick that is not the last posts the next one
     * 1000 ms later. One chain therefore runs until cancelTick removes the pending message. Built
     * with the no-argument Handler constructor, it runs on the thread that created the fragment.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment has no activity the tick is dropped and nothing is rescheduled, so
            // the chain ends.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                // Trace with toBeginSeconds = 2: the first two ticks report 2 then 1, and the
                // third finds 0, calls onBeginTimeout and switches to phase 1.
                if (countdownPhase == 0) {//开始前倒计时
                    if (toBeginSeconds <= 0) {
                        cancelTick();
                        mDelegate.onBeginTimeout();
                        // No tick is posted after the switch, so the expiry countdown only
                        // advances once startCountdown posts a new tick.
                        countdownPhase = 1;
                    } else {
                        // The value is reported before the decrement, so the delegate sees the
                        // current remaining seconds.
                        dispatchPassState( (int) toBeginSeconds, countdownPhase);
                        scheduleTick(1000);
                        toBeginSeconds -= 1;
                    }
                } else if (countdownPhase == 1) {//失效倒计时
                    // On expiry the delegate gets phase 2 with 0 seconds, and onBeginTimeout is
                    // called a second time.
                    if (toExpireSeconds <= 0) {
                        cancelTick();
                        dispatchPassState(0,  2);
                        mDelegate.onBeginTimeout();
                    } else {
                        dispatchPassState((int) toExpireSeconds, countdownPhase);
                        scheduleTick(1000);
                        toExpireSeconds -= 1;
                    }
                }
            }
        }
    }

    /**
     * 0 while waiting to begin and 1 while waiting to expire; refresh chooses it from the config's
     * to_begin.
     */
    private int countdownPhase; //当前的倒计时状态
    private CountdownHandler ticker = new CountdownHandler();

    /**
     * Stays 0 until the first onPause, so the first refresh makes no elapsed-time correction.
     */
    private long lastPauseTime; //上次退出界面 毫秒数


    public CourseMemoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_memory, container, false);
        // After recreation the child fragment manager restores the web fragment in the same
        // container, so a new one is created and added only when none is found.
        webFragment = (H5MemoryWebFragment) getChildFragmentManager().findFragmentById(R.id.lpji_tu);
        courseMemoryTextContent = (FrameLayout) view.findViewById(R.id.lpji_tu);
        courseMemoryTitleContent = (LinearLayout) view.findViewById(R.id.ll_memory_title);
        if (webFragment == null) {
            // The delegate and its pass config must already be non-null here; refresh checks
            // these, but onCreateView does not.
            webFragment = H5MemoryWebFragment.newInstance(mDelegate.getCourseTrainInfo3().getPass_way().getLast_point());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.lpji_tu, webFragment)
                    .commit();
        }

        practiceEntry = view.findViewById(R.id.lpji_dialog);
        practiceEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The practice entry only opens a confirm dialog with the memory outline text.
                ConfirmDialog.show(getActivity(), getString(R.string.memory_outline), getString(R.string.memory_practice_content), getString(R.string.confirm));
            }
        });
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        trainModeView = (TextView) view.findViewById(R.id.tv_train_mode); //学习配置
        rewardView = (TextView) view.findViewById(R.id.tv_train_reward     ); //奖励
    }

    //刷新状态
    private void updatePassStateIfNeeded() {
        // The delegate decides on each refresh whether the pass state is pushed again.
        if (mDelegate.needsPassStateUpdate()) {
            updatePassState();
        }
    }

    //奖励展示
    private void showRewards() {
        // Clears the text, then appends each non-zero reward as an orange number followed by its
        // label; a zero coin or exp amount is left out entirely. Example: coin 5 and exp 20 give
        // "5" + gold label + three spaces + "20" + experience label.
        rewardView.setText("");
        if (mDelegate.getCourseTrainInfo3().getPass_way().getReward_coin() != 0) {
            String goldStr = mDelegate.getCourseTrainInfo3().getPass_way().getReward_coin() + "";
            SpannableString goldSS = new SpannableString(goldStr);
            goldSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, goldSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(goldSS);
            rewardView.append(getString(R.string.text_gold));
            // The spaces separate the coin part from an exp part that may follow.
            rewardView.append("   ");
        }
        if (mDelegate.getCourseTrainInfo3().getPass_way().getReward_exp() != 0) {
            String expStr = mDelegate.getCourseTrainInfo3().getPass_way().getReward_exp() + "";
            SpannableString expSS = new SpannableString(expStr);
            expSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, expSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(expSS);
            rewardView.append(getString(R.string.experience));
        }
    }

    //学习进度展示
    private void showLearnProgress() {
        // Builds the progress line from fixed strings plus an orange "finished/total" count. With
        // 2 of 5 done it shows "2/5" followed by the plural form for 2.
        final int num =  mDelegate.getCourseTrainInfo3().getPass_way().getFinish_learn_num();
        final int total = mDelegate.getCourseTrainInfo3().getPass_way().getTotal_learn_num();
        SpannableString memoryTimeDot = new SpannableString(getString(R.string.memory_time_dot));
        memoryTimeDot.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)),0, memoryTimeDot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString times = new SpannableString(num+"/"+total);
        times.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)),0, times.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        trainModeView.setText(R.string.an_zhao);
        trainModeView.append(memoryTimeDot);
        trainModeView.append(getString(R.string.going_on));
        trainModeView.append(times);
        // The plural form is chosen by the finished count, not by the total.
        trainModeView.append(getResources().getQuantityString(R.plurals.time_learn, num));
    }

    //更新计划完成状态
    void updatePassState() {
        // Reports 0 seconds with phase 2 for a failed pass, 4 for a complete one, and 3 for any
        // other state.
        int passState = mDelegate.getCourseTrainInfo3().pass_way.getPass_state();
        if (passState == CourseChallengeEn.PASS_STATE_FAILED) {
            dispatchPassState(0, 2);
        } else if (passState == CourseChallengeEn.PASS_STATE_COMPLETE) {
            dispatchPassState(0, 4);
        } else {
            dispatchPassState(0, 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the saved seconds and restarts the ticks that onPause
        // stopped.
        refresh();
    }

    /**
     * Returns before touching any view or the countdown if the delegate, its train info or its
     * pass config is null.
     */
    public void refresh() {
        if (mDelegate == null) {
            return;
        }

        CourseTrainAndChapterEn courseTrainInfo = mDelegate.getCourseTrainInfo3(); //课程配置信息

        if (courseTrainInfo == null) {
            return;
        }

        final CourseChallengeEn courseConfig = courseTrainInfo.getPass_way();

        if (courseConfig == null) {
            return;
        }

        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // When the course is already finished in another plan and no completion update is pending,
        // the content is hidden and the link text is shown. The early return leaves the countdown
        // unstarted.
        if (courseInfo != null && !courseInfo.need_update_complete_status && courseInfo.completed_in_plan != null) {
            //在其他计划中已经学习, 不显示相关内容
            practiceEntry.setVisibility(View.GONE);
            courseMemoryTextContent.setVisibility(View.GONE);
            courseMemoryTitleContent.setVisibility(View.GONE);
            String headText = mActivity.getString(R.string.already_done_in_another_plan);
            String text = headText + mActivity.getString(R.string.click_view);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            trainModeView.setMovementMethod(LinkMovementMethod.getInstance());//响应链接事件需打开
            SpannableString spanableInfo = new SpannableString(text);
            // The colour and the click span both cover only the click_view part, from the end of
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
                    // Course info is re-read at tap time, so the link follows the delegate's
                    // current data rather than the data at refresh.
                    CourseInfoEn courseInfo = mDelegate.getCourseInfo();
                    // 跳转已经完成的计划内
                    if (courseInfo != null && courseInfo.completed_in_plan != null) {
                        CourseDetailActivity.start(mActivity, courseInfo.completed_in_plan.getId(), courseInfo.getCourse_id());
                    }
                }
            }, headText.length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            trainModeView.setText(spanableInfo);
            showRewards();
            return;
        }
        // Example: to_begin 0 and to_expire 300 give phase 1, so the first tick starts counting
        // down expiry from 300.
        countdownPhase = courseConfig.getTo_begin() > 0 ? 0 : 1;
        // Because onPause wrote the remaining seconds into the config, these are the values at the
        // last pause; updateCountdown then corrects them.
        toBeginSeconds = courseConfig.getTo_begin();
        toExpireSeconds = courseConfig.getTo_expire();

        // The web content and practice entry appear only once study is finished. The web fragment
        // then gets the latest last point before it reloads.
        if(!courseConfig.hasFinishStudy()) {
            practiceEntry.setVisibility(View.GONE);
            courseMemoryTextContent.setVisibility(View.GONE);
            courseMemoryTitleContent.setVisibility(View.GONE);
        } else{
            practiceEntry.setVisibility(View.VISIBLE);
            courseMemoryTextContent.setVisibility(View.VISIBLE);
            courseMemoryTitleContent.setVisibility(View.VISIBLE);
            webFragment.setLastPoint(mDelegate.getCourseTrainInfo3().getPass_way().getLast_point());
            webFragment.refreshView();
        }

        showRewards(); //奖励
        showLearnProgress();//学习进度展示
        // Order matters: elapsed time is subtracted before startCountdown posts the first tick, so
        // the first reported value already covers the time away.
        updatePassStateIfNeeded();
        updateCountdown();
        startCountdown();
    }

    /**
     * Subtracts the whole seconds passed since the last pause, first from the begin countdown and
     * any remainder from the expiry countdown. Example: toBegin 10, toExpire 100 and 25 s away; 25
     * exceeds 10, so toExpire becomes 100 - 15 = 85 and toBegin becomes 0. countdownPhase stays 0,
     * so the next tick performs the switch to phase 1.
     */
    private void updateCountdown() {
        if (toBeginSeconds > 0 || toExpireSeconds > 0) {
            long time = System.currentTimeMillis();
            if (lastPauseTime > 0) {
                // Integer division drops partial seconds.
                long passedSeconds = (time - lastPauseTime) / 1000;
                if (toBeginSeconds > 0) {
                    if (toBeginSeconds >= passedSeconds) {
                        toBeginSeconds -= passedSeconds;
                    } else {
                        toExpireSeconds -= (passedSeconds - toBeginSeconds);
                        toBeginSeconds = 0;
                        // Marking the config as failed here also makes startCountdown return
                        // without ticking.
                        if (toExpireSeconds <= 0) {
                            // 倒计时直接结束 计划结束
                            mDelegate.getCourseTrainInfo3().getPass_way().setPass_state(CourseChallengeEn.PASS_STATE_FAILED);
                            dispatchPassState(0, 2);
                        }
                    }
                } else {
                    // Phase 1 only: all the elapsed time comes off the expiry countdown.
                    toExpireSeconds -= passedSeconds;
                    if (toExpireSeconds <= 0) {
                        mDelegate.getCourseTrainInfo3().getPass_way().setPass_state(CourseChallengeEn.PASS_STATE_FAILED);
                        dispatchPassState(0, 2);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks are cancelled first so none fires while the fragment is paused.
        cancelTick();
        lastPauseTime = System.currentTimeMillis();
        // Unlike refresh, this uses mDelegate without a null check.
        CourseTrainAndChapterEn courseTrainInfo = mDelegate.getCourseTrainInfo3(); //课程配置信息
        if (courseTrainInfo == null) {
            return;
        }

        final CourseChallengeEn courseConfig = courseTrainInfo.getPass_way();
        if (courseConfig == null) {
            return;
        }

        // Saved so the next refresh reloads these values instead of the config's earlier ones.
        courseConfig.setTo_begin(toBeginSeconds);
        courseConfig.setTo_expire(toExpireSeconds);
    }

    @Override
    public void onDestroy() {
        // Removes any pending tick so no delegate call happens after destruction.
        cancelTick();
        super.onDestroy();
    }

    /**
     * Implemented by the host. onPassStateChanged receives the seconds and phase codes,
     * onCountdownTick the begin seconds when ticking starts, and onBeginTimeout the end of either
     * phase.
     */
    public static interface CourseMemoryDelegate {
        CourseTrainAndChapterEn getCourseTrainInfo3();

        boolean needsPassStateUpdate();

        void onPassStateChanged(int seconds, int phase);

        void onCountdownTick(int countdown);

        void onBeginTimeout();

        CourseInfoEn getCourseInfo();
    }

    /**
     * The guard reads the config's stored to_begin and to_expire, not the fields that
     * updateCountdown adjusted. It skips ticking when the pass has failed or both values are zero
     * or less.
     */
    public void startCountdown() {
        if (mDelegate.getCourseTrainInfo3().getPass_way().getPass_state() == CourseChallengeEn.PASS_STATE_FAILED ||
                (mDelegate.getCourseTrainInfo3().getPass_way().getTo_begin() <= 0 &&
                        mDelegate.getCourseTrainInfo3().getPass_way().getTo_expire() <= 0)) {
            return;
        }
        // Cancelling first keeps repeated refreshes from running two tick chains at once.
        cancelTick();

        // A delay of 0 makes the first tick run as soon as the message queue reaches it.
        scheduleTick(0);
        // Reports toBeginSeconds even when phase 1 is active, where it is 0 or less.
        dispatchCountdown( (int)toBeginSeconds);
    }

    private void scheduleTick(int ms) {
        Message message = new Message();
        message.what = 1;
        // The what value of 1 matches the handler's check and cancelTick's removal.
        ticker.sendMessageDelayed(message, ms);
    }

    public void cancelTick() {
        ticker.removeMessages(1);
    }


    private void dispatchPassState(int passOpenSeconds, int countdownPhase) {
        mDelegate.onPassStateChanged(passOpenSeconds, countdownPhase);
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits; 3725 gives 1, 2
     * and 5, so "01:02:05". Hours of 100 or more print with three or more digits.
     */
    public static String formatSeconds(int seconds) {
        int h = seconds / 3600;
        seconds = seconds % 3600;
        int m = seconds / 60;
        seconds = seconds % 60;
        return padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(seconds);
    }

    /**
     * Only a one-character result is padded, so 7 becomes "07" and -5 stays "-5".
     */
    public static String padTwoDigits(int digit) {
        String s = Integer.toString(digit);
        if (s.length() < 2) {
            return "0" + s;
        }
        return s;
    }

    public void dispatchCountdown(int countdown) {
        // Null-checked, unlike dispatchPassState, which calls the delegate directly.
        if (mDelegate != null) {
            mDelegate.onCountdownTick(countdown);
        }
    }
}
