/*
 * Plays a course one node at a time, showing a fragment chosen by the node's type and reporting
 * finished nodes to the server and to the offline store. `launch` packs the course description,
 * the chapter resource and the target node id into the intent; `onResolveIntent` resolves the
 * node, and `onCreate` either opens it at once or first requests fresh node data, whose reply
 * reaches `respGetPlanNode` and then `openNode`. `openNode` builds a `BrowserEvent` for the node
 * type, then `prepareNode` and `switchFragment` reuse a cached fragment or add a new one.
 * Fragments call back through the implemented interfaces: `onCourseStop` leads to
 * `markChapterRead`, whose reply in `respPutChapterNodeRead` updates read counts and shows
 * progress toasts. `currentNode`, `currentFragment`, `browserEvent`, `targetNode` and
 * `pendingEvent` are shared by these paths and must be kept consistent with each other.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.base.service.download.OfflineCourseData;
import com.jalvidor.base.service.download.OfflineCourseEntity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.ExerciseDataEn;
import com.jalvidor.base.ui.course.ui.BrowserHomeTopMenuView;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.CourseChapterFragment;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserBreakPracticeWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserDDIFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserExamPaperWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.BrowserSurveyWebFragment;
import com.jalvidor.base.ui.fragment.browser.GalleryFragment;
import com.jalvidor.base.ui.fragment.browser.NetErrorFragment;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.NewToast;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces of the top menu, the chapter list, the browser fragments, the
 * `DDI` fragment and the network error fragment, so each of them drives navigation and playback
 * through this one activity.
 */
