package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.JPushHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.StudyPlanInfo;
import com.jalvidor.base.common.entity.ClassificationNavEn;
import com.jalvidor.base.common.entity.CustomizedDisplay;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.common.entity.TimeData;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicNoticeEntity;
import com.jalvidor.base.common.entity.UnreadNoticeCount;
import com.jalvidor.base.common.entity.UploadResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.BusEventEn;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.DownloadManager;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.moment.JPushMessageProtocol;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.ConfigEn;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.FeedItem;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.NewMsgStatus;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.fragment.HomeCommunityFragment;
import com.jalvidor.base.ui.fragment.HomeDiscoverFragment;
import com.jalvidor.base.ui.fragment.HomeLiveFragment;
import com.jalvidor.base.ui.fragment.HomeMainFragment;
import com.jalvidor.base.ui.fragment.HomeMeFragment;
import com.jalvidor.base.ui.fragment.HomeNewsFragment;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.CommentAddEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.UnReadNoticeCount;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Home screen hosting the bottom tab bar; each tab's fragment is created lazily on first selection
 * and then hidden or shown, never replaced. Server responses arrive through the four observers
 * registered in onCreate and are forwarded to whichever tab fragments already exist.
 */
public class HomeActivity extends TitlebarActivity implements TagAliasCallback, HomeCommunityFragment.OnAddClickListener {
    /** Intent extra: true opens the screen on the "me" tab. */
    public static final String KEY_SHOW_APPS = "show_apps";

    private ImageView redDot;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity to the front, so the tab usually
     * arrives through onNewIntent rather than onCreate. A tab value other than the four named ones
     * opens the "me" tab; a null or empty value leaves the current tab unchanged.
     */
    public static void launch(Context context, String tab) {
        Intent i = new Intent(context, HomeActivity.class);
        i.putExtra("tab", tab);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    private Context context;
    private FragmentManager fragmentManager;
    private RadioGroup tabGroup;
    private Fragment currentFragment;

    private String newsUrl  = "";
    private HomeCommunityFragment communityFragment;
    private HomeNewsFragment newsFragment;
    private HomeMainFragment mainFragment;
    private HomeDiscoverFragment discoverFragment;
    private HomeMeFragment meFragment = new HomeMeFragment();
    // 直播界面
    private HomeLiveFragment liveFragment = null;

    //消息提示
    private RadioButton newsButton;
    private boolean hasAnswerMsg = false;
    private boolean hasMomentMsg = false;
    private boolean hasTopicMsg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is deliberately not passed to the superclass, so the fragment manager
        // does not restore old tab fragments; otherwise restored fragments would sit in the
        // container beside the fresh instances this activity creates.
        super.onCreate(null);
        setContentViewNoTitlebar(R.layout.home_main);
        EventBus.getDefault().register(this);

        // Each observer added here must be removed in onDestroy, or the runtime keeps a reference
        // to this finished activity and keeps calling into its fragments.
        appRuntime.addObserver(qaListener);
        appRuntime.addObserver(momentListener);
        appRuntime.addObserver(messageListener);
        appRuntime.addObserver(downloadListener);
        initTopicManager();

        // initData must run after setContentViewNoTitlebar because it looks up the tab views; the
        // protocol managers are started last, on their own handler thread.
        initAlias();
        initData();
        initProtocolManagers();
    }

    private void initAlias() {
        //定时设置alias
        JPushHelper.init();
        boolean isSet = PreferenceHelper.getInstance().getBoolean("is_alias_bind", false);
        alias = PreferenceHelper.getInstance().getString("alias");
        // The alias is sent again on every launch until a successful bind has been stored; after
        // that the flag short-circuits all retries.
        if (!isSet) {
            startAliasRetry();
        } else {
            FLog.d("HomeActivity", "jpush alias = " + alias + " already set success");
        }
    }

    private String alias;
    private AliasRetryTask aliasRetryTask = new AliasRetryTask();
    private int aliasRetryCount = 0;

