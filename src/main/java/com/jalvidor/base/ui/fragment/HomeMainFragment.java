/*
 * Builds and drives the app's home screen, which holds an ad banner, a category grid, a study plan
 * list, a new staff training card, an exam notice, sign-in and daily icons, and recommended course
 * cards. onResume and pull-to-refresh start loads through manager objects taken from appRuntime.
 * Results come back through the public callbacks (onTasksLoaded, onNavigationLoaded, onSignResult
 * and the rest), which fill the views. initViews must run in onCreateView before any callback or
 * onResume, because every view field is assigned there. The sign flags, the undoTask/welfareCount
 * pair and the studyPlanTasks list shared with HomeTaskAdapter form the state these callbacks hand
 * to each other.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.StudyPlanInfo;
import com.jalvidor.base.common.entity.ClassificationNavEn;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ExamNoticeEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.CaptureActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.NewStaffTrainActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.adapter.HomeTaskAdapter;
import com.jalvidor.base.ui.adapter.NavigationAdapter;
import com.jalvidor.base.ui.entity.ConfigEn;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.base.ui.entity.NewMsgStatus;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.base.ui.home.AdBanner;
import com.jalvidor.base.ui.home.CourseCardGroup;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.shimmer.ShimmerFrameLayout;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick dispatches every header control by view id, so each view registered with
 * setOnClickListener(this) needs a case in that switch to do anything.
 */
