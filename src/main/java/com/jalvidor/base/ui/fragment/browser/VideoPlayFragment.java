/*
 * Plays one course node's video in a browser fragment, keeping an ElnVideoView and its control bar
 * in step and storing resume positions in preferences. When the view is created, loadEvent reads
 * the delegate's shared event and prepareExercise first looks for a cached break-exercise record.
 * Then, for cacheType 2, it decodes an .mp4 and plays it at once; for cacheType 1 it asks
 * ApiDataManager for the course node, and onExerciseLoaded later sets the url and calls playVideo.
 * While playing, onVideoProgress tracks position and duration, asks the delegate to finish the
 * course once more than 80% is watched, and switches to an exercise event at a break time. onStop
 * re-encodes a cacheType 2 file and saves the play and watched positions, or a reset position if
 * the course was finished.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.service.download.ExerciseRecord;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.ExerciseDataEn;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.base.ui.course.ui.CourseStateListener;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放fragment
 *
 */
public class VideoPlayFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> implements VideoViewControlBarView.ControlBarCallback, CourseStateListener {
    private static final String TAG = "VideoPlayFragment";

    /**
     * Registered with this fragment as its callback in initViews, so progress, size, buffer and
     * play-state changes all arrive in the on* methods below.
     */
    private ElnVideoView videoView = null;
    /**
     * Built at most once in onCreateControlBarView; initViews and several callbacks use it without
     * a null check, so it must exist before initViews runs.
     */
    private VideoViewControlBarView controlBar = null;

    /**
     * Last position from onVideoProgress, seeded from preferences in playVideo; onStop and
     * pauseCourse write it back under progressKey.
     */
    private int playPosition = 0; // 当前播放的位置
    /**
     * Stays 0 until the first progress callback that moves the position; while 0, isWatchedEnough
     * and needCheckRead both return false.
     */
    private int duration = 0; // 播放的长度
    /**
     * Loaded from the watchTimeKey entry and passed to the control bar; onStop saves the control
     * bar's value, not this field.
     */
    private int watchedPosition = 0; // 已看到的位置

    /**
     * Exercise data holding break times; null means none is known for this node. Its
     * isPlayExercise flag stops checkBreakExercise from firing again while an exercise is showing.
     */
    private ExerciseDataEn breakExercise;

    private TextView waterMark;
    /**
     * The user's account code, shown as the watermark text.
     */
    private String accountCode;

    /**
     * Kept so that loadEvent can save the previous event's progress before it replaces it with the
     * new shared event.
     */
    private BrowserEvent currentEvent = null; // 当前正在播放的事件
    /**
     * Set only by notifyCourseFinish; onStop and loadEvent use it to choose between saving the
     * real position and saving a reset one.
     */
    private boolean courseFinished = false; // 是否结束课程

    /**
     * Set by markFinished and cleared by notifyCourseFinish and loadEvent, so onVideoProgress
     * calls markFinished once per pending answer.
     */
    private boolean finishRequested = false;//标记等待完成请求的状态,防止在等待客户端更新状态时属性从客户端获取的状态不对方法调用多次，

    /**
     * True when the event is finished or allows dragging; setControlsEnabled ANDs it with its
     * argument, so disabling and re-enabling never unlocks a locked progress bar.
     */
    private boolean progressDraggable = true;//是否可以拖动

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing bar and its callback if the view is created again.
        if(null == controlBar) {
            controlBar = new VideoViewControlBarView(mActivity);
            controlBar.setIVideoControlBarCallback(this);
        }
        return controlBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before loadEvent, because playback reaches videoView and controlBar.
        initViews(view);