    @Override
    public void gotResult(int responseCode, String alias, Set<String> set) {
        // A callback ends any pending attempt first, so a late result cannot leave a second
        // attempt queued.
        cancelAliasRetry();
        if (responseCode != 0) {
            if (DebugToolActivity.isDebugToolEnabled()) {
                ToastUtil.showToast(this ,"jpush set alias fail");
            }
            FLog.d("HomeActivity", "jpush set alias fail code = " + responseCode);
            // The count grows on each attempt, so with the first attempt made right away, failures
            // give at most 4 tries in total, spaced 60 s apart (0 s, 60 s, 120 s, 180 s).
            if (aliasRetryCount < 3) {
                ThreadPool.getUIHandler().postDelayed(aliasRetryTask, 60000);
            }
        } else {
            FLog.d("HomeActivity", "jpush set alias success!!");
            // Only a response code of 0 counts as success; that persists the flag which initAlias
            // checks on later launches.
            PreferenceHelper.getInstance().putBoolean("is_alias_bind", true).commit();
        }
    }

    private void startAliasRetry() {
        ThreadPool.getUIHandler().post(aliasRetryTask);
    }

    private void cancelAliasRetry() {
        ThreadPool.getUIHandler().removeCallbacks(aliasRetryTask);
    }

    private void initProtocolManagers() {
        // Manager 6 is initialised and manager 1 refreshes the badge on the protocol thread, not
        // the UI thread.
        ThreadPool.getProtocolHandler().post(new Runnable() {
            @Override
            public void run() {
                JPushMessageProtocol jPushMessageProtocol = (JPushMessageProtocol) appRuntime.getManager(6);
                jPushMessageProtocol.init(HomeActivity.this);

                UserBusinessManager userBusinessManager = (UserBusinessManager) appRuntime.getManager(1);
                userBusinessManager.refreshBadge();
            }
        });
    }

    private void initData() {
        context = this;
        fragmentManager = this.getSupportFragmentManager();

        initViews();
        // Marks the application download feature active; handleExit clears this flag on a real
        // exit.
        PreferenceHelper.getInstance().putBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", true).commit();
        PreferenceHelper.getInstance().putUserBoolean("is_publish_mode", false).commit();
        PreferenceHelper.getInstance().putUserBoolean("key_is_evaluating_now", false).commit();
        String userId = UserInfo2.getInstance(this).user_id;
        com.jalvidor.base.service.download.DownloadManager.getInstance().setUserId(userId);
        // Every download is stopped at startup; only the auto-download path below restarts any of
        // them.
        com.jalvidor.base.service.download.DownloadManager.getInstance().stopAll(false);

        // Interrupted downloads resume only on Wi-Fi and only when the user enabled auto download.
        // Paused, stopped and not-yet-started tasks are flagged for auto start, and startAll runs
        // only if at least one was flagged.
        if (NetworkUtil.isWifiConnected(this) && PreferenceHelper.getInstance().getUserBoolean("isAutoDownload", false)) {//自动下载存在并且是wifi才用自动暂停后开启
            List<DownloadTask> list = com.jalvidor.base.service.download.DownloadManager.getInstance().getTasks();
            if (list != null && list.size() > 0) {
                boolean isStart = false;
                for (DownloadTask info : list) {
                    if (info.getInfo().downloadState == DownloadState.PAUSED
                            || info.getInfo().downloadState == DownloadState.STOPPED
                            || info.getInfo().downloadState == DownloadState.TOSTART) {
                        info.setAutoStart(true);
                        isStart = true;
                    }
                }
                if (isStart) {
                    com.jalvidor.base.service.download.DownloadManager.getInstance().startAll();
                }
            }
        }
        startMessageManager();
    }
    private void startMessageManager() {
        ApiDataManager dataManager = (ApiDataManager)appRuntime.getManager(3);
        dataManager.getInspectionCurrentTime();//获取服务器当前时间戳
    }