public class HomeMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HomeMainFragment";

    private View rootView;
    private View progressBar, noNetView, noticePointView;
    private TextView scanText;
    private boolean noticeClicked = false;
    private LinearLayout taskEmptyLayout, recommendEmptyLayout = null;
    //每日必修相关
    private ShimmerFrameLayout dailyLayout;
    private TextView dailyCountText;
    /**
     * Copied from NewMsgStatus in onHomeStatusLoaded and read only by updateDailyIcon to decide
     * whether the daily entry shows, shimmers or shows a count.
     */
    private boolean undoTask;
    private int welfareCount;

    private ImageView signUpIcon;
    //新人培训相关
    private LinearLayout newStaffLayout = null;
    private View newStaffView = null;
    private SimpleDraweeView newStaffImage = null;
    private TextView newStaffNameText = null;
    private TextView newStaffTimeText = null, rewardText = null, finishText = null, newStaffMoreText = null;
    private ImageView timeStatusIcon, studyStatusIcon;
    private TextView timeStatusText;

    private AdBanner bannerView;

    private GridView navigationGrid = null;
    private NavigationAdapter navigationAdapter = null;
    private List<ClassificationNavEn> navigationItems = null;
    //练习安排相关
    private View notificationDivider;
    private RelativeLayout examNotificationLayout;
    private TextView teacherNameText, examDescText;

    private ListView studyPlanList = null;
    private HomeTaskAdapter studyPlanAdapter;

    private XScrollView scrollView;

    /**
     * Stays null until onNewStaffTaskLoaded succeeds with a task, so bindNewStaffTask and the new
     * staff click case both check it first.
     */
    private TaskEn newStaffTask = null;

    private View firstDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the fragment returns it. initViews
        // runs before showProgress since progressBar is only assigned there; the spinner is hidden
        // again in onTasksLoaded.
        rootView = inflater.inflate(R.layout.home_fg, container, false);
        initViews(rootView);
        showProgress();

        return rootView;
    }

    @Override
    protected void fixTransparentStatusBar(View rootView) {
        BaseActivity.addTransparentStatusBarBgView(mActivity,rootView);
        View statusBar = rootView.findViewById(R.id.status_bar_background);
        // The devices DeviceUtil flags get a different status bar colour below API 23; all others
        // get the title bar colour.
        if(DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT < 23){
            statusBar.setBackgroundColor(getResources().getColor(R.color.b_1_b));
        }else {
            statusBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The no-network strip and sign state are settled first from local data, then the remote
        // loads start. Task loading is not started here, only on pull-to-refresh; the study plan
        // list comes from loadStudyArrange instead.
        updateNetworkState();
        checkSignStatus();
        loadStudyStatus();
        loadStudyArrange();
        loadDailyInfo();
        onVisibleRefresh();
        loadPersonalData();
        loadRecommend();
        // Banner auto-scroll is resumed here, paused in onPause and stopped in onDestroy, so it
        // only runs while the fragment is resumed.
        bannerView.resumeAutoScroll();
    }

    @Override
    public void onPause() {
        bannerView.pauseAutoScroll();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerView.stopAutoScroll();
        // Each course item in the current list is told to unregister against the activity; items
        // of any other type are skipped.
        for (HomeTaskEn task : studyPlanTasks) {
            if (task.item_type.equals("course")) {
                task.unRegisterDataChange(getActivity());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisibleRefresh();
        }
    }

    /**
     * 首页结构定义
     * - bannerView
     * - taskEmptyLayout
     * - progressBar
     * - navigationGrid
     * - examNotificationLayout 课程考试通知
     * - studyPlanList 学习任务表
     * - noNetView 无网络提示
     */
    private void initViews(View rootView) {
        // The banner height is width / 2.86, truncated by intValue; for example, a 1080 px screen
        // gives 1080 / 2.86 = 377.6, so 377 px.
        View viewPaper_ad = rootView.findViewById(R.id.viewPaper_ad);
        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) viewPaper_ad.getLayoutParams();
        int screenWidth = EnvironmentUtils.getScreenWidth();
        adLayoutParams.width = screenWidth;
        adLayoutParams.height = Float.valueOf((float) screenWidth / 2.86f).intValue();
        viewPaper_ad.setLayoutParams(adLayoutParams);

        bannerView = new AdBanner(mActivity, rootView, 0);

        firstDivider = rootView.findViewById(R.id.line1);

        scrollView = (XScrollView) rootView.findViewById(R.id.sv_content);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            // Lives in the anonymous listener, so the throttle is per fragment view. It starts at
            // 0, so the first pull goes through once the device has been up for more than 5
            // seconds.
            private long lastRefreshTime = 0;

            @Override
            public void onRefresh() {
                // Pulls that come within 5000 ms of the last accepted refresh only close the
                // spinner. For example, with the last refresh at 10000 ms and a pull at 13000 ms,
                // 15000 > 13000, so the pull is dropped. elapsedRealtime is used because it does
                // not jump when the wall clock changes.
                if (lastRefreshTime + 5000 > SystemClock.elapsedRealtime()) {
                    scrollView.stopRefresh();
                    return;
                }

                lastRefreshTime = SystemClock.elapsedRealtime();
                updateNetworkState();
                // stopRefresh is called only in the throttle branch above and in onTasksLoaded, so
                // an accepted pull keeps the spinner until that callback arrives.
                loadTasks();
                loadStudyStatus();
                loadStudyArrange();//刷新study arrange
                loadDailyInfo();
                onVisibleRefresh();
                loadPersonalData();
                loadRecommend();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Only pull-to-refresh is on; load-more and auto-load are off, which is why onLoadMore is
        // empty.
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true);

        taskEmptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_task_layout_empty);
        View emptyButton = rootView.findViewById(R.id.tv_empty);
        emptyButton.setOnClickListener(this);
        scanText = (TextView) rootView.findViewById(R.id.tv_scan);
        scanText.setOnClickListener(this);
        View searchHint = rootView.findViewById(R.id.txtSearchHint);
        searchHint.setOnClickListener(this);
        rootView.findViewById(R.id.tv_notice).setOnClickListener(this);
        noticePointView = rootView.findViewById(R.id.tv_notice_point);

        dailyLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.layout_daily);
        dailyLayout.setOnClickListener(this);
        dailyCountText = (TextView) rootView.findViewById(R.id.txt_daily_count);

        signUpIcon = (ImageView) rootView.findViewById(R.id.signup_yes_or_no_icon);
        signUpIcon.setVisibility(View.GONE);
        signUpIcon.setOnClickListener(this);

        noNetView = rootView.findViewById(R.id.home_no_net);
        noNetView.setOnClickListener(this);
        View problemLayout = rootView.findViewById(R.id.ll_study_arrange);
        problemLayout.setOnClickListener(this);

        recommendEmptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend_empty);

        progressBar = rootView.findViewById(R.id.progress_bar);
        recommendView = new CourseCardGroup(rootView, 4);
        View recommendBtn = rootView.findViewById(R.id.gul_change_btn);
        recommendBtn.setOnClickListener(this);
        /**
         * Header View
         */
        newStaffLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_staff);
        newStaffView = rootView.findViewById(R.id.view_new_staff);
        newStaffImage = (SimpleDraweeView) newStaffView.findViewById(R.id.iv_pic);
        newStaffNameText = (TextView) newStaffView.findViewById(R.id.tv_name);
        newStaffTimeText = (TextView) newStaffView.findViewById(R.id.tv_time);
        timeStatusText = (TextView) rootView.findViewById(R.id.tv_time_status);
        timeStatusIcon = (ImageView) rootView.findViewById(R.id.iv_time_status);
        studyStatusIcon = (ImageView) rootView.findViewById(R.id.iv_study_status);
        rewardText = (TextView) newStaffView.findViewById(R.id.tv_reward);
        finishText = (TextView) newStaffView.findViewById(R.id.tv_finish);
        newStaffMoreText = (TextView) rootView.findViewById(R.id.tv_new_staff_more);
        rootView.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);
        newStaffMoreText.setOnClickListener(this);
        newStaffView.setOnClickListener(this);

        navigationGrid = (GridView) rootView.findViewById(R.id.gd_navigation);

        notificationDivider = rootView.findViewById(R.id.line4);
        examNotificationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_exam_notification);
        teacherNameText = (TextView) rootView.findViewById(R.id.tv_teacher_name);
        examDescText = (TextView) rootView.findViewById(R.id.tv_exam_desc);
        navigationItems = new ArrayList<>();
        navigationAdapter = new NavigationAdapter(mActivity, 0, navigationItems);
        navigationGrid.setAdapter(navigationAdapter);
        navigationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item with classification_id -1 is the "more" entry that onNavigationLoaded
                // appends, and it opens the general search. Any other item is turned into a
                // Classification from its id and name to open the filtered search.
                ClassificationNavEn item = navigationAdapter.getNavItem(position);
                if (item != null) {
                    if (-1 == item.classification_id) {
                        SearchCourseActivity.start(mActivity, true);
                    } else {
                        Classification category = new Classification();
                        category.id = item.classification_id;
                        category.name = item.name;
                        SearchCourseByClassificationActivity.start(mActivity, category);
                    }
                }
            }
        });

        /**
         * 练习安排初始化
         */
        studyPlanList = (ListView) rootView.findViewById(R.id.lv_study_plan);
        // The adapter is given the same studyPlanTasks list that showStudyPlan clears and refills
        // in place. That list is created by its field initializer when the fragment is
        // constructed, so it already exists here.
        studyPlanAdapter = new HomeTaskAdapter(mActivity, studyPlanTasks);
        studyPlanList.setAdapter(studyPlanAdapter);
    }

    /**
     * The spinner and the refresh indicator are closed whether or not the load worked. On failure
     * the list keeps what it showed before, such as the cached study arrange.
     */
    public void onTasksLoaded(boolean success, ArrayList<HomeTaskEn> taskList) {
        scrollView.stopRefresh();
        hideProgress();
        if (success) {
            showStudyPlan(taskList);
        }
    }

    public void onRecommendLoaded(boolean success, ArrayList<CourseItem> courseList) {
        // The success flag is ignored; showRecommend itself treats a null or empty list as the
        // empty state.
        showRecommend(courseList);
    }

    /**
     * 新人培训处理
     */
    public void onNewStaffTaskLoaded(boolean success, TaskEn task) {
        // The outer layout and the card are always shown or hidden together; a null task counts as
        // failure.
        if (success && task != null) {
            newStaffTask = task;
            newStaffLayout.setVisibility(View.VISIBLE);
            newStaffView.setVisibility(View.VISIBLE);
            bindNewStaffTask();
        } else {
            newStaffLayout.setVisibility(View.GONE);
            newStaffView.setVisibility(View.GONE);
        }
    }

    /**
     * 考试通知
     */
    public void showExamNotification(boolean hasNew, final List<HomeMessageEn> messages) {
        // Only the first message is shown, but a click marks the whole list read.
        if (hasNew && messages != null && messages.size() > 0) {
            examNotificationLayout.setVisibility(View.VISIBLE);
            notificationDivider.setVisibility(View.VISIBLE);
            final HomeMessageEn message = messages.get(0);
            String titleContent = message.content;
            // The content is split at its first space into teacher name and description; for
            // example, "Li Exam tomorrow" gives "Li" and "Exam tomorrow". When there is no space,
            // or the space is at index 0, neither text view is changed.
            if (titleContent.indexOf(" ") > 0) {
                teacherNameText.setText(titleContent.substring(0, titleContent.indexOf(" ")));
                examDescText.setText(message.content.substring(titleContent.indexOf(" ") + 1));
            }
            // The extra JSON is parsed once, when the notice is bound. Its quizId and solutionId
            // are passed as strings and planId as is when the notice is clicked.
            final ExamNoticeEn notice = GsonUtil.fromJson(message.extra, ExamNoticeEn.class);
            examNotificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamDetailActivity.launchFromNotice(mActivity, Integer.toString(notice.quizId), Integer.toString(notice.solutionId), notice.planId);
                    ((UserBusinessManager) appRuntime.getManager(1)).markMessagesRead(messages);
                }
            });
        } else {
            examNotificationLayout.setVisibility(View.GONE);
            notificationDivider.setVisibility(View.GONE);
        }
    }

    private void bindNewStaffTask() {
        if (newStaffTask != null) {
            if (!TextUtils.isEmpty(newStaffTask.img_url)) {
                newStaffImage.setImageURI(Uri.parse(newStaffTask.img_url));
            }
            newStaffNameText.setText(newStaffTask.plan_name);

            // Empty gold or experience is replaced by "0" and written back onto the task, so later
            // reads of the task see "0" too.
            newStaffTask.gold = TextUtils.isEmpty(newStaffTask.gold) ? "0" : newStaffTask.gold;
            newStaffTask.experience = TextUtils.isEmpty(newStaffTask.experience) ? "0" : newStaffTask.experience;

            // The reward line is built as label, three spaces, coloured gold value, gold label,
            // three spaces, coloured experience value, experience label; for example, gold "20"
            // and experience "" show 20 and 0.
            rewardText.setText(R.string.text_reward);
            rewardText.append("   ");
            SpannableString gold = new SpannableString(newStaffTask.gold);
            gold.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, gold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(gold);
            rewardText.append(getString(R.string.text_gold));
            rewardText.append("   ");
            SpannableString experience = new SpannableString(newStaffTask.experience);
            experience.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, experience.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(experience);
            rewardText.append(getString(R.string.experience));

            finishText.setText(R.string.task_finish_rate);
            // finish_rate is shown with "%" appended and coloured after the finish label; for
            // example, 45 shows as "45%".
            SpannableString percent = new SpannableString(newStaffTask.finish_rate + "%");
            percent.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), 0, percent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finishText.append(percent);

            // A new ValidStatusHolder is built over rootView on each bind to refresh the validity
            // and time status views for this task.
            new ValidStatusHolder(rootView).updateValidStatus(getContext(), newStaffTask, true);
        }
    }

    public void onNavigationLoaded(boolean success, ResultHolder<List<ClassificationNavEn>> result) {
        if (success) {
            // The list is replaced in place because navigationAdapter holds this same list
            // instance.
            navigationItems.clear();
            navigationItems.addAll(result.data);
            if (navigationItems.size() > 0) {
                //加上更多
                ClassificationNavEn moreData = new ClassificationNavEn();
                moreData.classification_id = -1;
                moreData.name = ElnApplication.getInstance().getString(R.string.more);
                navigationItems.add(moreData);
                navigationGrid.setVisibility(View.VISIBLE);
            } else {
                navigationGrid.setVisibility(View.GONE);
            }
            // The column count is the item count capped at 4, and the height is one 80 dp row for
            // up to 4 entries, else two rows. For example, 3 server items plus "more" give 4
            // columns and one row, while 4 server items plus "more" give 4 columns and two rows.
            // Padding is added so rows are not cut.
            navigationGrid.setNumColumns(navigationItems.size() > 4 ? 4 : navigationItems.size());
            navigationAdapter.notifyDataSetChanged();
            //根据数据调整高度
            int oneRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mActivity.getResources().getDisplayMetrics());
            int gridHeight = navigationItems.size() > 4 ? oneRowHeight * 2 : oneRowHeight;
            ViewGroup.LayoutParams layoutParams = navigationGrid.getLayoutParams();
            layoutParams.height = gridHeight + navigationGrid.getPaddingBottom() + navigationGrid.getPaddingTop();
            navigationGrid.setLayoutParams(layoutParams);
        }
    }

    public void onSignResult(boolean success, boolean isSign, ConfigEn ConfigEn) {
        if (success) {
            // A fresh sign-in shows the reward dialog and hides the sign icon only when a ConfigEn
            // came back. When already signed, only the icon is updated. Both success paths record
            // today as signed in appRuntime.
            if (isSign) {
                signCheckPending = true;
                signRequesting = false;
                if (ConfigEn != null) {
                    showSignDialog(ConfigEn.gold, ConfigEn.exp);
                    updateSignIcon(true);
                }
            } else {
                signCheckPending = true;
                updateSignIcon(true);
            }
            appRuntime.setTodaySigned(true);
        } else {
            // Clearing the flag on failure lets the user tap the sign icon again.
            signRequesting = false;
        }
    }

    //==================== 签到处理 ===========================
    private boolean signShown = false;
    private boolean signRequesting = false;

    public void onSignTimeUpdated(boolean success, boolean isSignIn) {
        if (success) {
            // The next check is one day after the start of today; for example, a call at 15:00
            // sets it to the following midnight. Until then checkSignStatus trusts the stored flag
            // without asking the server.
            long next_check_time = DateUtil2.getDayStart(System.currentTimeMillis()) + 86400000L;
            appRuntime.setNextSignCheckTime(next_check_time);
            appRuntime.setTodaySigned(isSignIn);
            signCheckPending = isSignIn;
            updateSignIcon(signCheckPending);
        }
    }

    /**
     * Holds the signed-today flag last applied to the icon; true means signed, which hides the
     * sign icon.
     */
    private boolean signCheckPending = true;

    private void checkSignStatus() {
        long now = System.currentTimeMillis();
        long confNextCheckTime = appRuntime.getNextSignCheckTime();
        FLog.d(TAG, "sign next time = " + confNextCheckTime + ",is not check = " + (now < confNextCheckTime));
        // Before the stored next-check time, the cached flag is reused. After it, the user manager
        // is asked again, and since only onSignTimeUpdated moves the next-check time forward, each
        // resume asks until that succeeds.
        if (now < confNextCheckTime) {
            signCheckPending = appRuntime.isTodaySigned();
            updateSignIcon(signCheckPending);
        } else {
            //已跨天
            UserBusinessManager userBusinessManager = (UserBusinessManager) appRuntime.getManager(1);
            userBusinessManager.isTodaySignin();
        }
    }

    private void updateSignIcon(boolean isSign) {
        // The sign icon and the daily entry are shown one at a time: signed hides the sign icon
        // and lets updateDailyIcon decide, while unsigned shows the sign icon and hides the daily
        // entry.
        if (isSign) {
            signShown = true;
            signUpIcon.setVisibility(View.GONE);
            updateDailyIcon();
        } else {
            signShown = false;
            signUpIcon.setVisibility(View.VISIBLE);
            setDailyVisible(false);
        }
    }

    /**
     * The flag blocks repeated taps while a sign request is out; onSignResult clears it on failure
     * and on a fresh sign-in.
     */
    public void requestSign() {
        if (signRequesting) {
            return;
        }
        signRequesting = true;
        UserBusinessManager runtimeManager = (UserBusinessManager) appRuntime.getManager(1);
        runtimeManager.signin(true, null);
    }

    private void onVisibleRefresh() {

    }

    private void showSignDialog(int gold, int experience) {
        // No dialog is built while the fragment is not visible, so the reward is not shown then.
        if (!isVisible()) return;
        Dialog signDialog = new ConfirmDialog.DialogBuilder(mActivity)
                .setTitle(getResources().getString(R.string.sign_success))
                .setLayout(R.layout.home_sign_dialog)
                .setPositiveButton(getResources().getString(R.string.okay), null)
                .show();

        TextView exchangeText = (TextView) signDialog.findViewById(R.id.tv_exp_num);
        exchangeText.setText("");
        // With no gold and no experience, a sign icon replaces the reward text and the leading
        // label. Otherwise each positive value is appended in orange with its label; for example,
        // gold 5 and experience 0 show only "5" plus the gold label.
        if (gold <= 0 && experience <= 0) {
            ImageView signIcon = (ImageView) signDialog.findViewById(R.id.imgSignIcon);
            signIcon.setVisibility(View.VISIBLE);
            exchangeText.setVisibility(View.INVISIBLE);
            // 隐藏获得字样
            signDialog.findViewById(R.id.left_text).setVisibility(View.INVISIBLE);
        } else {
            if (gold > 0) {
                SpannableString goldBuilder = new SpannableString(Integer.toString(gold));
                goldBuilder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)),
                        0, goldBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                exchangeText.append(goldBuilder);
                exchangeText.append(getString(R.string.text_gold));
                exchangeText.append("   ");
            }
            if (experience > 0) {
                SpannableString expBuilder = new SpannableString(Integer.toString(experience));
                expBuilder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)),
                        0, expBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                exchangeText.append(expBuilder);
                exchangeText.append(getString(R.string.experience));
            }
        }
    }

    //-----------------------------------------
    private void updateNetworkState() {
        boolean isOk = NetworkUtil.isNetworkConnected(mActivity);
        // The no-network strip is also clickable and opens the downloads screen.
        noNetView.setVisibility(isOk ? View.GONE : View.VISIBLE);
    }

    /**
     * -----------加载数据部分--------------
     */
    private void loadPersonalData() {
        ApiDataManager api = (ApiDataManager) appRuntime.getManager(3);
        api.loadPersonalData();
    }

    private void loadStudyStatus() {
        ApiDataManager api = (ApiDataManager) appRuntime.getManager(3);
        api.loadStudyStatus();
    }

    private void loadStudyArrange(){
        //首页缓存练习列表
        String task_info = PreferenceHelper.getInstance().getString("study_arrange", null);
        ArrayList<HomeTaskEn> myTasks = task_info != null ? GsonUtil.fromJson2List(task_info, HomeTaskEn.class) : null;
        showStudyPlan(myTasks);//先显示缓存数据，再刷新数据
        ApiDataManager api = (ApiDataManager) appRuntime.getManager(3);
        api.loadStudyArrange(false);
    }

    private void loadTasks() {
        UserBusinessManager runtimeManager = (UserBusinessManager) appRuntime.getManager(1);
        runtimeManager.loadHomeTasks();
    }

    private ArrayList<HomeTaskEn> studyPlanTasks = new ArrayList<>();
    private List<CourseItem> recommendItems = new ArrayList<>();

    private void showStudyPlan(ArrayList<HomeTaskEn> List) {
        // The shared list is cleared even for null input, so null clears the displayed plan.
        studyPlanTasks.clear();
        if (List != null) {
            studyPlanTasks.addAll(List);
        }
        studyPlanAdapter.setData(studyPlanTasks);
        studyPlanList.setFocusable(false);
        studyPlanAdapter.notifyDataSetChanged();
        //修改Home页面列表包含的练习安排高度
        ViewGroup.LayoutParams layoutParams = studyPlanList.getLayoutParams();
        // The list height is fixed to 134 dp per adapter row so every row shows at full length
        // inside the page. For example, 3 tasks at density 2.0 give 268 px × 3 = 804 px, and 0
        // tasks give height 0.
        int oneRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 134f, mActivity.getResources().getDisplayMetrics());
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, oneRowHeight * studyPlanAdapter.getCount());
        } else {
            layoutParams.height = oneRowHeight * studyPlanAdapter.getCount();
        }
        studyPlanList.setLayoutParams(layoutParams);

        int size = studyPlanTasks.size();
        // The first divider is anchored below the list when there are tasks, or below the empty
        // layout when there are none, so it follows whichever is visible.
        RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) firstDivider.getLayoutParams();
        if (viewLayoutParams == null) {
            viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        }
        if (size > 0) {
            taskEmptyLayout.setVisibility(View.GONE);
            viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.lv_study_plan);
        } else {
            taskEmptyLayout.setVisibility(View.VISIBLE);
            viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_task_layout_empty);
        }
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    private View.OnClickListener taskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item comes from the view tag under R.id.layout_home_task, and item_type picks
            // the detail screen. Unknown types and views without a tag do nothing.
            final HomeTaskEn item = (HomeTaskEn) v.getTag(R.id.layout_home_task);
            if (item != null) {
                String type = item.item_type;
                if ("course".equals(type)) {
                    CourseDetailActivity.start(mActivity, item.getPlan().getId(), item.item_id);
                } else if ("exam".equals(type)) {
                    ExamDetailActivity.launch(mActivity, Integer.toString(item.item_id), item.item_name, item.solution_id, item.getPlan().getId(), item.getPlan().getName());
                } else if ("trainingClass".equals(type)) {
                    TrainingCourseDetailActivity.start(mActivity, Integer.toString(item.item_id));
                } else if (item.item_type.equals("solution")) {
                    SolutionCourseDetailActivity.start(mActivity, String.valueOf(item.getPlan().getId()), Integer.toString(item.item_id));
                }
            }
        }
    };

    public void onHomeStatusLoaded(boolean success, NewMsgStatus info) {
        if (success) {
            if (info != null) {
                // The notice dot shows when there is either unread push or an announcement; a
                // failed load hides it.
                noticePointView.setVisibility((info.unread_push_msg || info.announcement_msg) ? View.VISIBLE : View.INVISIBLE);
                undoTask = info.undo_task;
                welfareCount = info.untake_welfare_count;
                // The daily entry is refreshed only when the signed state is shown, since the
                // unsigned state keeps it hidden.
                if (signShown) {
                    updateDailyIcon();
                }
            }
        } else {
            noticePointView.setVisibility(View.INVISIBLE);
        }
    }

    //-----每日必修相关
    private void loadDailyInfo() {
        ApiDataManager api = (ApiDataManager) appRuntime.getManager(3);
        api.loadNewMsgStatus();
    }

    private void updateDailyIcon() {
        // There are three cases: nothing pending hides the entry; undone tasks with no welfare
        // shimmer with no count; any welfare shows the count, capped so that 120 shows "99+" and 7
        // shows "7". The shimmer is started only in the second case.
        if (!undoTask && welfareCount == 0) {
            setDailyVisible(false);
        } else {
            setDailyVisible(true);
            if (welfareCount == 0) {
                dailyCountText.setVisibility(View.GONE);
                if (undoTask) {
                    dailyLayout.setDuration(500);
                    dailyLayout.setRepeatDelay(4000);
                    dailyLayout.setTilt(30);
                    dailyLayout.setIntensity(0.1f);
                    dailyLayout.startShimmerAnimation();
                }
            } else {
                dailyCountText.setVisibility(View.VISIBLE);
                dailyCountText.setText(welfareCount > 99 ? "99+" : "" + welfareCount);
            }
        }
    }

    private void setDailyVisible(boolean visible) {
        // The shimmer is stopped before the entry is hidden, so the animation does not keep
        // running on a gone view.
        if (!visible) {
            dailyLayout.stopShimmerAnimation();
        }
        dailyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private CourseCardGroup recommendView;

    private void loadRecommend() {
        UserBusinessManager runtimeManager = (UserBusinessManager) appRuntime.getManager(1);
        runtimeManager.loadRecommendCourses();
    }

    private void showRecommend(ArrayList<CourseItem> List) {
        // Because recommendItems was just cleared, a null or empty list always reaches the empty
        // state. A non-empty list is copied before binding, so the cards hold this field's list,
        // not the caller's.
        recommendItems.clear();
        if (List != null && List.size() > 0) {
            recommendItems.addAll(List);//此处clone一份给列表
            recommendView.setItemsVisibility(View.VISIBLE);
            recommendView.bindCourses(recommendItems);
            recommendEmptyLayout.setVisibility(View.GONE);
        } else if (recommendItems.isEmpty()) {// 没有数据
            recommendView.setItemsVisibility(View.GONE);
            recommendEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 首页banner回调
     */
    public void onBannerLoaded(boolean success, ArrayList<HomeBannerEn> List) {
        // The banner decides for itself how to show a failed or empty result.
        if (bannerView != null) {
            bannerView.setAds(success, List);
        }
    }

    /**
     * 练习安排点击跳转回调
     */
    public void onActionLoaded(ResultHolder<StudyPlanInfo> result) {
        // A result with no data is ignored. Otherwise the StudyPlanInfo runs its own action
        // against the activity.
        if (result != null && result.data != null) {
            result.data.action(mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_empty:
                RecommendAllActivity.start(mActivity);
                break;
            case R.id.gul_change_btn:
                RecommendAllActivity.start(mActivity);
                break;
            case R.id.tv_new_staff_more:
                NewStaffTrainActivity.start(mActivity);
                break;
            case R.id.view_new_staff:
                if (newStaffTask != null) {
                    // An invalid, unconfirmed, unfinished task shows an expiry notice first. Its
                    // OK button opens the task and reports the plan through saveSignTime; any
                    // other task opens directly.
                    if (newStaffTask.valid_status.equals("invalid") && !newStaffTask.valid_click && !newStaffTask.is_finished) {
                        ConfirmDialog.showConfirm(getContext(), getContext().getString(R.string.honey_hint), getContext().getString(R.string.task_expire) + "！", getContext().getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View v) {
                                openNewStaffTask();
                                saveSignTime(newStaffTask.plan_id);
                            }
                        });
                    } else {
                        openNewStaffTask();
                    }
                }
                break;
            case R.id.tv_notice:
                // Clearing the flag is the only use of noticeClicked in this class.
                noticeClicked = false;
                MessageNoticeActivity.launch(mActivity, 0);
                break;
            case R.id.tv_scan:
                CaptureActivity.launch(mActivity);
                break;
            case R.id.txtSearchHint:
                SearchCourseActivity.start(mActivity, false);
                break;
            case R.id.ll_study_arrange:
                StudyPlanActivity.launch(mActivity);
                break;
            case R.id.home_no_net:
                startActivity(new Intent(mActivity,MyDownloadActivity.class));
                break;
            case R.id.signup_yes_or_no_icon:
                requestSign();
                break;
            case R.id.layout_daily:
                DailyTaskActivity.launch(mActivity);
                break;
        }

    }

    private void saveSignTime(long id) {
        // The manager is fetched through the application singleton's runtime with the same index
        // used by the other ApiDataManager calls, and the plan id is passed through.
        ApiDataManager manager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        manager.confirmPlanInvalid(id);
    }

    /**
     * 跳转新人首页任务
     */
    private void openNewStaffTask() {
        // The plan category picks the screen. Categories other than these two open nothing.
        if ("trainingClass".equals(newStaffTask.plan_category)) {
            TrainingCourseDetailActivity.start(mActivity, "" + newStaffTask.plan_id);
        } else if ("microCourse".equals(newStaffTask.plan_category)) {
            TaskDetailActivity.launch(mActivity, "" + newStaffTask.plan_id);
        }
    }
}