public class BrowserHomeActivity extends TitlebarActivity implements View.OnClickListener,
        BrowserHomeTopMenuView.TopMenuListener, CourseChapterFragment.ChapterDelegate, BaseBrowserFragment.BrowserCallback,
        BrowserDDIFragment.DDICallback, NetErrorFragment.NetErrorDelegate {
    private static final String TAG = "BrowserHomeActivity";

    /**
     * Key of the outer bundle that `launch` puts into the intent; the `ARG_` values are stored
     * inside it.
     */
    private static final String BUNDLE = "bundle";

    // ARG
    private static final String ARG_DESC = "ARG_DESC";
    private static final String ARG_RESOURCE = "ARG_RESOURCE";
    /**
     * In the intent this key holds the node id as an int, while `onSaveData` stores the whole node
     * as a parcelable under the same key.
     */
    private static final String ARG_NODEEN = "ARG_NODEEN";

    // INTENT
    private static final String INTENT_BROWSER_EVENT = "BROWSER_EVENT";
    private static final String INTENT_TARGET_NODE = "TARGET_NODE";

    // BrowserEvent
    private BrowserEvent browserEvent;

    // 当前Fragment，Node
    private BaseBrowserFragment currentFragment;
    /**
     * Holds one fragment per node type; type 4 is stored under key 1, so both video types share a
     * single `VideoPlayFragment`.
     */
    private SparseArray<BaseBrowserFragment> fragmentCache = new SparseArray<>();
    private CourseChapterNodeEn currentNode;
    /**
     * Set to the current node when marking it read fails, so `onBackPressed` lets the user leave
     * without the exit prompt; `prepareNode` clears it on every node switch.
     */
    private CourseChapterNodeEn lastNode;
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn courseResource;

    /**
     * Tracks whether the network error layout is shown; `showTopMenu` and `setProgressVisible`
     * check it so they do not pause or resume the fragment a second time.
     */
    private boolean netErrorVisible = false;
    /**
     * Tracks whether the top chapter menu is shown; back presses and node switches close the menu
     * first while it is true.
     */
    private boolean topMenuVisible = false;

    private BrowserHomeTopMenuView topMenuView;
    private NetErrorFragment netErrorFragment;
    private ViewGroup netErrorLayout;

    /**
     * Node id from the intent, sent with the node-data request in `onCreate`.
     */
    private int targetNodeId;

    private TextView lockScreenView = null;
    private TextView nextNodeView = null;
    private Button challengeButton = null;
    /**
     * While true, `onCourseEnd` does not schedule the delayed return to sensor rotation.
     */
    private boolean screenLocked = false;
    // 需要跳转的节点。
    private CourseChapterNodeEn targetNode;
    // 当前打开的Event。
    private BrowserEvent pendingEvent;
    private ImageView maskLayer;
    /**
     * Background resource shown by the mask in landscape; `maskResSecond` is used for every other
     * orientation.
     */
    private int maskResFirst = 0;
    private int maskResSecond = 0;

    /**
     * Receives the server replies for marking a node read and for loading node data; it is
     * registered in `init` and removed in `onDestroy`.
     */
    private ApiResponseDispatcher chapterReadListener = new ApiResponseDispatcher() {
        @Override
        public void respPutChapterNodeRead(boolean success, ResultHolder<ChapterReadEn> data) {
            // The request ids come back in the extras and default to 0 when absent; they are used
            // to drop replies meant for a different course.
            long planId = data.extras.getLong("planId", 0);
            long solutionId = data.extras.getLong("solutionId", 0);
            long courseId = data.extras.getLong("courseId", 0);
            long nodeId = data.extras.getLong("nodeId", 0);

            // The observer is registered on the app runtime, so it can receive replies for another
            // course; those replies are ignored.
            if (!isSameCourse(planId, solutionId, courseId)) {
                return;
            }

            // A response for a node other than the one now shown only updates that node.
            if (currentNode.getChapter_node_id() != nodeId) {
                // The reply may arrive after the user has moved on, so the node is found by id in
                // the resource.
                CourseChapterNodeEn readNode = courseResource.getNodeById(nodeId);
                if (success && readNode != null) {
                    readNode.setHas_read(CourseChapterNodeEn.STATUS_READ);
                    syncOfflineReadState(readNode);
                    // Read counts are recomputed after each node is flagged, so pass-way figures
                    // used below stay in step with the node flags.
                    courseResource.calculateReadCount();
                }
                return;
            }

            if (success) {
                // 设置为已读
                currentNode.setHas_read(CourseChapterNodeEn.STATUS_READ);

                // 更新离线数据中的has_read标志位
                syncOfflineReadState(currentNode);

                // 重新计算已读数量
                courseResource.calculateReadCount();

                // 通知节点已经读取完成
                browserEvent.readFinished = true;
                // Tells the fragment the report succeeded before any toast, so the fragment state
                // is updated even when toasts are suppressed for the `DDI` player.
                currentFragment.notifyCourseFinish(true);

                setBarsVisible(false, true);

                ChapterReadEn chapterRead = data.data;
                // For a `read_state` other than 2, only the node-complete toast is shown and the
                // next-node button is redrawn, since the current node is now read and may unlock
                // navigation.
                if (chapterRead.read_state != 2) {
                    showToastRes(R.string.complete_node_content);
                    setBarsVisible(false, true);

                    // 刷新下一节点按钮的背景。
                    refreshNavigateStatus(nextNodeView);
                } else if (courseResource.getPass_way().getPass_type() == -1 || chapterRead.pass_state != 1) {
                    // 只提示完成全部内容学习，不提示其他
                    showToastRes(R.string.complete_all_content);
                } else {
                    String content;
                    int progress = 100;
                    int remaining;

                    // The first time the whole course is finished, the pass way is moved to
                    // `read_state` 2, local progress is reset and the challenge button is shown;
                    // this returns before any progress toast.
                    if (!courseResource.pass_way.hasFinishStudy()) {
                        // 更新进度，显示挑战按钮。
                        courseResource.pass_way.setRead_state(2);

                        // 重置本地学习进度。
                        markAllChaptersRead();

                        setBarsVisible(false, true);
                        showToastRes(R.string.complete_all_content);
                        challengeButton.setVisibility(View.VISIBLE);

                        return;
                    }

                    // When every chapter is read, the finish counter is raised and saved back. For
                    // example, `finish_learn_num` 2 gives `times` 3, which selects the plural text
                    // and becomes the new count.
                    if (courseResource.getPass_way().getChapter_count() == courseResource.getPass_way()
                            .getChapter_read_count()) {
                        int times = courseResource.getPass_way().getFinish_learn_num() + 1;
                        content = getResources().getQuantityString(R.plurals.complete_times_practice, times, times);
                        courseResource.getPass_way().setFinish_learn_num(times);
                        setBarsVisible(false, true);

                        // 重置本地学习进度。
                        markAllChaptersRead();

                        remaining = 0;
                    } else {
                        // Integer percentage of chapters read. For example, 3 of 4 read gives
                        // 100*3/4 = 75 and `remaining` 1; 2 of 3 gives 66, because the division
                        // truncates.
                        progress = 100 * courseResource.getPass_way().getChapter_read_count()
                                / courseResource.getPass_way().getChapter_count();
                        remaining = courseResource.getPass_way().getChapter_count() - courseResource.getPass_way()
                                .getChapter_read_count();
                        content = getResources().getQuantityString(R.plurals.un_practice_course, remaining, remaining);
                    }

                    // The progress toast takes the percentage, the remaining count as text and the
                    // plural message; it is skipped for the `DDI` player.
                    if (!TextUtils.isEmpty(content) && !isDDIPlayer()) {
                        NewToast.makeText(BrowserHomeActivity.this, progress, "" + remaining, content,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // On failure the fragment is told so, and `lastNode` is set so that a later back
                // press leaves without the exit prompt.
                currentFragment.notifyCourseFinish(false);
                lastNode = currentNode;
            }
        }

        // Every simple toast from this listener goes through here, so the `DDI` player never shows
        // them.
        private void showToastRes(int stringId) {
            if (isDDIPlayer()) {
                return;
            }

            ToastUtil.showToast(BrowserHomeActivity.this, getString(stringId));
        }

        @Override
        public void respGetPlanNode(boolean success, ResultHolder<ExerciseDataEn> data) {
            // A video fragment handles exercise data itself; for any other fragment the reply
            // refreshes the current node and opens it.
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onExerciseLoaded(success, data);
            } else {
                if (success) {
                    ExerciseDataEn exerciseDataEn = data.data;
                    currentNode.setNode_url(exerciseDataEn.node_url);
                    // 刷新当前node的时间。
                    currentNode.setAlready_read_time(exerciseDataEn.already_read_time);
                    // On the first call `currentFragment` is still null, so `openNode` takes the
                    // full path instead of only refreshing.
                    openNode(currentNode);
                } else {
                    // The reply can arrive after the activity has finished, so the toast is
                    // skipped then.
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(BrowserHomeActivity.this, getString(R.string.net_error_retry), Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }
        }
    };

    /**
     * Routes PDF and video download results to the current fragment only when its type matches:
     * success goes to `onDecodeResult` and failure to `onEncodeResult`. Results that arrive while
     * another fragment is shown are dropped.
     */
    private DownloadListener2 fileDownloadListener = new DownloadListener2() {
        @Override
        public void onPdfDownloadSuccess(ResultHolder<File> data) {
            if (currentFragment instanceof PdfFragment) {
                ((PdfFragment) currentFragment).onDecodeResult(data);
            }
        }

        @Override
        public void onVideoDownloadSuccess(ResultHolder<File> data) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onDecodeResult(data);
            }
        }

        @Override
        public void onPdfDownloadFailed(ResultHolder<File> data) {
            if (currentFragment instanceof PdfFragment) {
                ((PdfFragment) currentFragment).onEncodeResult(data);
            }
        }

        @Override
        public void onVideoDownloadFailed(ResultHolder<File> data) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onEncodeResult(data);
            }
        }
    };

    private static final int MSG_SET_SCREEN_CONFIGURATION = 0x01;
    private static final int MSG_HIDE_CONTROLLER = 0x02;
    /**
     * Last orientation requested through `setScreenOrientation`; `applyScreenOrientation`
     * reapplies it when switching to a fragment that may rotate.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    /**
     * Runs the delayed work: a sensor-rotation restore from `onCourseEnd`, and auto-hiding the
     * bars. `setBarsVisible(true, true)` puts the fragment into full screen and hides the side
     * controls.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_SCREEN_CONFIGURATION:
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case MSG_HIDE_CONTROLLER:
                    setBarsVisible(true, true);
                    break;
            }

            return false;
        }
    });

    /**
     * Starts the activity for one node. A null node only shows an error toast. Just the node id is
     * passed, and `onResolveIntent` looks the node up again in the resource.
     */
    public static void launch(Context context, CourseInfoEn desc, CourseTrainAndChapterEn resource,
                              CourseChapterNodeEn nodeEn) {

        if (nodeEn == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_DESC, desc);
        bundle.putParcelable(ARG_RESOURCE, resource);
        bundle.putInt(ARG_NODEEN, nodeEn.getChapter_node_id());
        intent.putExtra(BUNDLE, bundle);
        context.startActivity(intent);
    }

    // 学习足迹中打开课程，所有节点处理为已读。
    public static void launchFromTraining(Context context, long planId, String courseName, boolean mark, TrainingCourseEn.TrainingCourseItem item,
                                          CourseChapterNodeEn nodeEn) {
        // Builds a course description and a one-chapter resource from a training item so it opens
        // in the normal player. Every node of the item is marked read and read-to-end in place,
        // and the pass way is set as complete, so no ordering rule blocks navigation.
        CourseInfoEn desc = new CourseInfoEn();
        desc.setCourse_id(item.course_id);
        desc.setCourse_name(courseName);
        desc.plan.setId(planId);

        // 获取一个伪装的ChapterResource
        CourseTrainAndChapterEn resource = new CourseTrainAndChapterEn();
        CourseChapterDataEn chapter = new CourseChapterDataEn();
        chapter.setChapter_id(String.valueOf(item.course_id));
        chapter.setChapter_name(item.name);
        if (item.chapter_nodes != null) {
            for (CourseChapterNodeEn node : item.chapter_nodes) {
                node.setHas_read(CourseChapterNodeEn.STATUS_READ);
                node.setReadEnd(true);
            }
        }

        // The item's own node list is used, so the changes made in the loop above are what the
        // activity sees.
        chapter.setChapter_nodes(item.chapter_nodes);
        ArrayList<CourseChapterDataEn> chapters = new ArrayList<>();
        chapters.add(chapter);
        resource.setChapters(chapters);

        // 设置passWay，已经全部完成。
        CourseChallengeEn passWay = new CourseChallengeEn();
        passWay.setLearning_type(3);
        passWay.setPass_type(CourseChallengeEn.PASS_TYPE_NONE);
        passWay.setPass_state(CourseChallengeEn.PASS_STATE_COMPLETE);
        passWay.setRead_state(CourseChallengeEn.READ_STATE_SUC);

        resource.setPass_way(passWay);
        // The watermark setting is carried on the resource and read later when PDF, gallery and
        // video events are built.
        resource.watermark_enable = mark;

        launch(context, desc, resource, nodeEn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `init` has to run before any node is opened, because `switchFragment` and the control
        // methods use the views it looks up.
        setContentViewNoTitlebar(R.layout.activity_browse_home);

        // Relies on `currentNode` having already been set by `onResolveIntent` or `onRestoreData`.
        init();

        // 网络请求，获得节点信息。
        if (!NetworkUtil.isNetworkConnected(this) || currentNode.getNode_type() == 1 || currentNode.getNode_type() == 4) {
            // 无网络或者是播放视频时，不请求。
            openNode(currentNode);
        } else {
            ((ApiDataManager) appRuntime.getManager(3)).getCourseNode(courseInfo.plan.getId(),
                    Long.valueOf(courseInfo.getSolution_id()), Long.valueOf(courseInfo.getCourse_id()),
                    Long.valueOf(targetNodeId));
        }
    }

    /**
     * Reads the launch bundle; `targetNode` starts as the launched node, which `isDDIPlayer` and
     * `createFragment` depend on.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra(BUNDLE);
        courseInfo = bundle.getParcelable(ARG_DESC);
        courseResource = bundle.getParcelable(ARG_RESOURCE);
        targetNodeId = bundle.getInt(ARG_NODEEN);
        currentNode = courseResource.getNodeById(targetNodeId);
        targetNode = currentNode;

    }

    /**
     * Observers are added after the views are ready, so a reply that arrives early can safely
     * touch them; `onDestroy` removes both observers.
     */
    private void init() {
        findViews();
        setupViews();

        appRuntime.addObserver(chapterReadListener);
        appRuntime.addObserver(fileDownloadListener);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Restores the node itself rather than its id, together with the current event and the
        // pending target node.
        courseInfo = savedInstanceState.getParcelable(ARG_DESC);
        courseResource = savedInstanceState.getParcelable(ARG_RESOURCE);
        currentNode = savedInstanceState.getParcelable(ARG_NODEEN);
        browserEvent = savedInstanceState.getParcelable(INTENT_BROWSER_EVENT);
        targetNode = savedInstanceState.getParcelable(INTENT_TARGET_NODE);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable(ARG_DESC, courseInfo);
        outState.putParcelable(ARG_RESOURCE, courseResource);
        outState.putParcelable(ARG_NODEEN, currentNode);
        outState.putParcelable(INTENT_BROWSER_EVENT, browserEvent);
        outState.putParcelable(INTENT_TARGET_NODE, targetNode);
    }

    /**
     * The mask layer consumes every touch, hides itself and resumes the paused fragment;
     * `onBackPressed` does the same.
     */
    private void findViews() {
        lockScreenView = (TextView) findViewById(R.id.tv_screen_lock);
        nextNodeView = (TextView) findViewById(R.id.tv_next_node);
        challengeButton = (Button) findViewById(R.id.btn_challenge);
        maskLayer = (ImageView) findViewById(R.id.iv_mask_layer);

        maskLayer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                maskLayer.setVisibility(View.GONE);
                if (currentFragment != null) {
                    currentFragment.resumeCourse();
                }
                return true;
            }
        });

        topMenuView = (BrowserHomeTopMenuView) findViewById(R.id.ll_top_menu);
        netErrorLayout = (ViewGroup) findViewById(R.id.fl_neterror_layout);
    }

    /**
     * The controls are set up before any fragment exists, so `setControlsVisible` is chosen from
     * the node type here; `switchFragment` decides it again from the fragment class.
     */
    private void setupViews() {
        topMenuView.setBrowserTopMenuCallback(this);

        lockScreenView.setOnClickListener(this);
        nextNodeView.setOnClickListener(this);
        challengeButton.setOnClickListener(this);

        // The tags on the navigation views choose which drawable set `refreshNavigateStatus` uses.
        refreshNavigateStatus(nextNodeView);

        // 延迟隐藏控制条。
        scheduleHide();

        if (currentNode != null && currentNode.getNode_type() == 3) {
            // 考试节点，隐藏控制按钮。
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    /**
     * A back press is handled in order: dismiss the mask, close the top menu, leave at once in the
     * plain cases, let the fragment consume it, and finally prompt when an unread required node
     * would be left.
     */
    @Override
    public void onBackPressed() {
        if (maskLayer != null && maskLayer.getVisibility() == View.VISIBLE) {
            maskLayer.setVisibility(View.GONE);
            if (currentFragment != null) {
                currentFragment.resumeCourse();
            }
            return;
        }

        // topMenu显示后，取消显示。
        if (topMenuVisible) {
            setProgressVisible(true);
            return;
        }

        // Leaves directly while the error overlay is shown, before any fragment exists, without
        // course info, or for a downloaded course.
        if (netErrorVisible || currentFragment == null || courseInfo == null || courseInfo.is_download) {
            super.onBackPressed();
            return;
        }

        // 是否能传递给Fragment处理。
        if (currentFragment.onBackPressed()) {
            // 已经处理了。
            return;
        }
        // 某些必须节点，需要提示退出。
        if (!currentNode.equals(lastNode) && currentNode.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD
                && this.getFragmentByType(currentNode.getNode_type()).needCheckRead() && !currentFragment.hasRead()) {

            showExitConfirm();
        } else {
            super.onBackPressed();
        }

    }

    // 切换TopMenu的显示状态。
    private void toggleTopMenu() {
        if (topMenuVisible) {
            setProgressVisible(true);
        } else {
            showTopMenu();
        }
    }

    /**
     * The error fragment is created and added only once; later calls just show the overlay again.
     * `commitAllowingStateLoss` lets this run after the state has been saved.
     */
    private void showNetErrorFragment() {
        if (netErrorFragment == null) {
            netErrorFragment = new NetErrorFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_neterror_layout, netErrorFragment);
            transaction.commitAllowingStateLoss();
        }

        showNetErrorOverlay();
    }

    /**
     * The fragment is paused only if neither the top menu nor the overlay has paused it already.
     * When the menu is open, it is closed without resuming, so playback stays paused under the
     * overlay.
     */
    private void showNetErrorOverlay() {
        if (!topMenuVisible && !netErrorVisible && currentFragment != null) {
            // 停止播放，停止计时。
            currentFragment.pauseCourse();
        } else if (topMenuVisible) {

            setProgressVisible(false);
        }

        netErrorFragment.refreshTitle();

        netErrorLayout.setVisibility(View.VISIBLE);

        netErrorVisible = true;
    }

    private void hideNetErrorOverlay() {
        netErrorLayout.setVisibility(View.GONE);
        netErrorVisible = false;
    }

    /**
     * Pauses the fragment unless the overlay has already paused it, then reloads the chapter list
     * so read states are current before the menu appears.
     */
    private void showTopMenu() {
        if (!topMenuVisible && !netErrorVisible && currentFragment != null) {
            currentFragment.pauseCourse();
        }

        if (topMenuView != null) {
            // 更新TopMenu。
            topMenuView.reloadChapters();

            topMenuView.setVisibility(View.VISIBLE);
            topMenuVisible = true;
        }
    }

    /**
     * Closes the top menu. With `pause` true, and no error overlay shown, the fragment is resumed;
     * the bars are shown and set to auto-hide.
     */
    private void setProgressVisible(boolean pause) {
        if (!netErrorVisible && currentFragment != null && pause) {
            currentFragment.resumeCourse();
        }

        setBarsVisible(false, true);

        topMenuView.setVisibility(View.GONE);
        topMenuVisible = false;
    }

    /**
     * `lastNode` is cleared so a failed report on the previous node does not skip the exit prompt
     * for the new one.
     */
    private void prepareNode(CourseChapterNodeEn nodeEn) {
        lastNode = null;
        BaseBrowserFragment working = getFragmentByType(nodeEn.getNode_type());

        boolean newFragment = working == null;
        if (newFragment) {
            // `createFragment` may return null for a node type it does not know, and this method
            // does not check for that.
            working = createFragment(nodeEn.getNode_type());
        }

        // 按Fragment的需要开启或关闭硬件加速。
        if (working.needHardwareAcceleration()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        switchFragment(nodeEn, working, newFragment);
    }

    /**
     * Maps node types to fragments: 1 and 4 give video, 2 PDF, 3 exam, 5 gallery, 7 `DDI` or H5, 9
     * survey, and 11 break practice only while an event is pending. Any other type gives null.
     */
    private BaseBrowserFragment createFragment(int type) {
        BaseBrowserFragment fragment = null;
        switch (type) {
            case 1:
                fragment = new VideoPlayFragment();
                break;
            case 2:
                fragment = new PdfFragment();
                break;
            case 3:
                fragment = new BrowserExamPaperWebFragment();
                break;
            case 7:
                // 判断是DDI还是H5
                fragment = isDDIPlayer() ? new BrowserDDIFragment() : new BrowserH5Fragment();
                break;
            case 5:
                fragment = new GalleryFragment();
                break;
            case 11:
                // 只有存在Event时才创建。
                if (pendingEvent != null) {
                    fragment = BrowserBreakPracticeWebFragment.newInstance();
                }

                break;
            case 9:
                // 在线调查
                fragment = new BrowserSurveyWebFragment();
                break;
            case 4:
                fragment = new VideoPlayFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * Has three paths. A new fragment is cached and added while the old one is paused and hidden.
     * A cached fragment of another class is shown in place of the current one. If the fragment is
     * the same, it either resumes for the same node or refreshes for a new node. Shared UI state
     * is updated afterwards.
     */
    private void switchFragment(CourseChapterNodeEn nodeEn, BaseBrowserFragment working, boolean newFragment) {
        FragmentTransaction transaction = null;
        int nodeType = nodeEn.getNode_type();
        if (newFragment) {
            transaction = fragmentManager.beginTransaction();

            // Key 1 is used for type 4 as well, matching `getFragmentByType`.
            fragmentCache.append(nodeType == 4 ? 1 : nodeType, working);
            // 隐藏旧的Fragment。
            if (currentFragment != null) {
                currentFragment.pauseCourse();

                transaction.hide(currentFragment);
            }

            transaction.add(R.id.fl_browser_content, working);

            transaction.commitAllowingStateLoss();
        } else {
            // Classes are compared rather than instances, because types 1 and 4 return the same
            // cached video fragment.
            if (working.getClass() != currentFragment.getClass()) {
                // 切换到已缓存的另一个Fragment
                transaction = fragmentManager.beginTransaction();

                if (currentFragment != null) {
                    currentFragment.pauseCourse();
                    transaction.hide(currentFragment);
                }

                transaction.show(working);
                transaction.commitAllowingStateLoss();

                // `refreshView` is called only once the fragment is attached, since a cached
                // fragment may have been created but not yet added.
                if (working.isAdded()) {
                    working.refreshView();
                }
            } else {
                if (nodeEn.equals(currentNode)) {
                    working.resumeCourse();
                } else {
                    // `currentNode` is updated before `refreshView`, so it already points at the
                    // new node while the fragment refreshes.
                    currentNode = nodeEn;
                    working.refreshView();
                }
            }
        }

        // Runs the committed transactions now, so the fragment is added or shown before the
        // visibility and orientation calls below use it.
        fragmentManager.executePendingTransactions();

        currentFragment = working;
        currentNode = nodeEn;
        refreshNavigateStatus(nextNodeView);

        // 隐藏TopMenu。
        if (topMenuVisible) {
            // `false` closes the menu without resuming; the new fragment handles its own start.
            setProgressVisible(false);
        }

        if (netErrorVisible) {
            hideNetErrorOverlay();
        }

        // 部分界面需要固定屏幕方向，如考试节点，调查节点。
        applyScreenOrientation(working);

        // 考试节点、在线调查节点，需要隐藏控制按钮。
        if (working instanceof BrowserExamPaperWebFragment || working instanceof BrowserSurveyWebFragment) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }

        // 显示推荐学习时长
        showRecommendTime(nodeEn, working);
    }

    /**
     * Shows the recommended study time only when online, for PDF, gallery, `DDI` and H5 fragments,
     * and for unread nodes with a positive pass time. The value shown is what is still owed: for
     * example, `pass_time` 300 and `already_read_time` 120 give 180.
     */
    private void showRecommendTime(CourseChapterNodeEn nodeEn, BaseBrowserFragment working) {

        if (!NetworkUtil.isNetworkConnected(this)) {
            return;
        }

        if (!(working instanceof PdfFragment || working instanceof GalleryFragment
                || working instanceof BrowserDDIFragment || working instanceof BrowserH5Fragment)) {
            return;
        }

        if (nodeEn.getPass_time() > 0 && nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
            working.displayRecommendTime(true, nodeEn.getPass_time() - nodeEn.getAlready_read_time());
        }
    }

    /**
     * Break practice, exam and survey fragments are locked to portrait. Any other fragment gets
     * `screenOrientation` back, so a lock chosen earlier still holds.
     */
    private void applyScreenOrientation(BaseFragment working) {
        if (!(working instanceof BrowserBreakPracticeWebFragment || working instanceof BrowserExamPaperWebFragment
                || working instanceof BrowserSurveyWebFragment)) {
            setScreenOrientation(screenOrientation);
        } else {
            // 破冰节点等 只能竖屏显示
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The lock and next-node controls are never shown for the `DDI` player, whatever `visible` is.
     */
    private void setControlsVisible(boolean visible) {
        if (visible && !isDDIPlayer()) {
            lockScreenView.setVisibility(View.VISIBLE);
            nextNodeView.setVisibility(View.VISIBLE);
        } else {
            lockScreenView.setVisibility(View.GONE);
            nextNodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens an event fragment over the current one without changing `currentFragment` or
     * `currentNode`, so `restoreFromEvent` can switch back. Offline, the current node is kept as
     * the retry target and the error overlay is shown instead. `currentFragment` must already be
     * set.
     */
    private void openNodeEvent(BrowserEvent event) {
        if (this.isDestroyed()) {
            return;
        }

        pendingEvent = event;

        // 检查网络情况，是否能够打开。
        if (!NetworkUtil.isNetworkConnected(this)) {
            targetNode = currentNode;
            showNetErrorFragment();

            return;
        }

        BaseBrowserFragment working = getFragmentByType(event.type);
        boolean newFragment = working == null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The current fragment is paused and hidden but stays the current fragment while the event
        // fragment is on top.
        currentFragment.pauseCourse();
        transaction.hide(currentFragment);
        if (newFragment) {
            working = createFragment(event.type);
            // Uses the same key folding as `switchFragment` and `getFragmentByType`.
            fragmentCache.append(event.type == 4 ? 1 : event.type, working);
            transaction.add(R.id.fl_browser_content, working);
        } else {
            transaction.show(working);
            working.refreshView();
        }

        transaction.commitAllowingStateLoss();

        applyScreenOrientation(working);

        // 显示顶部控制条。
        setBarsVisible(true, true);
        // 隐藏侧面控制条
        setControlsVisible(false);
    }

    /**
     * Undoes `openNodeEvent`: the event fragment is paused and hidden, the current fragment is
     * shown and resumed, and `pendingEvent` is cleared. The fragment for `event.type` must already
     * be cached.
     */
    private void restoreFromEvent(BrowserEvent event) {
        BaseBrowserFragment working = getFragmentByType(event.type);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        working.pauseCourse();
        transaction.show(currentFragment);
        transaction.hide(working);

        transaction.commitAllowingStateLoss();

        currentFragment.resumeCourse();
        pendingEvent = null;

        // 检查网络情况，如果无网络，跳转到网络错误提示页面
        if (!NetworkUtil.isNetworkConnected(this)) {
            targetNode = currentNode;
            showNetErrorFragment();

            return;
        }
    }

    /**
     * Works out whether the next node may be opened: always for an unordered course, and for an
     * ordered one only when the current node is read or the study is finished; never on the final
     * node. For example, on an ordered course with the current node unread and study unfinished,
     * the disabled image is used. Views with any other tag are left unchanged.
     */
    public void refreshNavigateStatus(View view) {
        if (courseResource == null || courseResource.pass_way == null) {
            return;
        }

        boolean lastNode = currentNode.equals(courseResource.getFinalNode());
        boolean canNext = !courseInfo.is_order;
        if (!canNext && (currentNode.getHas_read() == CourseChapterNodeEn.STATUS_READ || courseResource.pass_way.hasFinishStudy())) {
            canNext = true;
        }

        canNext = canNext && !lastNode;

        String viewTag = (String) view.getTag();
        if ("BrowserHome".equals(viewTag)) {
            view.setBackgroundResource(
                    canNext ? R.drawable.icon_browser_next_chapter : R.drawable.icon_browser_next_unable);
        } else if ("Exam".equals(viewTag)) {
            view.setBackgroundResource(canNext ? R.drawable.icon_control_bar_exam_next_normal
                    : R.drawable.icon_control_bar_exam_next_enabled);
        }
    }

    @Override
    public CourseInfoEn getCourseInfo2() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn getTrainAndChapter() {
        return courseResource;
    }

    @Override
    public void onChapterClick(CourseChapterNodeEn item) {
        openNode(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_screen_lock) {
            toggleScreenLock();
        } else if (id == R.id.tv_next_node) {
            // 不直接调用openNode，需要先判断状态
            playNext();
        } else if (id == R.id.title_left_iv) {
            onBackPressed();
        } else if (id == R.id.btn_challenge) {
            finish();
        }
    }

    /**
     * Chapter and node indexes are range-checked against the resource; out-of-range indexes and
     * the node already shown are ignored.
     */
    @Override
    public void openNodeByIndex(int chapter, int node) {
        if (courseResource == null || courseResource.pass_way == null) {
            return;
        }

        CourseChapterDataEn chapterEn = null;
        CourseChapterNodeEn nodeEn = null;
        if (courseResource.getChapters() != null && courseResource.getChapters().size() > chapter) {
            chapterEn = courseResource.getChapters().get(chapter);
        }

        if (chapterEn != null && chapterEn.getChapter_nodes() != null && chapterEn.getChapter_nodes().size() > node) {
            nodeEn = chapterEn.getChapter_nodes().get(node);
        }

        if (nodeEn == null || nodeEn.equals(currentNode)) {
            return;
        }

        openNode(nodeEn);
    }

    /**
     * Uses the same rule as `refreshNavigateStatus` but explains a refusal with a toast. For a
     * downloaded course, `getNextNode` receives `is_download`, and the user is told how many nodes
     * before the chosen one are unread.
     */
    public void playNext() {
        // 检测下一个节点是否需要显示
        if (courseResource == null || courseResource.pass_way == null) {
            return;
        }

        boolean lastNode = currentNode.equals(courseResource.getFinalNode());
        boolean canNext = !courseInfo.is_order;
        if (!canNext && (currentNode.getHas_read() == CourseChapterNodeEn.STATUS_READ || courseResource.pass_way.hasFinishStudy())) {
            canNext = true;
        }

        FLog.d(TAG, "playNext: isFinalNode:" + lastNode + " canNext:" + canNext);
        if (lastNode) {
            ToastUtil.showToast(this, R.string.no_more_to_learn);
            return;
        }

        if (!canNext) {
            ToastUtil.showToast(this, R.string.can_not_skip_not_learn);
            return;
        }

        // 下载完成的离线课程，需要检测其他节点的学习情况
        CourseChapterNodeEn nodeEn = courseResource.getNextNode(currentNode, courseInfo.is_download);

        // A downloaded course with no playable next node shows a toast; an online course with no
        // next node does nothing.
        if (courseInfo.is_download) {

            if (nodeEn == null) {
                ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.no_any_more_can_play));
            } else {
                // 提醒用户，前面还有几个节点未完成
                int notReadCount = courseResource.getThirdNodeNumberBeforeCanPlay(currentNode);
                if (notReadCount > 0) {
                    ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.no_play_and_current_play,
                            notReadCount, nodeEn.getNode_name()));
                }

                openNode(nodeEn);
            }
        } else {
            if (nodeEn != null) {
                openNode(nodeEn);
            }
        }

    }

    /**
     * Called when the fragment starts playing, and toggles the top chapter menu.
     */
    @Override
    public void onCourseStart() {
        toggleTopMenu();
    }

    /**
     * Stores the landscape and portrait images and shows the mask at once;
     * `onConfigurationChanged` swaps the image when the device rotates.
     */
    @Override
    public void updateProgress(int orientationFirst, int orientationSecond) {
        // 显示遮罩层。
        this.maskResFirst = orientationFirst;
        this.maskResSecond = orientationSecond;
        maskLayer.setVisibility(View.VISIBLE);
        updateMaskBackground(getResources().getConfiguration().orientation);
    }

    /**
     * Does nothing while the mask is hidden, so rotation alone never shows it.
     */
    private void updateMaskBackground(int orientation) {
        if (maskLayer == null || maskLayer.getVisibility() != View.VISIBLE) {
            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maskLayer.setBackgroundResource(this.maskResFirst);
        } else {
            maskLayer.setBackgroundResource(this.maskResSecond);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 屏幕方向改变时更新遮罩背景。
        updateMaskBackground(newConfig.orientation);
    }

    @Override
    public BrowserEvent getShareEvent() {
        return browserEvent;
    }

    /**
     * True only when the target node is of type 7 and is in the `DDI` player style; this hides
     * controls and suppresses toasts throughout.
     */
    private boolean isDDIPlayer() {
        return targetNode != null && targetNode.isDDIPlayerStyle() && targetNode.getNode_type() == 7;
    }

    /**
     * Only online courses report completion; downloaded courses do not call the server from here.
     */
    @Override
    public void onCourseStop() {

        // 汇报已经结束，或者播放完成。
        if (this.courseInfo != null && !this.courseInfo.is_download) {
            reportCourseFinished(currentNode);
        }
    }

    /**
     * Here `visible` means full screen: the side controls take the opposite state, except on exam
     * and survey fragments, where they are left alone. Any pending auto-hide is cancelled, and a
     * new one is scheduled only when leaving full screen with `autoHide` set.
     */
    @Override
    public void setBarsVisible(boolean visible, boolean autoHide) {
        if (currentFragment != null) {
            // 考试节点不显示，
            if (!(currentFragment instanceof BrowserExamPaperWebFragment)
                    && !(currentFragment instanceof BrowserSurveyWebFragment)) {
                setControlsVisible(!visible);
            }

            currentFragment.showFullScreen(visible);
        }

        uiHandler.removeMessages(MSG_HIDE_CONTROLLER);
        if (!visible && autoHide) {
            scheduleHide();
        }
    }

    /**
     * After 5000 ms the handler calls `setBarsVisible(true, true)`, which returns to full screen
     * and hides the controls.
     */
    private void scheduleHide() {
        // 延迟隐藏控制条。
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5000L);
    }

    @Override
    public void setCourseEvent(BrowserEvent event) {
        openNodeEvent(event);
    }

    @Override
    public void updateCourseEvent(BrowserEvent event) {
        restoreFromEvent(event);
    }

    /**
     * Flips between landscape and portrait from the current rotation; reverse landscape and
     * reverse portrait are left unchanged. Unless locked, sensor rotation comes back after 3000
     * ms.
     */
    @Override
    public void onCourseEnd() {

        // 改变屏幕横竖屏。
        int currentOrientation = getCurrentOrientation();

        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 未锁屏时，稍后恢复为随传感器旋转。
        if (!screenLocked) {
            uiHandler.sendEmptyMessageDelayed(MSG_SET_SCREEN_CONFIGURATION, 3000);
            // `screenOrientation` becomes sensor right away, so a fragment switch before the
            // delayed message fires will also use sensor rotation.
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            FLog.d(TAG, "onChangeScreenConfiguration:" + screenOrientation);
        }
    }

    private void toggleScreenLock() {
        setScreenLocked(!screenLocked, null);
    }

    /**
     * Locking fixes the given orientation, or the current rotation when `ori` is null; unlocking
     * returns to sensor rotation. The lock icon is updated to match.
     */
    @Override
    public void setScreenLocked(boolean locked, Integer ori) {
        screenLocked = locked;

        // 锁定显示才需要设置默认值。
        if (screenLocked) {

            int currentOrientation = ori == null ? getCurrentOrientation() : ori;
            setScreenOrientation(currentOrientation);
            lockScreenView.setBackgroundResource(R.drawable.icon_lock_screen);
        } else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            lockScreenView.setBackgroundResource(R.drawable.icon_unlock_screen);
        }
    }

    /**
     * Any pending sensor restore is cancelled so it cannot override this request; the value is
     * kept in `screenOrientation` for `applyScreenOrientation`.
     */
    private void setScreenOrientation(int orientation) {
        uiHandler.removeMessages(MSG_SET_SCREEN_CONFIGURATION);
        FLog.d(TAG, "setScreenConfiguration:" + orientation);
        setRequestedOrientation(orientation);

        screenOrientation = orientation;
    }

    /**
     * Maps the display rotation to an orientation constant: 90 to landscape, 270 to reverse
     * landscape, 180 to reverse portrait, and 0 or anything else to portrait.
     */
    public int getCurrentOrientation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int orientation;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }

        return orientation;
    }

    @Override
    public BrowserEvent getCourseEvent() {
        return pendingEvent;
    }

    /**
     * The prompt cannot be cancelled by touching outside or by the default back handling. Giving
     * up finishes the activity, continuing dismisses the dialog and resumes the node's fragment,
     * and the back key through the key listener also finishes.
     */
    private void showExitConfirm() {
        // 声明一个确认对话框
        ConfirmDialog dialog = ConfirmDialog.createConfirmDialog(this, null, getString(R.string.study_not_finish_continue),
                getString(R.string.give_up), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        // 放弃
                        finish();
                    }
                }, getString(R.string.go_on), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();

                            getFragmentByType(currentNode.getNode_type()).resumeCourse();
                        }
                    }
                });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * `targetNode` is set first because `createFragment` and `isDDIPlayer` read it while the node
     * is prepared. Any pending event is cleared, and reopening the node already shown only
     * refreshes its fragment.
     */
    private void openNode(CourseChapterNodeEn item) {
        if (item == null) {
            return;
        }

        targetNode = item;
        pendingEvent = null;

        // 如果是同一节点，只需要刷新本页，但是需要先隐藏TopMenu。
        if ((browserEvent != null && currentFragment != null && currentNode.equals(item))) {
            if (topMenuVisible) {
                setProgressVisible(false);
            }

            currentFragment.refreshView();
            return;
        }

        // Each branch builds `browserEvent` for its node type and then calls `prepareNode`. Type 4
        // opens as an already-read video, type 11 is reached only through events, and other types
        // do nothing.
        switch (item.getNode_type()) {
            case 1:
                openVideoNode(item, false);
                break;
            case 3:
                prepareExamEvent(item);
                break;
            case 2:
                preparePdfEvent(item);
                break;
            case 5:
                prepareGalleryEvent(item);
                break;
            case 4:
                openVideoNode(item, true);
                break;
            case 7:
                prepareH5Event(item);

                break;
            case 9:
                prepareSurveyEvent(item);
                break;
            default:
                break;
        }
    }

    private void prepareExamEvent(CourseChapterNodeEn nodeEn) {
        BrowserEvent event;

        // The plan id and the solution id are cast to int for this event constructor.
        event = new BrowserEvent((int) courseInfo.plan.getId(), (int) courseInfo.getSolution_id(),
                nodeEn.getChapter_node_id(), nodeEn.getNode_name(), courseInfo.getCourse_id(),
                nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ);

        browserEvent = event;
        prepareNode(nodeEn);
    }

    private void prepareSurveyEvent(CourseChapterNodeEn nodeEn) {
        if (this.courseInfo == null || this.courseResource == null) {
            return;
        }

        // `completed_in_plan`, when present, takes precedence over the course's own plan for the
        // event's plan id; `prepareH5Event` uses the same rule.
        Plan plan = this.courseInfo.completed_in_plan == null ? courseInfo.plan : this.courseInfo.completed_in_plan;
        long planId = plan.getId();

        browserEvent = new BrowserEvent(nodeEn.getNode_name(), String.valueOf(planId),
                String.valueOf(this.courseInfo.getSolution_id()), String.valueOf(this.courseInfo.getCourse_id()),
                String.valueOf(this.courseResource.getChapterIdByChapterNodeId(nodeEn.getChapter_node_id())),
                String.valueOf(nodeEn.getChapter_node_id()), String.valueOf(nodeEn.getNode_id()));

        prepareNode(nodeEn);
    }

    private void prepareH5Event(CourseChapterNodeEn nodeEn) {
        Plan plan = this.courseInfo.completed_in_plan == null ? courseInfo.plan : this.courseInfo.completed_in_plan;

        browserEvent = new BrowserEvent(nodeEn.getNode_url(), nodeEn.getNode_name(), nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ,
                nodeEn.isShareable(), nodeEn.getPass_time(), plan.getId(),
                this.courseInfo.getSolution_id(), this.courseInfo.getCourse_id(), nodeEn.getChapter_node_id(),
                nodeEn.getAlready_read_time());

        prepareNode(nodeEn);
    }

    /**
     * A downloaded file is used when one exists. If building the event throws, a re-download toast
     * is shown and the local file is deleted, so the next attempt does not hit the same file.
     */
    private void preparePdfEvent(CourseChapterNodeEn nodeEn) {
        File dataDir = getOfflineFile(nodeEn.node_zip_name);

        try {
            BrowserEvent event;

            event = new BrowserEvent(dataDir, "" + courseInfo.getCourse_id(), nodeEn.getNode_name(),
                    "" + nodeEn.getChapter_node_id(), nodeEn.getNode_url(), nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ,
                    PdfFragment.buildUserPageKey(this, this.courseInfo.getCourse_id(), nodeEn.getChapter_node_id()), nodeEn,
                    this.courseResource.watermark_enable);

            browserEvent = event;
            prepareNode(nodeEn);
        } catch (Exception e) {
            Toast.makeText(this, R.string.file_error_re_download, Toast.LENGTH_LONG).show();
            if (dataDir != null) {
                dataDir.delete();
            }
        }
    }

    /**
     * A downloaded file is preferred. Without one, offline mode stops with a toast, and otherwise
     * the node URL is used.
     */
    private void prepareGalleryEvent(CourseChapterNodeEn nodeEn) {
        ArrayList<Uri> uris = new ArrayList<>();
        File dataDir = getOfflineFile(nodeEn.node_zip_name);
        if (dataDir != null && dataDir.exists()) {
            uris.add(Uri.fromFile(dataDir));
        } else {
            if (ElnRuntime.isOfflineMode()) {
                ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.file_not_exist));
                return;
            } else {
                uris.add(Uri.parse(nodeEn.getNode_url()));
            }

        }

        browserEvent = new BrowserEvent(uris, nodeEn.getChapter_node_id(), nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ,
                nodeEn.getNode_name(), "" + this.courseInfo.getCourse_id(), nodeEn,
                this.courseResource.watermark_enable);

        prepareNode(nodeEn);
    }

    private void openVideoNode(CourseChapterNodeEn nodeEn, boolean readed) {
        openVideoNodeWithTitle(nodeEn, "", readed);
    }

    /**
     * `videoParse` tells the player whether `url` is a local path (2) or an online address (1).
     * The drag permission comes from the first chapter, and the watermark applies only when
     * `readed` is false, so type 4 nodes never get it.
     */
    private void openVideoNodeWithTitle(CourseChapterNodeEn nodeEn, String moduleTitle, boolean readed) {
        File dataDir = getOfflineFile(nodeEn.node_zip_name);
        String url;

        // 1：在线视频，2：已下载的本地视频
        int videoParse = 1;
        if (dataDir != null && dataDir.exists()) {
            url = dataDir.getAbsolutePath();
            videoParse = 2;
        } else {
            if (ElnRuntime.isOfflineMode()) {
                ToastUtil.showToast(BrowserHomeActivity.this, R.string.file_not_exist);
                return;
            }

            url = nodeEn.getNode_url();
        }

        // The offline check comes before this check, so in offline mode a missing file shows its
        // toast even without a plan.
        if (this.courseInfo == null || this.courseInfo.plan == null) {
            return;
        }

        browserEvent = new BrowserEvent(url, String.valueOf(nodeEn.getChapter_node_id()), nodeEn.getNode_name(),
                videoParse, moduleTitle, String.valueOf(this.courseInfo.plan.getId()),
                String.valueOf(this.courseInfo.getSolution_id()), String.valueOf(this.courseInfo.getCourse_id()),
                this.courseInfo.getCourse_name(), readed, nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ, nodeEn,
                courseInfo.course_version,
                courseResource.getChapters().get(0).isFirst_learn_allow_drag(),
                !readed && courseResource.watermark_enable);
        prepareNode(nodeEn);
    }

    /**
     * Returns a file only when the course's download task is `FINISHED` and the file exists under
     * the task path, in a `.data` folder and then the given name; in every other case it returns
     * null.
     */
    public File getOfflineFile(String dataName) {
        if (courseInfo.plan == null || TextUtils.isEmpty(dataName)) {
            return null;
        }

        DownloadTask task = DownloadManager.getInstance()
                .getTask(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()),
                        String.valueOf(courseInfo.getCourse_id()));
        if (task != null && task.getCourseInfo().downloadState == DownloadState.FINISHED) {
            // 文件都已经下载完成
            String dataPath = task.getCourseInfo().path + File.separator + ".data"
                    + File.separator + dataName;
            File dataFile = new File(dataPath);
            if (dataFile.exists()) {
                return dataFile;
            }
        }

        return null;
    }

    /**
     * 节点学习结束，通知服务器。
     */
    private void reportCourseFinished(CourseChapterNodeEn nodeEn) {
        FLog.d(TAG, (nodeEn == null ? "nodeEn is null" :
                ("id=" + nodeEn.getChapter_node_id() + " name=" + nodeEn.getNode_name())) + "onCourseFinished()");

        if (nodeEn == null) {
            return;
        }

        if (courseInfo == null || courseInfo.plan == null || courseResource == null) {
            FLog.d(TAG, "error null pointer"
                    + " courseIntro:" + (courseInfo == null)
                    + " courseResource:" + (courseResource == null));
            return;
        }

        if (courseResource.getPass_way() == null) {
            return;
        }

        if (nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ && nodeEn.getNode_type() == 3) {
            // 考试节点，已经测试过。
            ToastUtil.showToast(this, getString(R.string.complete_course_practice));

            setBarsVisible(false, true);
        }

        nodeEn.setReadEnd(true);
        if (nodeEn.getHas_read() == CourseChapterNodeEn.STATUS_READ) {
            return;
        }

        ((ApiDataManager) appRuntime.getManager(3)).markChapterRead(courseInfo.plan.getId(),
                courseInfo.getSolution_id(), courseInfo.getCourse_id(), nodeEn.getChapter_node_id());
    }

    /**
     * Walks every node of every chapter and clears the stored PDF and video progress for PDF nodes
     * (type 2) and video nodes (types 1 and 4); other node types are untouched.
     */
    private void markAllChaptersRead() {
        if (courseResource == null) {
            return;
        }

        List<CourseChapterDataEn> chapters = courseResource.getChapters();
        if (chapters == null) {
            return;
        }

        for (int i = 0; i < chapters.size(); i++) {

            List<CourseChapterNodeEn> nodes = chapters.get(i).getChapter_nodes();
            if (nodes == null) {
                continue;
            }

            for (int j = 0; j < nodes.size(); j++) {
                CourseChapterNodeEn nodeEn = nodes.get(j);
                switch (nodeEn.getNode_type()) {
                    case 2:
                        // 重置已经读的PDF
                        resetPdfProgress(nodeEn);
                        break;
                    case 4:
                    case 1:
                        resetVideoProgress(nodeEn);
                        break;
                }
            }
        }

    }

    /**
     * The current page record is set to 0 and the read-page record to 1 under keys built from the
     * course and node ids.
     */
    private void resetPdfProgress(CourseChapterNodeEn nodeEn) {
        String key = PdfFragment.buildUserPageKey(this, this.courseInfo.getCourse_id(), nodeEn.getChapter_node_id());
        String pageKey = PdfFragment.buildPageKey(key);
        PdfFragment.savePageRecord(pageKey, 0);
        String totalKey = PdfFragment.buildReadPageKey(key);
        PdfFragment.savePageRecord(totalKey, 1);
    }

    /**
     * Both the playback position record and the total watch-time record for the node are set to 0.
     */
    private void resetVideoProgress(CourseChapterNodeEn nodeEn) {
        String settingKey = VideoPlayFragment.progressKey(String.valueOf(this.courseInfo.plan.getId()),
                String.valueOf(this.courseInfo.getSolution_id()), String.valueOf(this.courseInfo.getCourse_id()),
                String.valueOf(nodeEn.getChapter_node_id()));
        VideoPlayFragment.saveWatchTime(settingKey, 0);

        String totalKey = VideoPlayFragment.watchTimeKey(String.valueOf(this.courseInfo.plan.getId()),
                String.valueOf(this.courseInfo.getSolution_id()), String.valueOf(this.courseInfo.getCourse_id()),
                String.valueOf(nodeEn.getChapter_node_id()));
        VideoPlayFragment.saveWatchTime(totalKey, 0);

    }

    /**
     * Loads the downloaded course's saved chapter JSON, checks that it belongs to the same course
     * and plan, flags the matching unread node as read, and writes the list back only if something
     * changed. Parse or save errors are printed and otherwise ignored.
     */
    private void syncOfflineReadState(CourseChapterNodeEn nodeEn) {
        if (this.courseInfo == null || this.courseInfo.plan == null) {
            return;
        }
        // 获取下载情况
        DownloadTask task = DownloadManager.getInstance()
                .getTask(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()),
                        String.valueOf(courseInfo.getCourse_id()));
        if (task == null) {
            return;
        }
        // 获取离线信息
        CourseInfo info = task.getCourseInfo();
        OfflineCourseEntity offlineInfo = DownloadManager.getInstance().getDbHelper().getOfflineCourse(info);
        if (offlineInfo == null) {
            return;
        }
        // 检验离线信息
        CourseInfoEn courseIntro = GsonUtil.fromJson(offlineInfo.offlineJson, CourseInfoEn.class);
        if (courseIntro == null || courseIntro.getCourse_id() != courseInfo.getCourse_id() || courseIntro.plan == null
                || courseIntro.plan.getId() != courseInfo.plan.getId()) {
            return;
        }
        // 处理读取结果
        boolean nodeRecordChange = false;
        String chapterStr = DownloadManager.getInstance().getDbHelper().getChapterJson(info);
        try {
            ArrayList<CourseChapterDataEn> chapterEns =
                    GsonUtil.fromJson2List(chapterStr, CourseChapterDataEn.class);
            if (chapterEns == null) {
                return;
            }
            // 设置节点为已读
            for (int i = 0; i < chapterEns.size(); i++) {
                // 遍历章节
                CourseChapterDataEn chapterEn = chapterEns.get(i);
                List<CourseChapterNodeEn> nodeEns = chapterEn.getChapter_nodes();
                // `break` ends only the node loop of this chapter, so a matching node in a later
                // chapter is also flagged.
                for (int j = 0; j < nodeEns.size(); j++) {
                    // 遍历节点
                    CourseChapterNodeEn storedNode = nodeEns.get(j);
                    if (storedNode.getNode_id() == nodeEn.getNode_id() && storedNode.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                        // 找到匹配节点，设置已读状态
                        storedNode.setHas_read(CourseChapterNodeEn.STATUS_READ);
                        nodeRecordChange = true;
                        break;
                    }
                }
            }
            // 保存更新信息到数据库
            if (nodeRecordChange) {
                String nodeRecord = GsonUtil.fromList2Json(chapterEns);
                OfflineCourseData offlineCourseData =
                        new OfflineCourseData(String.valueOf(courseInfo.plan.getId()),
                                String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()),
                                nodeRecord, info.userId, info.version);
                // 将节点阅读记录信息插入数据库
                DownloadManager.getInstance().getDbHelper().saveOfflineCourseData(offlineCourseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plan, solution and course ids must all match; without course info or a plan, every reply is
     * treated as belonging to another course.
     */
    private boolean isSameCourse(long planId, long solutionId, long courseId) {
        return courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() == planId
                && courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId;
    }

    @Override
    public String getErrorTitle() {
        return currentNode.getNode_name();
    }

    /**
     * Offline, only a toast is shown. Online, the overlay is hidden; if the error interrupted the
     * node already shown, its fragment is resumed, and otherwise the node that failed to open is
     * opened.
     */
    @Override
    public void retry() {
        if (NetworkUtil.isNetworkConnected(this)) {
            hideNetErrorOverlay();
            if (currentNode.equals(targetNode) && currentFragment != null) {

                currentFragment.resumeCourse();
            } else {

                openNode(targetNode);
            }
        } else {
            ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.tips_network_error));
        }

    }

    /**
     * Types 4 and 1 share cache key 1. A type with no cached fragment gives null.
     */
    private BaseBrowserFragment getFragmentByType(int nodeType) {
        int type = nodeType == 4 ? 1 : nodeType;
        return fragmentCache.get(type);
    }

    /**
     * Opens the resource's first node through the normal `openNode` path.
     */
    @Override
    public void restartCourse() {
        // 打开第一节点
        this.openNode(this.courseResource.getFirstNode());
    }

    @Override
    public void onClose() {
        // 关闭TopMenu
        setProgressVisible(true);
    }

    /**
     * Pending handler messages are dropped and both observers removed, so no delayed hide,
     * orientation change or server reply reaches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        uiHandler.removeMessages(MSG_HIDE_CONTROLLER);
        uiHandler.removeMessages(MSG_SET_SCREEN_CONFIGURATION);
        appRuntime.removeObserver(chapterReadListener);
        appRuntime.removeObserver(fileDownloadListener);
    }

    @Override
    protected boolean isBanScreenshot() {
        return true;
    }
}