    private void initViews() {
        redDot = (ImageView)findViewById(R.id.iv_red_dot);
        // Calling updateRedDot here also starts the periodic message refresh for the first time.
        updateRedDot();
        tabGroup = (RadioGroup) findViewById(R.id.rg_home);
        // Clearing first makes the following check() register as a real change of the checked
        // button.
        tabGroup.clearCheck();
        ((RadioButton) findViewById(R.id.btn_homepage)).setOnClickListener(tabClickListener);
        tabGroup.check(R.id.btn_homepage);
        // Opening with the apps flag starts on the "me" tab; otherwise the home tab is shown.
        boolean showApps = getIntent().getBooleanExtra(KEY_SHOW_APPS, false);
        if (showApps) {
            showMeTab();
        } else {
            showHomeTab();
        }

        findViewById(R.id.btn_community).setOnClickListener(tabClickListener);
        newsButton = (RadioButton) findViewById(R.id.btn_news);
        newsButton.setOnClickListener(tabClickListener);

        findViewById(R.id.btn_discover).setOnClickListener(tabClickListener);
        findViewById(R.id.btn_apps).setOnClickListener(tabClickListener);

        UserInfo2 userInfo = UserInfo2.getInstance(this);
        newsUrl = userInfo.bu_ben_zhi_neng_url;
        UserBusinessManager userBusinessManager = (UserBusinessManager) appRuntime.getManager(1);
        // The news tab appears only when the manager has the feature switched on and a non-empty
        // URL is configured; the URL is read once and handed to the news fragment when it is
        // created.
        if (userBusinessManager.buBenZhiNengOpen && !TextUtils.isEmpty(newsUrl)) {
            newsButton.setVisibility(View.VISIBLE);
        } else {
            newsButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switchTab(intent.getStringExtra("tab"));
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        super.onSaveData(bundle);
        // The tab is saved so onRestoreData can switch back to it; the fragments themselves are
        // rebuilt, because onCreate drops the saved state.
        bundle.putString("tab", currentTab);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        super.onRestoreData(bundle);
        currentTab = bundle.getString("tab");
        switchTab(currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        appRuntime.removeObserver(qaListener);
        appRuntime.removeObserver(momentListener);
        appRuntime.removeObserver(messageListener);
        appRuntime.removeObserver(downloadListener);
    }

    private void switchTab(String tab) {
        if (!TextUtils.isEmpty(tab)) {
            FLog.d("HomeActivity", "tab = " + tab);
            if ("tab_main".equals(tab)) {
                showHomeTab();
            } else if ("tab_community".equals(tab)) {
                showCommunityTab();
            } else if ("tab_news".equals(tab)) {
                showNewsTab();
            } else if ("tab_discover".equals(tab)) {
                showDiscoverTab();
            } else {
                showMeTab();
            }
        }
    }

    private MessageRefreshTask msgRefreshTask;

    /**
     * Synchronized with stopMessageRefresh, so at most one refresh task is ever queued. The first
     * refresh runs 30 s after starting, since onResume has already refreshed.
     */
    private synchronized void startMessageRefresh() {
        if (msgRefreshTask == null) {
            msgRefreshTask = new MessageRefreshTask();
            ThreadPool.getUIHandler().postDelayed(msgRefreshTask, 30000);
        }
    }

    private synchronized void stopMessageRefresh() {
        if (msgRefreshTask != null) {
            ThreadPool.getUIHandler().removeCallbacks(msgRefreshTask);
            msgRefreshTask = null;
        }
    }

    /**
     * Reposts itself every 30 s. Without a stored ticket it stops and does not reschedule, but
     * msgRefreshTask stays set, so startMessageRefresh will not start a new task until
     * stopMessageRefresh clears it.
     */
    private class MessageRefreshTask implements Runnable {
        @Override
        public void run() {
            String token = PreferenceHelper.getInstance().getString("ticket");
            if (TextUtils.isEmpty(token)) {
                FLog.d("MsgRefresh", "break, no ticket.");
                return;
            }
            refreshMessages();
            ThreadPool.getUIHandler().postDelayed(this, 30000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both timers are taken off the UI handler when the activity is no longer visible. The
        // message refresh starts again the next time the red dot is updated; the alias retry is
        // not restarted by onStop.
        stopMessageRefresh();

        cancelAliasRetry();
    }

    @Override
    public void onAddClick() {
        refreshMessages();
    }

    private void refreshMessages() {
        // Each of these three requests answers through an observer, and each answer updates one of
        // the red-dot flags.
        MomentManager momentManager = (MomentManager)appRuntime.getManager(2);
        momentManager.checkUnread(false);

        UserBusinessManager businessManager = (UserBusinessManager)appRuntime.getManager(1);
        businessManager.checkNewAnnouncement();

        ApiDataManager dataManager = (ApiDataManager)appRuntime.getManager(3);
        dataManager.getUnReadNotice();
    }

    private void updateRedDot() {
        // The dot shows when any one of the three sources reports unread messages. Each flag
        // changes only on a successful response, so a failed request keeps the previous state.
        boolean show = hasAnswerMsg || hasMomentMsg || hasTopicMsg;
        if (redDot != null) {
            redDot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Every red-dot update makes sure the periodic refresh is running; this is what restarts
        // it after onStop.
        startMessageRefresh();
    }

    private void showHomeTab() {
        currentTab = "tab_main";
        tabGroup.check(R.id.btn_homepage);
        // Umeng event ids are counted per tab; the news and "me" tabs send none.
        MobclickAgent.onEvent(context, "20001");
        if (mainFragment == null) {
            mainFragment = new HomeMainFragment();
        }
        switchFragment(currentFragment, mainFragment, currentTab);
    }

    private void showCommunityTab() {
        currentTab = "tab_community";
        tabGroup.check(R.id.btn_community);
        MobclickAgent.onEvent(context, "20003");
        if (communityFragment == null) {
            communityFragment = new HomeCommunityFragment();
        }
        switchFragment(currentFragment, communityFragment, currentTab);
    }

    public void showNewsTab() {
        currentTab = "tab_news";
        tabGroup.check(R.id.btn_news);
        if (newsFragment == null) {
            newsFragment = HomeNewsFragment.newInstance(newsUrl);
        }
        switchFragment(currentFragment, newsFragment, currentTab);
    }

    private void showDiscoverTab() {
        currentTab = "tab_discover";
        tabGroup.check(R.id.btn_discover);
        MobclickAgent.onEvent(context, "20002");
        if (discoverFragment == null) {
            discoverFragment = new HomeDiscoverFragment();
        }
        switchFragment(currentFragment, discoverFragment, currentTab);
    }

    public void showMeTab() {
        currentTab = "tab_me";
        tabGroup.check(R.id.btn_apps);
        if (meFragment == null) {
            meFragment = new HomeMeFragment();
        }
        switchFragment(currentFragment, meFragment, currentTab);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_homepage: {
                    showHomeTab();
                    break;
                }

                case R.id.btn_community: {
                    showCommunityTab();
                    break;
                }

                case R.id.btn_news: {
                    showNewsTab();
                    break;
                }

                case R.id.btn_discover: {
                    showDiscoverTab();
                    break;
                }

                case R.id.btn_apps: {
                    showMeTab();
                    break;
                }
            }
        }
    };

    private String currentTab = "tab_main";
    public void switchFragment(Fragment from, Fragment to, String tag) {
        // Selecting the tab already shown is ignored. currentFragment is updated before the
        // transaction; if commit throws, the exception is only printed and the field still points
        // at the new fragment.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            try {
                if (from != null) {
                    fragmentTransaction.hide(from);
                }

                if (!to.isAdded()) {
                    // The tag is the tab name, so a fragment can be found by its tab.
                    fragmentTransaction.add(R.id.home_page_layout_content, to, tag).commit();
                } else {
                    fragmentTransaction.show(to).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private long lastBackTime = 0;
    public void handleExit() {
        // A second back press within 2 s exits; otherwise a hint is shown and the time is
        // remembered.
        if (System.currentTimeMillis() - lastBackTime > 2 * 1000) {
            Toast.makeText(getApplicationContext(),
                    R.string.once_click_quit,
                    Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            // Order matters: downloads are stopped and app downloads cancelled before the runtime
            // is released, because the app-download manager comes from that appRuntime.
            PreferenceHelper.getInstance().putBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", false).commit();
            com.jalvidor.base.service.download.DownloadManager.getInstance().stopAll(false);
            DownloadManager downloadManager = (DownloadManager)appRuntime.getManager(7);
            downloadManager.cancelAll();

            finish();
            appRuntime.onDestroy();
            finishAll();
        }
    }

    private long unusedTime = 0;
    @Override
    public void onBackPressed() {
        // 交给 Fragment 处理
        if (communityFragment != null && communityFragment.onBackPressed()) {
            return;
        }

        // 交给 Fragment 处理
        if (newsFragment != null && "tab_news".equals(currentTab)) {
            if (newsFragment.onBackPressed()) {
                return;
            }
        }

        handleExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLog.d("HomeActivity", "onActivityResult" + requestCode);
        // Results are passed by hand to fragments that are visible but not resumed. Child
        // fragments do not receive onActivityResult, so their results are forwarded from here.
        if (getSupportFragmentManager().getFragments() == null) return;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible() && !fragment.isResumed()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }

            // 子 Fragment 的 onActivityResult 无法接收, 在此手动分发
            if (fragment != null
                    && fragment.getChildFragmentManager() != null
                    && fragment.getChildFragmentManager().getFragments() != null)
            for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                if (childFragment != null && childFragment.isVisible() && !childFragment.isResumed()) {
                    childFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private ApiResponseDispatcher qaListener = new ApiResponseDispatcher() {
        @Override
        public void respFollowQA(boolean success, long id) {
            if (success && communityFragment != null)
                communityFragment.onFollowChanged("question/follow/add", id);
        }

        @Override
        public void respUnfollowQA(boolean success, long id) {
            if (success && communityFragment != null)
                communityFragment.onFollowChanged("question/follow/delete", id);
        }

        @Override
        public void respAddQuestion(boolean success, UploadResult result, LGProblemEn problem) {
            if (success && communityFragment != null) {
                communityFragment.onQuestionAdded(success, result, problem);
            }
        }

        @Override
        public void respDeleteQuestion(boolean success, long id) {
            if (success && communityFragment != null) {
                communityFragment.onQuestionDeleted(id);
            }
        }

        @Override
        public void respAddAnswer(boolean success, LGAnswerEn answer, NotifyMessage message) {
            if (communityFragment != null) {
                communityFragment.onAnswerAdded(success, answer, message);
            }
        }

        @Override
        public void respHomeStudyPlan(boolean success, ArrayList<HomeTaskEn> datas) {
            if (mainFragment != null) {
                mainFragment.onTasksLoaded(success, datas);
            }
        }

        @Override
        public void respGetGuessLikeCourse(boolean success, ArrayList<CourseItem> list) {
            if (mainFragment != null) {
                mainFragment.onRecommendLoaded(success, list);
            }
        }

        @Override
        public void respUnReadTaskCount(boolean success, int num) {
            if (meFragment != null) {
                meFragment.updateTaskBadge(success, num);
            }
        }

        @Override
        public void respGetQaCommentDelete(boolean success, long qid, long aid, long cid) {
            if (communityFragment != null) {
                communityFragment.onQaCommentDeleted(success, qid, aid, cid);
            }
        }

        @Override
        public void respPostQaCommentAdd(boolean success, CommentAddEn result, ActionResult msg) {
            if (communityFragment != null) {
                communityFragment.onQaCommentAdded(success, result, msg);
            }
        }

        @Override
        public void respGetQaAnswerDelete(boolean success, long pid, long aid, int position) {
            if (communityFragment != null) {
                communityFragment.onQaAnswerDeleted(success, pid, aid, position);
            }
        }

        @Override
        public void respGetNewStaff(boolean success, ResultHolder<TaskEn> rh) {
            if (mainFragment != null) {
                // rh is not checked for null here, unlike the unread-notice handler below.
                mainFragment.onNewStaffTaskLoaded(success, rh.data);
            }
        }

        @Override
        public void respGetLive(boolean success, ResultHolder<List<LiveEn>> rh) {
            if (liveFragment != null) {
                liveFragment.handleListResult(success, rh);
            }
        }

        @Override
        public void respGetHomeNavigation(boolean success, ResultHolder<List<ClassificationNavEn>> rh) {
            if (mainFragment != null) {
                mainFragment.onNavigationLoaded(success, rh);
            }
        }

        @Override
        public void respGetFirstTopicGroup(boolean success, ResultHolder<TopicGroup> rh) {
            if (communityFragment != null) {
                communityFragment.onFirstTopicGroup(success, rh);
            }
        }

        @Override
        public void respGetUnreadTopicNotice(boolean success, ResultHolder<UnreadNoticeCount> rh) {
            if (communityFragment != null) {
                communityFragment.onUnreadTopicNotice(success, rh);
            }
            if (success) {
                ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
                // The topic flag needs a non-null result and the data manager's own unread state;
                // a failed request leaves the flag as it was.
                hasTopicMsg = rh != null
                        && rh.data != null
                        && dataManager.hasUnReadNotice();
                updateRedDot();
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, ResultHolder<List<TopicNoticeEntity>> rh) {
            if (success && communityFragment != null) {
                communityFragment.refreshTopicNotice();
            }
        }

        @Override
        public void respGetTopicMessageCommentNewestList(boolean success, ResultHolder<List<TopicNoticeEntity>> rh) {
            if (success && communityFragment != null) {
                communityFragment.refreshTopicNotice();
            }
        }

        @Override
        public void respGetServerTimeStamp(boolean success, TimeData timeData) {
            if (success && timeData != null) {
                // Stores server time minus local time. For example, server 1000500 and local
                // 1000000 store 500, which is then added to local time to approximate server time.
                long stamp = timeData.milliseconds - System.currentTimeMillis();
                PreferenceHelper.getInstance().putLong("sync_timestamp", stamp).commit();
                FLog.d("respGetServerTimeStamp", "delta timestamp: " + stamp);
            }
        }

    };

    private MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void respMomentUnread(boolean success, UnReadNoticeCount msg) {
            if (success) {
                hasMomentMsg = msg != null && msg.hasUnReadMessage();
                updateRedDot();
            }
            if (communityFragment != null) {
                communityFragment.onMomentUnread(success, msg);
            }
        }

        @Override
        public void respMomentLike(boolean success, MomentEn data, ActionResult msg) {
            if (communityFragment != null) {
                communityFragment.onMomentLike(success, data, msg);
            }
        }

        @Override
        public void respMomentComment(boolean success, MomentEn data, ActionResult msg) {
            if (communityFragment != null) {
                communityFragment.onMomentComment(success, data, msg);
            }
        }

        @Override
        public void respMomentCommentDelete(boolean success, MomentComment data, MomentEn momentEn) {
            if (communityFragment != null) {
                communityFragment.onMomentComment(success, momentEn, null);
            }
        }

        @Override
        public void respMomentDelete(boolean success, MomentEn momentEn) {
            if (communityFragment != null) {
                communityFragment.onMomentDelete(success, momentEn);
            }
        }

        @Override
        public void respMomentUpdate(boolean success, MomentEn momentEn) {
            if (communityFragment != null) {
                communityFragment.onMomentUpdate(success, momentEn);
            }
        }

        @Override
        public void respMomentFeedList(boolean success, long id, ArrayList<FeedItem> list) {
            if (communityFragment != null) {
                communityFragment.onMomentFeedList(success, id, list);
            }
        }

        @Override
        public void respMomentRemove(boolean success, long id) {
            if (communityFragment!= null) {
                communityFragment.onMomentRemove(success, id);
            }
        }
    };

    private ActivityInfoListener messageListener = new ActivityInfoListener() {
        @Override
        public void respNewMsgStatus(boolean success, NewMsgStatus data) {
            if (success) {
                // Either a pending-answer message or a QA message lights the dot.
                hasAnswerMsg = data != null && (data.to_answer_msg || data.qa_msg);
                updateRedDot();
            }

            if (communityFragment != null) {
                communityFragment.onNewMsgStatus(success, data);
            }
            if (mainFragment != null) {
                mainFragment.onHomeStatusLoaded(success, data);
            }
        }

        @Override
        public void respCustomizedDisplay(boolean success, CustomizedDisplay data) {
            if (success) {
                CustomizedDisplay.getInstance(HomeActivity.this).update(HomeActivity.this, data);
            }
        }

        @Override
        public void respHomeConfig(boolean success, boolean css, ConfigEn data) {
            if (mainFragment != null) {
                mainFragment.onSignResult(success, css, data);
            }
        }

        @Override
        public void respSlidesCatchOpen(boolean success, boolean slidesCatchOpen) {
            if (mainFragment != null) {
                mainFragment.onSignTimeUpdated(success, slidesCatchOpen);
            }
        }

        @Override
        public void respUserInfo(boolean success, UserInfo2 data) {
            if (meFragment != null) {
                meFragment.updateUserInfo(success, data);
            }
        }

        @Override
        public void respHomeBanner(boolean success, ArrayList<HomeBannerEn> data) {
            if (mainFragment != null) {
                mainFragment.onBannerLoaded(success, data);
            }
        }

        @Override
        public void respExternalApps(boolean b, List<ExternalApp> list) {
            if (discoverFragment != null) {
                discoverFragment.onExternalAppsLoaded(b, list);
            }
        }

        @Override
        public void respModules(boolean b, ResultHolder<List<com.jalvidor.base.ui.entity.Module>> module) {
            if (discoverFragment != null) {
                discoverFragment.onModulesLoaded(b, module);
            }
        }

        @Override
        public void respLoginInfo(boolean success, UserInfo2 data) {
            if (success && discoverFragment != null) {
                discoverFragment.refreshReportVisibility();
            }
        }

        @Override
        public void respHomeMessages(boolean b, List<HomeMessageEn> list) {
            if (mainFragment != null) {
                mainFragment.showExamNotification(b, list);
            }
        }
    };

    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onProgress(String uid, long progress, long total) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadProgress(uid, progress, total);
            }
        }

        @Override
        public void onFailed(String uid, int reasonId) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadFailed(uid, reasonId);
            }
        }

        @Override
        public void onComplete(String uid) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadComplete(uid);
            }
        }

        @Override
        public void onPaused(String uid) {
            if (discoverFragment != null) {
                discoverFragment.onDownloadPaused(uid);
            }
        }

        @Override
        public void respStudyPlanInfo(ResultHolder<StudyPlanInfo> studyPlanInfoResultHolder) {
            if (mainFragment != null) {
                mainFragment.onActionLoaded(studyPlanInfoResultHolder);
            }
        }
    };