        loadEvent();
        return view;
    }

    /**
     * Switches to the delegate's current shared event. Before it replaces currentEvent, it saves
     * the old event's progress if that course was finished.
     */
    private void loadEvent() {
        // 点击了下一个事件，加载并插放课程
        breakExercise = null;
        if (courseFinished && currentEvent != null) {
            // 离开前如果完成了这一节，重置为开始状态
            saveEventProgress(currentEvent);
        }
        // Both flags belong to one event, so they restart for the new one.
        courseFinished = false;
        finishRequested = false;

        currentEvent = mDelegate.getShareEvent();
        if (null != currentEvent) {
            setTitle(currentEvent.title);

            loadExerciseState();
        }
    }

    /**
     * Re-reads the shared event rather than using currentEvent; loadEvent and onReload both come
     * through here.
     */
    private void loadExerciseState() {
        BrowserEvent event = mDelegate.getShareEvent();
        if (null != event) {
            prepareExercise(event.classId, event.planId, event.resId, event.nodeId, event.nodeCode);
        }
    }

    /**
     * Points the shared event at the node url from the exercise data and sets cacheType to 1, so
     * getVideoType then returns 1 and onStop's cacheType 2 re-encoding skips it.
     */
    private void applyBreakUrl() {
        BrowserEvent event = mDelegate.getShareEvent();
        if (null != event && null != breakExercise) {
            event.url = breakExercise.node_url;
            event.cacheType = 1;
        }
    }

    /**
     * Returns true only for cacheType 2 with an .mp4 url, after NDVDecode.decode. An .mp3 goes to
     * DocumentManager.decodeFile and false is returned, so prepareExercise does not start playback
     * for it.
     */
    private boolean prepareLocalMedia() {
        boolean isDecode = false;

        BrowserEvent event = mDelegate.getShareEvent();
        if (null != event && 2 == event.cacheType) {
            if(event.url.endsWith(".mp4")) {
                // 解密本地视频
                NDVDecode.decode(event.url);
                isDecode = true;
            } else if (event.url.endsWith(".mp3")) {
                ((DocumentManager) appRuntime.getManager(4)).decodeFile(new File(
                        event.url));
            }
        }

        return isDecode;
    }

    /**
     * After setting the URI, a first use only shows the usage images through the delegate and
     * marks first use done, without calling play. The saved positions are then restored either
     * way.
     */
    private void playVideo() {

        BrowserEvent event = mDelegate.getShareEvent();
        if(null != event) {
            videoView.setVideoURI(event.url);

            if(isFirstUse()) {
                mDelegate.updateProgress(R.drawable.video_usage_landscape, R.drawable.video_usage_portrait);
                setFirstUseFalse();
            }
            else {
                videoView.play();
            }
            // Both positions are read under keys built from the event's class, plan, resource and
            // node ids, so each node resumes on its own. A missing entry reads as 0, and then no
            // seek is made.
            playPosition = loadWatchTime(progressKey(event.classId, event.planId, event.resId, event.nodeId));
            watchedPosition = loadWatchTime(watchTimeKey(event.classId, event.planId, event.resId, event.nodeId));
            if(playPosition > 0) {
                // 之前有播到的位置
                videoView.seekTo(playPosition);
            }
            videoView.setAudioState(event.audioState);
            // A finished event or one that allows dragging gets a draggable progress bar. The same
            // value goes to both the view and the control bar so they agree.
            progressDraggable = event.finished || event.allowDrag;
            videoView.setProgressDrag(progressDraggable);

            if (null != controlBar) {
                controlBar.setProgressDrag(progressDraggable);

                controlBar.setProgress(playPosition);
                controlBar.setHasWatchPosition(watchedPosition);
            }
        }
    }

    public void onDecodeResult(ResultHolder<File> result) {
        // A null result is ignored and no playback starts.
        if(null == result) {
            return;
        }
        // startTime carries the result code: 1 and 2 both lead to playback, 3 is only logged,
        // and 0 means the file is missing.
        if (2L == result.startTime || 1L == result.startTime) {
            playVideo();
        }
        else if (3L == result.startTime) {
            if(null != result.data) {
                FLog.d(TAG, "decode fail：" + result.data.getAbsolutePath());
            }
        }
        else if (0L == result.startTime) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
        }
    }

    /**
     * Only a code of 0 reaches the user, as a toast; any other code is logged with the path when
     * data is present.
     */
    public void onEncodeResult(ResultHolder<File> result) {
        if(null == result) {
            return;
        }
        if (0L == result.startTime) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
        }
        else if (null != result.data) {
            FLog.d(TAG, result.data.getAbsolutePath() + " encode result：" + result.startTime);
        }
    }

    private void initViews(View view) {
        videoView = (ElnVideoView)view.findViewById(R.id.videoView);
        // From here on, the ElnVideoView reports to this fragment's callback methods.
        videoView.setVideoViewCallback(this);
        controlBar.setOrientation(mActivity.getResources().getConfiguration().orientation);
        waterMark = (TextView)view.findViewById(R.id.tv_water_mark);
        // The watermark shows the account code of the current user.
        accountCode = UserInfo2.getInstance(getActivity()).account_code;
        waterMark.setText(accountCode);
    }

    /**
     * 根据url是否有效和视频的路径是否存在决定真正进行播放的url,取得习题集信息
     */
    private void prepareExercise(String classId, String plan_id, String resId, String nodeId, int nodeCode) {
        // The break exercise is loaded before any playback starts, so break times are known from
        // the first progress callback.
        BrowserEvent event = mDelegate.getShareEvent();
        loadBreakExercise(classId, plan_id, resId, nodeId, nodeCode);
        if(null != event) {

            // A decoded .mp4 plays at once and the api request below is skipped.
            if(prepareLocalMedia()) {
                playVideo();
                return;
            }

            // The ids are parsed with Long.valueOf, so they must be numeric strings or a
            // NumberFormatException is thrown. This branch starts no playback itself;
            // onExerciseLoaded with isprogress true calls playVideo.
            if(1 == event.cacheType) {
                ((ApiDataManager) (appRuntime.getManager(3)))
                        .getCourseNode(Long.valueOf(classId).longValue(), Long.valueOf(plan_id).longValue(), Long.valueOf(resId).longValue(), Long.valueOf(nodeId).longValue());
            }
        }
    }

    /**
     * 查找断点查看记录
     */
    private void loadBreakExercise(String classId, String plan_id, String resId, String nodeId, int nodeCode) {
        // Only a download task whose state is FINISHED has its exercise record read; otherwise
        // breakExercise is left as it was.
        DownloadTask task = DownloadManager.getInstance().getTask(classId, plan_id, resId);
        Object downloadRecord = (null != task && DownloadState.FINISHED == task.getInfo().downloadState) ? task.getInfo() :
                null;
        if(null != downloadRecord) {
            // The record is looked up per node and per user (user_id and nodeCode), so users on
            // one device keep separate records.
            ExerciseRecord exerciseRecord  = DownloadManager.getInstance().getExerciseDao().
                    getExerciseRecord(classId, plan_id, resId, nodeId, UserInfo2.getInstance(mActivity).user_id, nodeCode);
            // 查找断点习题缓存
            if(null != exerciseRecord && !TextUtils.isEmpty(exerciseRecord.jsonString)) {
                // The stored jsonString is a bare JSON array, so it is wrapped under
                // "practice_pages" for Gson to map into ExerciseDataEn. On a JSONException,
                // breakExercise keeps its previous value.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("practice_pages", new JSONArray(exerciseRecord.jsonString));
                    breakExercise = GsonUtil.fromJson(jsonObject.toString(), ExerciseDataEn.class);
                    FLog.d(TAG, "break exercise:" + jsonObject.toString());
                    // The flag is cleared so the first break time reached can fire.
                    breakExercise.setIsPlayExercise(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For example, onVideoLoading passes false, which blocks both play clicks and dragging.
     * onVideoPlay passes true, which re-enables play and enables dragging only when
     * progressDraggable is true.
     */
    private void setControlsEnabled(boolean enable) {

        controlBar.setPlayClickEnable(enable);
        controlBar.setProgressDrag(progressDraggable && enable);
    }

    /**
     * Handles the answer to the course-node request; the request's nodeId comes back in
     * result.extras.
     */
    public void onExerciseLoaded(boolean isprogress, ResultHolder<ExerciseDataEn> result) {
        BrowserEvent event = mDelegate.getShareEvent();

        long nodeId = result.extras.getLong("nodeId", 0);
        ExerciseDataEn exerciseDataEn = result.data;
        //如果当前现实的fragment以及不是请求时候的fragment则不处理
        if (null != event && Long.valueOf(event.nodeId).longValue() != nodeId) {
            return;
        }
        // isprogress false is treated as a failure and only shows a toast. When true, the data
        // becomes the break exercise and supplies the url to play.
        if (isprogress) {
            // Nothing is played into an activity that is finishing or destroyed.
            if (!mActivity.isFinishing() && !mActivity.isDestroyed() && null != exerciseDataEn && null != event) {
                try {
                    breakExercise = exerciseDataEn;
                    breakExercise.setIsPlayExercise(false);
                    event.url = breakExercise.node_url;
                    applyBreakUrl();
                    playVideo();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } else {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                Toast.makeText(mActivity, getString(R.string.get_exercise_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first use nothing was started in playVideo, so the host resume is not passed on.
        if(!isFirstUse()) {
            videoView.onHostResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.onHostPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop. It puts a cacheType 2 file back in its encoded form, then stores
        // where playback should resume.
        BrowserEvent event = mDelegate.getShareEvent();
        if(null != controlBar && null != event) {
            if(!TextUtils.isEmpty(event.url) && event.cacheType == 2) {
                if(event.url.endsWith(".mp4")) {
                    NDVDecode.encode(event.url);
                } else if (event.url.endsWith(".mp3")) {
                    ((DocumentManager) appRuntime.getManager(4)).encodeFile(new File(
                            event.url));
                }
            }
            // An unfinished course keeps its exact play position and watched position; a finished
            // one is reset through saveEventProgress.
            if(!courseFinished) {
                saveWatchTime(progressKey(event.classId, event.planId, event.resId, event.nodeId), playPosition);
                saveWatchTime(watchTimeKey(event.classId, event.planId, event.resId, event.nodeId), controlBar.getHasWatchPosition());
            } else {
                // 如果离开前课程播完了，重置为从头开始
                saveEventProgress(event);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.onHostDestroy();
    }

    /**
     * 课程完成状态
     * @param finished 是否完成
     */
    @Override
    public void notifyCourseFinish(boolean finished) {
        // Answer to markFinished. Clearing finishRequested lets onVideoProgress ask again if the
        // course is still not finished. Dragging now follows event.finished only.
        courseFinished = finished;
        finishRequested = false;
        BrowserEvent event = mDelegate.getShareEvent();
        if (null != event && null != controlBar) {
            controlBar.setProgressDrag(event.finished);
        }
    }

    @Override
    public void resumeCourse() {
        videoView.play();
    }

    @Override
    public void refreshView() {
        // The view is reset before loadEvent so the new event starts clean. loadEvent saves the
        // old event's progress if it was finished.
        videoView.reset();
        loadEvent();
    }

    @Override
    public void pauseCourse() {
        BrowserEvent event = mDelegate.getShareEvent();
        if (null != event) {
            // Only the play position is saved here; the watched position is written in onStop.
            saveWatchTime(progressKey(event.classId, event.planId, event.resId, event.nodeId), playPosition);
        }
        videoView.pause();
    }

    @Override
    public boolean hasRead() {
        // Example: an unfinished event with duration 1000 and position 850 counts as read, because
        // 85 is greater than 80.
        BrowserEvent event = mDelegate.getShareEvent();
        // 如果不检查阅读状态标题自动为 true ，则看了多久都可以直接切换到下一个
        return (null != event && event.finished) || isWatchedEnough();
    }

    @Override
    public boolean needCheckRead() {
        // False until a progress callback has recorded a duration.
        return duration > 0;
    }

    /**
     * 获取视频类型
     **/
    @Override
    public int getVideoType() {
        // Expects a shared event to exist.
        return mDelegate.getShareEvent().cacheType;
    }

    @Override
    public void onVideoLoading(String path, int position, int duration) {
        // Controls stay disabled until onVideoPlay enables them again.
        setControlsEnabled(false);
    }

    @Override
    public void onVideoComplete(String path) {
        // Reaching the end always asks the delegate to stop, whatever finishRequested holds.
        markFinished();
    }

    @Override
    public void onVideoProgress(String path, int position, int duration) {
        // 播放位置
        if (position == playPosition) {
            return;
        }
        playPosition = position;
        this.duration = duration;

        // 检查看到总时间的比例是否够了
        BrowserEvent event = mDelegate.getShareEvent();
        // The finish request is sent once; a finished event or a request still waiting for
        // notifyCourseFinish is skipped.
        if (isWatchedEnough() && null != event && !event.finished && !finishRequested) {
            // 如果还没有完成标志位，则设置并保存一次
            FLog.d(TAG, "course finish current time:" + position);
            markFinished();
        }
        checkBreakExercise(position);
    }


    private void markFinished() {
        // Set before the delegate call so that progress callbacks arriving meanwhile do not
        // request again.
        finishRequested = true;
        mDelegate.onCourseStop();
    }

    @Override
    public void onVideoPause() {
        //暂停
        // 播放暂停显示bar
        mDelegate.setBarsVisible(needFullScreen(), true);
    }

    @Override
    public void onVideoPlay() {
        BrowserEvent event = mDelegate.getShareEvent();
        // Exercise data is fetched on play only if none is loaded. For cacheType 2 only the cached
        // record is read, because prepareExercise would decode the .mp4 and call playVideo again.
        if (null == breakExercise && null != event) {
            if (2 == event.cacheType) {
                loadBreakExercise(event.classId, event.planId, event.resId, event.nodeId, event.nodeCode);
            } else {
                prepareExercise(event.classId, event.planId, event.resId, event.nodeId, event.nodeCode);
            }
        }
        setControlsEnabled(true);
        //播放
    }

    @Override
    public void onSeekStart() {
        videoView.seekStart();
        mDelegate.setBarsVisible(false, false);
    }

    @Override
    public void onSeekChanging(int progress) {
        // The time label follows the thumb during a drag, before the view is told the new value.
        controlBar.setCurrentTime(DateUtil2.formatTime(progress));
        videoView.seekChanging(progress);
    }

    @Override
    public void onSeekEnd(int progress) {
        videoView.seekEnd(progress);
        mDelegate.setBarsVisible(false, true);
    }

    @Override
    public void onPlayClick() {
        videoView.togglePlay();
    }

    @Override
    public void onScreenChangeClick() {
        FLog.d(TAG, "screen change click,orientation:" + mActivity.getResources().getConfiguration().orientation);
        // Logs the orientation, then forwards the click to the delegate's onCourseEnd.
        mDelegate.onCourseEnd();
    }

    @Override
    public void onBackClick() {
        mDelegate.onCourseStart();
    }

    @Override
    public void onWatchPositionChanged(int time) {
        // Passes the control bar's watched position on to the video view; this callback may come
        // before initViews has bound the view.
        if (null != videoView) {
            videoView.setHasWatchPosition(time);
        }
    }

    @Override
    public void onPositionUpdate(int progress) {
        controlBar.setCurrentTime(DateUtil2.formatTime(progress));
        controlBar.setProgress(progress);
    }

    @Override
    public void onDurationUpdate(int progressMax) {
        controlBar.setTotalTime(DateUtil2.formatTime(progressMax));
        controlBar.setProgressMax(progressMax);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // This runs once: the listener removes itself first, using the old method name below Jelly
        // Bean. Example: view 1000 high with a 600-high video gives topMargin 500 + 300 -
        // dip2px(40), that is 40dp above the video's bottom edge. Width 1920 with a 1280-wide
        // video gives leftMargin 320 + dip2px(5), just inside the video's left edge.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }


                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waterMark.getLayoutParams();

                //获取全屏播放时视频控件的实际高度和宽度
                VideoView videoWindow = (VideoView) videoView.findViewById(R.id.video_view);
                params.topMargin =
                        videoView.getMeasuredHeight()/ 2 + videoWindow.getMeasuredHeight() / 2 -
                                EnvironmentUtils.dip2px(40);
                params.leftMargin =
                        videoView.getMeasuredWidth() / 2 - videoWindow.getMeasuredWidth() / 2
                                + EnvironmentUtils.dip2px(5);

                // Visibility is set each time from the shared event's showWaterMark flag.
                waterMark.setVisibility(mDelegate.getShareEvent().showWaterMark ? View.VISIBLE : View.GONE);
                waterMark.getParent().requestLayout();
            }
        });
    }


    @Override
    public void onBufferUpdate(int progress) {
        controlBar.setSecondaryProgress(progress);
    }

    @Override
    public void onPlayStateChanged(ElnVideoView.PlayState playState) {
        controlBar.setPlayBtnState(playState);
    }


    @Override
    public void onReload() {
        // Reloads through the same path as loadEvent; for cacheType 2 this decodes and plays the
        // .mp4 again.
        loadExerciseState();
    }

    @Override
    public boolean onBackPressed() {
        FLog.d(TAG, "onBackPressed");
        BrowserEvent event = mDelegate.getCourseEvent();
        if(null != event) {
            mDelegate.updateCourseEvent(event);
            // Returning true keeps the fragment open while the course event is restored; the
            // exercise flag is cleared a second later if a break exercise exists by then.
            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != breakExercise) {
                        breakExercise.setIsPlayExercise(false);
                    }
                }
            }, 1000);
            return true;
        }

        // With no course event to restore, playback stops and false lets the back press go on.
        videoView.stopPlayback();

        return false;

    }

    // 是否看的够久了
    private boolean isWatchedEnough() {
        // Integer percentage, strictly above 80. With duration 1000, position 810 gives 81 and
        // passes; position 800 gives 80 and fails.
        return duration > 0 && playPosition * 100 / duration > 80;
    }

    private void checkBreakExercise(int pos) {
        // No check is made while an exercise is showing; the flag is cleared again by
        // loadBreakExercise, onExerciseLoaded or the delayed task in onBackPressed.
        if((null != breakExercise && breakExercise.getIsPlayExercise()) ){
            return;
        }

        // isBreakTime returns an exercise id for this position, or an empty string when there is
        // none.
        String exerciseId = null == breakExercise ? "" : breakExercise.isBreakTime(pos);

        if (!TextUtils.isEmpty(exerciseId)) {
            // The flag is set before the switch so that later progress callbacks cannot fire the
            // same break again.
            breakExercise.setIsPlayExercise(true);
            FLog.d(TAG, "get break exercise time:" + pos + " exercise:" + exerciseId);
            mDelegate.setBarsVisible(true, true); //即时显示

            BrowserEvent event = mDelegate.getShareEvent();
            if(null != event) {
                // The delegate receives a BrowserEvent built with 11, this node's id and title,
                // the exercise id and the resource id.
                mDelegate.setCourseEvent(new BrowserEvent(11,
                        event.nodeId, event.title, exerciseId, event.resId));
            }
        }

    }

    /**
     * Writes one int under the given key and commits it; the key is expected to come from
     * progressKey or watchTimeKey.
     */
    public static void saveWatchTime(String studyProgress, int watchTime) {
        FLog.d(TAG, "save time key:" + studyProgress + " value:" + watchTime);
        PreferenceHelper.getInstance().putInt(studyProgress, watchTime).commit();
    }

    /**
     * A missing key reads as 0, which playVideo treats as "no saved position".
     */
    public static int loadWatchTime(String studyProgress) {
        int progress = PreferenceHelper.getInstance().getInt(studyProgress, 0);
        FLog.d(TAG, "load time key:" + studyProgress + " time:" + progress);
        return progress;
    }

    /**
     * 播放进度 key 值的生成逻辑：
     *  前缀 | classId | plan_id | resId | nodeId
     * @return key
     */
    public static String progressKey(String classId, String plan_id, String resId, String nodeId) {
        // The prefix is read from the "nameAndtenant" preference, so keys are kept apart per
        // stored value of it. With prefix P and ids 1, 2, 3, 4 the key is P|1|2|3|4.
        return PreferenceHelper.getInstance().getString("nameAndtenant") + "|" + classId + "|" + plan_id + "|"
                + resId + "|" + nodeId;
    }

    public static String watchTimeKey(String classId, String plan_id, String resId, String nodeId) {
        // Same as progressKey, with "watchTime" appended directly and no separator:
        // P|1|2|3|4watchTime.
        return PreferenceHelper.getInstance().getString("nameAndtenant") + "|" + classId + "|" + plan_id + "|"
                + resId + "|" + nodeId + "watchTime";
    }

    /**
     * Example: with duration 1000, position 850 saves 0 because 850 is greater than 800, while
     * position 500 saves 500. The watched position is always reset to 0. With duration 0, any
     * positive position saves 0.
     */
    private void saveEventProgress(BrowserEvent event) {
        // 看过80%以上则从头开始
        int saveTime = playPosition > duration * 0.8 ? 0 : playPosition;

        saveWatchTime(progressKey(event.classId, event.planId, event.resId, event.nodeId), saveTime);
        saveWatchTime(watchTimeKey(event.classId, event.planId, event.resId, event.nodeId), 0);
    }

    /**
     * After an orientation change the control bar is told the new orientation, and the watermark
     * is placed again once layout finishes, with the same arithmetic and one-shot listener as
     * onVideoSizeChanged.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Configuration newConfig存有新的配置
        controlBar.setOrientation(newConfig.orientation);
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }


                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waterMark.getLayoutParams();

                //获取全屏播放时视频控件的实际高度和宽度
                VideoView videoWindow = (VideoView) videoView.findViewById(R.id.video_view);
                // The measured sizes are logged to trace the placement for each orientation.
                FLog.d(TAG, "orientation:" + newConfig.orientation);
                FLog.d(TAG, "VideoView height: " + videoView.getMeasuredHeight() + " width: " + videoView.getMeasuredWidth());
                FLog.d(TAG, "Video height: " + videoWindow.getMeasuredHeight() + " width: " + videoWindow.getMeasuredWidth());

                params.topMargin = videoView.getMeasuredHeight()/ 2 + videoWindow.getMeasuredHeight() / 2 -
                        EnvironmentUtils.dip2px(40);
                params.leftMargin = videoView.getMeasuredWidth() / 2 - videoWindow.getMeasuredWidth() / 2 +
                        EnvironmentUtils.dip2px(5);

                waterMark.setVisibility(mDelegate.getShareEvent().showWaterMark ? View.VISIBLE : View.GONE);
                waterMark.getParent().requestLayout();
            }
        });

    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_video_v1";
    }
}
