/*
 * Models one learning task shown on the home screen and counts down its time to start and then to
 * expiry while it is registered. registerDataChange adds the task as a listener of the
 * ActivityTimerManager obtained for the activity, keyed by getKey. Each timeMinus call takes one
 * from the begin countdown first, then from the expiry countdown, and once both are zero it marks
 * the task failed. Every call, changed or not, is reported to the stored HomeTaskCallback.
 * unRegisterDataChange must be called with the same activity when the view is unbound or
 * destroyed.
 */
package com.jalvidor.base.ui.home.entity;

import android.app.Activity;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.course.timer.ActivityTimerManager;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

public class HomeTaskEn extends ValidEn implements ActivityTimerManager.TimeListener {

    // 任务类型
    public final static String TASK_SOURCE_ELECTIVE = "elective";
    public final static String TASK_SOURCE_TRAINING = "training";
    public final static String TASK_SOURCE_EXCHANGE = "exchange";
    public final static String TASK_SOURCE_PERSONAL = "personal";


    public final static String ITEM_TYPE_COURSE = "course";
    public final static String ITEM_TYPE_EXAM = "exam";
    public final static String ITEM_TYPE_TRAINING = "trainingClass";
    public final static String ITEM_TYPE_QUIZ = "quiz";
    public final static String ITEM_TYPE_SOLUTION = "solution";
    /**
     * Values for pass_state; the only one this class assigns itself is PASS_STATE_FAILED.
     */
    public static final int PASS_STATE_DOING = 1;
    public static final int PASS_STATE_DONE = 2;
    public static final int PASS_STATE_FAILED = 4;
    public String guid;
    public String item_img_url;
    public String action_type;
    private Plan plan;
    public String item_type; // 任务类型
    public int item_id;
    public String item_name;
    public String start_time; // 开始时间
    public String end_time;// 截至时间
    public boolean is_fail; // 是否学习失败
    public boolean is_new;
    public HomeProgressEn speed_progress_info;
    public String task_source;
    public String solution_id;

    public boolean is_elective;

    /**
     * Seconds per the notes; timeMinus lowers each by one per call and never below zero.
     */
    int to_begin_seconds; // 距离开始时间
    int to_expire_seconds;// 距离结束时间

    int pass_state;// 通过情况 1 进行中 2 已完成 4 失败，补考

    /**
     * Set by registerDataChange and called at the end of every timeMinus.
     */
    HomeTaskCallback mHomeTaskInterface;

    public HomeTaskEn() {

    }

    /**
     * Creates an empty Plan on first read, so getKey can always call getId on it.
     */
    public Plan getPlan() {
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public int getPass_state() {
        return pass_state;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getItem_img_url() {
        return item_img_url;
    }

    public void setItem_img_url(String item_img_url) {
        this.item_img_url = item_img_url;
    }

    public int getTo_begin_seconds() {
        return to_begin_seconds;
    }

    public void setTo_begin_seconds(int to_begin_seconds) {
        this.to_begin_seconds = to_begin_seconds;
    }

    public int getTo_expire_seconds() {
        return to_expire_seconds;
    }

    public void setTo_expire_seconds(int to_expire_seconds) {
        this.to_expire_seconds = to_expire_seconds;
    }

    @Override
    public void timeMinus(long t) {
        // The argument t is not used; each call counts as one. With begin 2 and expire 5, two
        // calls reach 0 and 5, five more reach 0 and 0, and the eighth call marks failure.
        if (to_begin_seconds > 0) {
            to_begin_seconds--;
        } else if (to_expire_seconds > 0) {
            to_expire_seconds--;
        } else {
            // Once both countdowns are zero, every further call reapplies the failed state:
            // courses and other types get the retry message in guid, while training classes get
            // action_type sign instead.
            if (ITEM_TYPE_COURSE.equals(item_type)) {
                setGuid(ElnApplication.getInstance().getString(R.string.pity_retry_challenge));
                setPass_state(PASS_STATE_FAILED);// 补考

            } else if (ITEM_TYPE_TRAINING.equals(item_type)) {
                action_type = "sign";// 打卡
                setPass_state(PASS_STATE_FAILED);// 补考，
            } else {
                setGuid(ElnApplication.getInstance().getString(R.string.pity_retry_challenge));
                setPass_state(PASS_STATE_FAILED);// 补考
            }
        }
        // Fires on plain countdown steps too, so the callback sees every change.
        mHomeTaskInterface.onTaskChanged(this);
    }

    /**
     * @注意 当解绑或者activity销毁时 调用 unRegisterDataChange(activity) ；
     */
    public void registerDataChange(Activity activity, HomeTaskCallback homeTaskCallback) {
        // Only a task with time left on either countdown joins the timer; re-registering one with
        // both at zero detaches it instead.
        if (getTo_begin_seconds() > 0 || getTo_expire_seconds() > 0) {
            ActivityTimerManager.getInstance(activity).start();
            ActivityTimerManager.getInstance(activity).addListener(getKey(), this);
            // The latest callback replaces any earlier one, since the task holds only one.
            if (mHomeTaskInterface != homeTaskCallback) {
                mHomeTaskInterface = homeTaskCallback;
            }
        } else {
            unRegisterDataChange(activity);
        }
    }

    /**
     * 解绑定时器
     */
    public void unRegisterDataChange(Activity activity) {
        // Removal goes by getKey, so item_id, item_type and the plan id must be unchanged since
        // registration or the listener stays attached.
        ActivityTimerManager.getInstance(activity).removeListener(getKey());
    }

    /**
     * 取得唯一的Key
     */
    public String getKey() {
        // Plain string concatenation of the three parts; item_id 12, item_type course and plan id
        // 3 give 12course3.
        return item_id + item_type + getPlan().getId();
    }


    /**
     * Receives the task after every timeMinus call.
     */
    public interface HomeTaskCallback {
        public void onTaskChanged(HomeTaskEn homeTaskEn);
    }

}