    /**
     * 初始化话题config
     */
    private void initTopicManager() {
        UserBusinessManager businessManager = (UserBusinessManager) appRuntime.getManager(1);
        businessManager.loadCustomizedDisplay();
    }

    @Subscribe
    public void onEventMainThread(BusEventEn event) {
        try {
            // Code 1 reloads login info, which reaches the discover tab through respLoginInfo.
            // Code 2 carries an edited question in event.data and casts it to LGProblemEn. Any
            // exception, such as a failed cast, is printed and swallowed.
            if (event != null && event.code == 1) {
                UserBusinessManager userBusinessManager = (UserBusinessManager) appRuntime.getManager(1);
                userBusinessManager.loadLoginInfo();
            }
            if (event != null && event.code == 2) {
                LGProblemEn data = (LGProblemEn) event.data;
                if (communityFragment != null && data != null) {
                    communityFragment.onProblemModified(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class AliasRetryTask implements Runnable {
        @Override
        public void run() {
            // The count goes up even when the alias is empty, so an empty alias still uses up an
            // attempt without sending anything.
            aliasRetryCount++;
            FLog.d("HomeActivity", "jpush alias = " + alias);
            if (!TextUtils.isEmpty(alias)) {
                JPushHelper.setAlias(alias, HomeActivity.this);
            }
        }
    }
}
