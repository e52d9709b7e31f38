/*
 * Shows one training plan's detail screen: it loads the plan by id, fills four fragments and a
 * bottom action button from the result, and handles apply, cancel and QR-code sign-in actions.
 * Requests go out through the ApiDataManager, and their answers come back through apiCallback,
 * which is registered as an observer in initViews and removed in onDestroy. Each answer is matched
 * against courseId or the cached plan's plan_id before it is used. The cached TrainingCourseEn is
 * the single state shared with the fragments, which read it back through getCourse(). Every
 * successful load or refresh reruns showContent, which rebuilds the fragments and the button from
 * that state.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.location.LocationInfo;
import com.jalvidor.base.common.location.LocationListener;
import com.jalvidor.base.common.location.LocationManager;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.TrainApplyEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.TrainingCourseBaseFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseContactFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseIntroduceFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseNodeFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseStaffFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

/**
 * Acts as the scroll view's refresh listener and as the CourseDelegate the fragments call for
 * getCourse, reload and setProgressVisible.
 */
public class TrainingCourseDetailActivity extends TitlebarActivity implements View.OnClickListener,
        XScrollView.IXScrollViewListener, TrainingCourseBaseFragment.CourseDelegate {
    private EmptyEmbeddedContainer emptyContainer;
    private FragmentManager fragmentManager;
    private XScrollView scrollView;
    private TrainingCourseIntroduceFragment introduceFragment;
    private TrainingCourseContactFragment contactFragment;
    private TrainingCourseStaffFragment staffFragment;
    private TrainingCourseNodeFragment nodeFragment;

    /**
     * Plan id from the launching intent; detail responses whose planId differs from it are
     * ignored.
     */
    private String courseId;
    /**
     * When true, each successful detail load starts a location-based sign-in; it is cleared once a
     * matching sign response arrives.
     */
    private boolean isQrcode = false;
    private Button viewTrainButton = null;
    private FrameLayout registerLayout = null;
    private LinearLayout trainLayout = null;

    /**
     * Last plan data received, or restored from saved state; null until the first successful load.
     */
    private TrainingCourseEn trainingCourse;

    public static void start(Context context, String id) {
        start(context, id, false);
    }

    /**
     * The "id" and "qrcode" extra keys must match those read in onResolveIntent; qr=true makes the
     * screen sign in as soon as the plan loads.
     */
    public static void start(Context context, String id, boolean qr) {
        Intent intent = new Intent(context, TrainingCourseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("qrcode", qr);
        context.startActivity(intent);
    }

    /**
     * Decides whether an evaluation target belongs to this screen: a "plan" target must equal
     * plan_id, and an "o2o" target must equal one of the training_courses ids. Example: id 42 with
     * type "o2o" matches when some item has course_id 42.
     */
    private boolean isMatchingPlanOrCourse(long id, String type) {
        if (trainingCourse == null) {
            return false;
        }
        // plan_id is a String, so it is parsed with Long.valueOf before the comparison; a value
        // that is not a decimal number makes that call throw NumberFormatException.
        if (id == Long.valueOf(trainingCourse.plan_id) && type.equals("plan")) {
            return true;
        }
        List<TrainingCourseEn.TrainingCourseItem> coureses = trainingCourse.training_courses;
        if (coureses != null) {
            for (int i = 0; i < coureses.size(); i++) {
                if (id == coureses.get(i).course_id && type.equals("o2o")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the API answers. Each handler filters by plan id first, because every observer
     * receives the answers for any screen that made the request.
     */
    private ApiResponseDispatcher apiCallback = new ApiResponseDispatcher() {
        @Override
        public void respPostEvaluateAdd(boolean isOk, EvaluateEn evaluateEn, String[] feedbackTags, long targetId,
                String targetType) {
            // A new evaluation for this plan or one of its courses reloads the detail so the
            // fragments show it.
            if (isMatchingPlanOrCourse(targetId, targetType)) {
                onRefresh();
            }
        }

        @Override
        public void respGetTrainDetail(boolean ok, TrainingCourseEn trainingEn, boolean quitWhileFail, String planId) {
            // Answers for other plan ids are dropped, as is every answer when courseId or planId
            // is empty.
            if (TextUtils.isEmpty(planId) || TextUtils.isEmpty(courseId) || !planId.equals(courseId)) {
                return;
            }
            // The cached course is replaced on success, or on failure only when a course came
            // back, so a failed load never clears the data the fragments read through getCourse().
            if (ok || trainingEn != null) {
                trainingCourse = trainingEn;
            }
            if (ok) {
                // Stops the pull-to-refresh indicator on both the success and the failure path.
                scrollView.stopRefresh();
                if (trainingCourse != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    showContent();
                    if (isQrcode) {
                        // Runs on every successful load while isQrcode is still set, so each
                        // refresh before a matching sign response arrives starts another sign
                        // attempt.
                        locateForSign();
                    }
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                // 加载失败
                if (quitWhileFail) {
                    // finish() does not end this method, so the steps below still run on the
                    // closing activity.
                    finish();
                }
                scrollView.stopRefresh();
                // If a stale course is still cached, the old content stays visible instead of the
                // retry view.
                if (trainingEn == null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respGetGiveUpTrain(boolean ok, String planId) {
            if (TextUtils.isEmpty(planId) || trainingCourse == null || !planId.equals(trainingCourse.plan_id)) {
                return;
            }
            if (ok) {
                // After giving up, the detail is reloaded so the button and fragments show the new
                // apply state.
                reload();
            }
        }

        @Override
        public void respGetTrainApply(boolean ok, TrainApplyEn en, String planId) {
            // 重置报名按钮
            if (viewTrainButton != null && !viewTrainButton.isEnabled()) {
                // Re-enabled before the plan-id filter: handleButtonAction disables the button
                // when it sends an apply request, and any apply answer, even for another plan,
                // makes it clickable again.
                viewTrainButton.setEnabled(true);
            }
            if (TextUtils.isEmpty(planId) || trainingCourse == null || !planId.equals(trainingCourse.plan_id)) {
                return;
            }
            if (ok) {
                // Only successful answers reach handleApplyResult; on failure the button is just
                // re-enabled.
                handleApplyResult(en);
            }
        }

        @Override
        public void respGetTrainCancelApply(boolean ok, String planId) {
            if (TextUtils.isEmpty(planId) || trainingCourse == null || !planId.equals(trainingCourse.plan_id)) {
                return;
            }
            if (ok) {
                reload();
            }
        }

        @Override
        public void respPostTrainSign(boolean ok, SignResult result, String courseId, String errTip) {
            if (nodeFragment != null) {
                // Forwarded without any plan-id filter; nodeFragment is still null until the first
                // showContent, and then the result is dropped.
                nodeFragment.onSignResult(ok, result, courseId, errTip);
            }
        }

        @Override
        public void respPostQrcodeTrainingClassSign(boolean ok, ResultHolder<SignResult> result) {
            // Hides the overlay shown by submitSignIn for every answer, including answers for
            // other plans.
            setProgressVisible(false);
            // The server echoes the plan id in result.message, and that is how the answer is
            // matched to this screen.
            if (result != null && !TextUtils.isEmpty(result.message) && trainingCourse != null
                && result.message.equals(trainingCourse.plan_id)) {
                // Cleared on any matching answer, success or not, so later reloads do not sign in
                // again.
                isQrcode = false;
                if (ok && result.data != null) {
                    switch (result.data.code) {
                    // Each result code gets its own toast or dialog; only code 0, a successful
                    // sign-in, reloads the detail.
                    case 0:
                        ToastUtil.showToast(activityContext, R.string.sign_success);
                        reload();
                        break;
                    case 1:
                        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(activityContext);
                        builder.setTitle(activityContext.getString(R.string.not_start_sign));
                        builder.setPositiveButton(activityContext.getString(R.string.okay), null);
                        ConfirmDialog dialog = builder.build();
                        TextView text = dialog.getMessageView();
                        // Builds the message as the label followed by the highlighted start time,
                        // then "\n~", then the highlighted end time. For example, start "09:00"
                        // and end "10:00" give label + "09:00\n~10:00"; an empty start omits both
                        // the time and the "\n~".
                        text.setText(R.string.the_sign_time);
                        String time = result.data.start_time;
                        if (!TextUtils.isEmpty(time)) {
                            SpannableString spanString = new SpannableString(time);
                            spanString.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, time.length(), 33);
                            text.append(spanString);
                            text.append("\n~");
                        }
                        time = result.data.end_time;
                        if (!TextUtils.isEmpty(time)) {
                            SpannableString spanString = new SpannableString(time);
                            spanString.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, time.length(), 33);
                            text.append(spanString);
                        }
                        dialog.show();
                        break;
                    case 2:
                        ToastUtil.showToast(activityContext, activityContext.getString(R.string.beyond_the_sign_time));
                        break;
                    case 3:
                        ConfirmDialog.showMessage(activityContext, activityContext.getString(R.string.dlg_title),
                            activityContext.getString(R.string.the_sign_address, result.data.address),
                            activityContext.getString(R.string.okay));
                        if (!TextUtils.isEmpty(result.data.message)) {
                            try {
                                // Only the first comma-separated field of the message is used, and
                                // it is only written to the log.
                                String offset = result.data.message.split(",")[0];
                                FLog.d("sign", "距离:" + offset);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        ToastUtil.showToast(activityContext, activityContext.getString(R.string.tip_repeat_sign));
                        break;
                    case 5:
                        ToastUtil.showToast(activityContext, activityContext.getString(R.string.tip_not_in_scope));
                        break;
                    case 6:
                        // 用户未报名
                        ToastUtil.showToast(activityContext, activityContext.getString(R.string.tip_no_sign_up));
                        break;
                    default:
                        break;
                    }
                } else {
                    ToastUtil.showToast(activityContext, activityContext.getString(R.string.sign_fail_wait_try));
                }
            }
        }
    };

    /**
     * Listens for audit-count changes pushed for a plan id and refetches the detail when the count
     * differs from the cached one.
     */
    private DownloadListener2 updateCallback = new DownloadListener2() {
        @Override
        public void onAuditNumChanged(String id, int auditNum) {
            // The count is only compared once a course has been loaded for the matching id.
            if (id.equals(courseId) && trainingCourse != null && auditNum != trainingCourse.audit_num) {
                loadTrainDetail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, which looks up views by id.
        setContentView(R.layout.activity_training_course_detail_elective);
        setTitle(getString(R.string.title_training_detail));
        // The support FragmentManager is kept for all the fragment transactions in the
        // show*Fragment methods.
        fragmentManager = getSupportFragmentManager();
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        courseId = intent.getStringExtra("id");
        isQrcode = intent.getBooleanExtra("qrcode", false);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // The whole course is saved as a Parcelable, so a recreated activity can draw it without
        // waiting for the network.
        outState.putParcelable("data", trainingCourse);
        outState.putString("id", courseId);
        outState.putBoolean("qrcode", isQrcode);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        trainingCourse = savedInstanceState.getParcelable("data");
        courseId = savedInstanceState.getString("id");
        isQrcode = savedInstanceState.getBoolean("qrcode", false);
    }

    /**
     * Registers both observers before any request is made, so the answer to the first load is not
     * missed.
     */
    private void initViews() {
        appRuntime.addObserver(apiCallback);
        appRuntime.addObserver(updateCallback);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry from the empty view repeats the detail request; the result arrives in
                // respGetTrainDetail.
                loadTrainDetail();
            }
        });
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Only pull-to-refresh is enabled; onLoadMore is left empty.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);

        viewTrainButton = (Button) findViewById(R.id.view_train_btn);
        viewTrainButton.setOnClickListener(this);
        registerLayout = (FrameLayout) findViewById(R.id.layout_register);
        trainLayout = (LinearLayout) findViewById(R.id.ll_train_layout);

        // If a course is already present when this runs, such as one restored from saved state, it
        // is drawn at once; otherwise a loading view is shown and a fetch starts.
        if (trainingCourse == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            loadTrainDetail();
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            showContent();
        }
    }

    /**
     * Requests one location fix; on success it builds the sign payload, and on failure it only
     * shows a toast, so nothing is sent.
     */
    private void locateForSign() {
        LocationManager.getInstance().requestLocation(new LocationListener("SignLocationListener") {
            @Override
            public void onLocationSuccess(LocationInfo info) {
                SignInfoEn en = new SignInfoEn();
                en.setProvince(info.getProvince());
                en.setCity(info.getCity());
                en.setDistrict(info.getDistrict());
                en.setAddress(info.getAddress());
                // Latitude and longitude are sent as strings made with String.valueOf.
                en.setLatitude(String.valueOf(info.getLatitude()));
                en.setLongitude(String.valueOf(info.getLongitude()));
                submitSignIn(en);
            }

            @Override
            public void onLocationFail(int errorCode) {
                // Error code 12 gets its own message; every other code shares the generic
                // location-failure toast.
                if (errorCode == 12) {
                    // The application context is used for the toast because the location answer
                    // may arrive after this activity has gone.
                    ToastUtil.showToast(BaseApplication.getInstance(), R.string.location_fail_authority);
                } else {
                    ToastUtil.showToast(BaseApplication.getInstance(), R.string.location_fail_wait);
                }
            }
        });
    }

    private void submitSignIn(SignInfoEn en) {
        if (en != null) {
            // Shows the loading overlay, which respPostQrcodeTrainingClassSign hides when the
            // answer arrives.
            setProgressVisible(true);
            ApiDataManager apiDataManager = (ApiDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
            // Signs in using courseId from the intent, but the answer is matched against the
            // loaded plan_id.
            apiDataManager.signTrainingClassByQrcode(courseId, en);
        }
    }

    /**
     * Only sends the request; the empty-view state and the content are updated later in
     * respGetTrainDetail.
     */
    private void loadTrainDetail() {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getTrainingClassDetail(courseId);
    }

    /**
     * Reached from asynchronous answers, so it stops if the activity is closing; otherwise it
     * would commit fragment transactions on a dead activity.
     */
    private void showContent() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 刷新头部
        showIntroduceFragment();
        // 刷新联系信息
        showContactFragment();
        // 刷新报名信息
        showRegisterFragment();
        // 显示节点
        showNodeFragment();
        // 显示底部按钮
        updateBottomButton();
    }

    /**
     * The button's tag records which action handleButtonAction runs when it is clicked. Plans with
     * training_status 2 always show the finished state. Otherwise only plan_type 1 shows the
     * button, and other plan types hide the whole bottom area.
     */
    private void updateBottomButton() {
        // The title bar slot is set again on each refresh; setCancelButton is the only place that
        // turns it into the cancel-training entry.
        setTitlebarShowTextOrDrawable(2, 0);
        findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_train).setVisibility(View.VISIBLE);
        viewTrainButton.setVisibility(View.VISIBLE);
        if (trainingCourse.training_status == 2) {
            // 已结束
            viewTrainButton.setBackgroundResource(R.drawable.btn_disable_big);
            viewTrainButton.setText(R.string.over);
            viewTrainButton.setTag(6);
        } else {
            if (trainingCourse.plan_type == 1) {
                // apply_status 3 gets the cancel-training layout; any other status goes through
                // setApplyButton.
                if (trainingCourse.apply_status != 3) {
                    setApplyButton();
                } else {
                    setCancelButton();
                }
            } else {
                findViewById(R.id.bottom_view).setVisibility(View.GONE);
                findViewById(R.id.rl_train).setVisibility(View.GONE);
                viewTrainButton.setVisibility(View.GONE);
            }
        }
    }

    private void setCancelButton() {
        // Shows the training end date on the button; a click with tag 3 only repeats it in a
        // toast.
        viewTrainButton.setText(getString(R.string.registration_finish,
            DateUtils.formatDate(trainingCourse.training_end_time)));
        viewTrainButton.setBackgroundResource(R.drawable.btn_green_big);
        viewTrainButton.setTag(3);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.cancel_train));
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                // 放弃培训
                confirmQuitTrain(trainingCourse.plan_id);
                return true;
            }
        });
    }

    /**
     * Sets text, background and tag from apply_status and apply_is_expire. With no application
     * (status 0), an expired window gives tag 0, open places give tag 1 (apply), and a full plan
     * gives tag 4. Status 1 gives tag 2 (offer to withdraw) and status 2 gives tag 8.
     */
    private void setApplyButton() {
        // 正常
        if (trainingCourse.apply_status == 0) {
            // 没有报名记录
            if (trainingCourse.apply_is_expire == 1) {
                // 过期通知
                viewTrainButton.setBackgroundResource(R.drawable.btn_disable_big);
                viewTrainButton.setText(getString(R.string.registration_in,
                    DateUtils.formatDate(trainingCourse.apply_end_time)));
                viewTrainButton.setTag(0);
            } else {
                // isCanApply() decides between the apply state and the full state.
                if (trainingCourse.isCanApply()) {
                    viewTrainButton.setText(getString(R.string.registration_in,
                        DateUtils.formatDate(trainingCourse.apply_end_time)));
                    viewTrainButton.setBackgroundResource(R.drawable.btn_blue_big);
                    viewTrainButton.setTag(1);
                } else {
                    // 人满
                    viewTrainButton.setText(R.string.over_apply_num);
                    viewTrainButton.setBackgroundResource(R.drawable.btn_disable_big);
                    viewTrainButton.setTag(4);
                }
            }
        } else {
            // 有报名记录
            if (trainingCourse.apply_status == 1) {
                viewTrainButton.setTag(2);
                viewTrainButton.setText(R.string.cancel_register);
                viewTrainButton.setBackgroundResource(R.drawable.btn_orange_big);
            } else if (trainingCourse.apply_status == 2) {
                viewTrainButton.setText(R.string.apply_not_pass);
                viewTrainButton.setBackgroundResource(R.drawable.btn_disable_big);
                viewTrainButton.setTag(8);
            }
        }
    }

    private void showContactFragment() {
        // Each fragment is created and attached once; on later calls the existing instance only
        // refreshes itself from getCourse().
        if (this.contactFragment == null) {
            this.contactFragment = new TrainingCourseContactFragment();
            // commitAllowingStateLoss lets the commit go ahead even when an answer arrives after
            // the state has been saved.
            fragmentManager.beginTransaction().replace(R.id.layout_contact, contactFragment, "ContactFragment")
                    .commitAllowingStateLoss();
        } else {
            this.contactFragment.refreshInfo();
        }
    }

    private void showIntroduceFragment() {
        if (this.introduceFragment == null) {
            this.introduceFragment = new TrainingCourseIntroduceFragment();
            fragmentManager.beginTransaction().replace(R.id.layout_introduce, introduceFragment, "IntroduceFragment")
                    .commitAllowingStateLoss();
        } else {
            this.introduceFragment.refresh();
        }
    }

    private void showRegisterFragment() {
        // Hidden first, so plans other than plan_type 1 never show the register area.
        registerLayout.setVisibility(View.GONE);
        if (trainingCourse.plan_type == 1) {
            // Removed before it is added again, because Android will not let a view be added while
            // it still has a parent. It goes in at index 1, or at index 3 when apply_status is 3.
            trainLayout.removeView(registerLayout);
            if (trainingCourse.apply_status != 3) {
                trainLayout.addView(registerLayout, 1);
            } else {
                trainLayout.addView(registerLayout, 3);
            }
            if (this.staffFragment == null) {
                this.staffFragment = new TrainingCourseStaffFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.layout_register, staffFragment, "StaffRegisterFragment").commitAllowingStateLoss();
            } else {
                // The staff fragment is attached again if it is not currently added, and then
                // refreshed.
                if (!staffFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.layout_register, staffFragment, "StaffRegisterFragment")
                            .commitAllowingStateLoss();
                }
                this.staffFragment.refresh();
            }
            registerLayout.setVisibility(View.VISIBLE);
        }
    };

    private void showNodeFragment() {
        if (this.nodeFragment == null) {
            this.nodeFragment = new TrainingCourseNodeFragment();
            fragmentManager.beginTransaction().replace(R.id.layout_course_list, nodeFragment, "TrainingCourseNode")
                    .commitAllowingStateLoss();
        } else {
            nodeFragment.refresh();
        }
    }

    @Override
    public void onRefresh() {
        loadTrainDetail();
    }

    @Override
    public TrainingCourseEn getCourse() {
        return trainingCourse;
    }

    @Override
    public void reload() {
        onRefresh();
    }

    /**
     * Swaps the empty container between a loading overlay over the content and the normal content
     * view.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == viewTrainButton) {
            // The tag is unboxed from the Integer stored by setApplyButton, setCancelButton or
            // updateBottomButton.
            handleButtonAction((Integer) view.getTag());
        }
    }

    private void handleButtonAction(int type) {
        switch (type) {
        // Tag 2 asks for confirmation and then calls giveUpTrain for the current plan.
        case 2:
            // 等待审核
            ConfirmDialog.showConfirm(this, getString(R.string.dlg_title),
                getString(R.string.train_review_confirm_cancel), getString(R.string.confirm),
                new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        giveUpTrain(trainingCourse.plan_id);
                    }
                }, getString(R.string.back), null);
            break;
        case 1:
            applyTrain(trainingCourse.plan_id);
            // Disabled to block repeat taps until respGetTrainApply enables it again.
            viewTrainButton.setEnabled(false);
            break;
        case 3:
            ToastUtil.showToast(activityContext,
                getString(R.string.toast_registration_finish,
                    DateUtils.formatDate(trainingCourse.training_end_time)));
            break;
        case 6:
            // 已完成
            ToastUtil.showToast(activityContext, R.string.toast_training_done);
            break;
        case 7:
            // 过期了
            ToastUtil.showToast(activityContext, R.string.toast_apply_over_time);
            break;
        case 8:
            // 报名失败
            ToastUtil.showToast(activityContext, R.string.toast_fail_review);
            break;
        case 4:
            ToastUtil.showToast(activityContext, R.string.over_apply_num);
            break;
        }
    }

    /**
     * After confirmation it calls giveUpTrainingClass; a successful answer in respGetGiveUpTrain
     * reloads the screen.
     */
    private void confirmQuitTrain(final String planId) {
        ConfirmDialog.showConfirm(this, getString(R.string.dlg_title), getString(R.string.training_confirm_quit),
            getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {
                @Override
                public void onClick(ConfirmDialog paramConfirmDialog, View view) {
                    ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
                    apiDataManager.giveUpTrainingClass(planId);
                }
            }, getString(R.string.back), null);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Sends cancelTrainingApply for the plan; it is reached from the tag-2 confirmation dialog.
     */
    private void giveUpTrain(String planId) {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.cancelTrainingApply(planId);
    }

    private void applyTrain(String planId) {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.applyTrainingClass(planId);
    }

    /**
     * Only code 0 reloads the screen. Status 0 shows a dialog and any other status shows a toast.
     * Codes 1 to 4 only show a message, and other codes do nothing.
     */
    private void handleApplyResult(TrainApplyEn en) {
        switch (en.code) {
        case 0:
            if (en.status == 0) {
                ConfirmDialog.create(this, getString(R.string.dlg_title), getString(R.string.apply_wait_to_see),
                    getString(R.string.know_it), null).show();
            } else {
                ToastUtil.showToast(this, getString(R.string.sign_up_success));
            }
            reload();
            break;
        case 1:
            ToastUtil.showToast(this, getString(R.string.sign_up_wait));
            break;
        case 2:
            ToastUtil.showToast(this, getString(R.string.staff_full));
            break;
        case 3:
            ToastUtil.showToast(this, getString(R.string.not_int_sign_time));
            break;
        case 4:
            ConfirmDialog.showMessage(this, getString(R.string.dlg_title), getString(R.string.sorry_can_not_sign),
                getString(R.string.confirm));
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observers registered in initViews are removed here, so the runtime stops calling this
        // destroyed activity.
        appRuntime.removeObserver(apiCallback);
        appRuntime.removeObserver(updateCallback);
    }
}
