/*
 * Plays a recorded course made of one or more rooms, one after another, through a
 * VodPlayerWrapper. onCreate asks the data manager for the room list, and the registered response
 * callback stores it, resets the video fragment and calls playRoom. On the first pass, each room's
 * connection parameters are turned into a vod id, which arrives in onVodObject, is cached in
 * vodIds and played. onPlayStop advances currentIndex to the next room; after the last room,
 * playback rewinds to index 0 from the cached ids and pauses there. Player callbacks are posted as
 * messages to one handler that updates the video, doc and intro fragments, while the tab buttons
 * and orientation changes switch between the default layout, fullscreen video and fullscreen
 * document.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveDocFragment;
import com.jalvidor.base.ui.fragment.live.LiveIntroductionFragment;
import com.jalvidor.base.ui.fragment.vod.VodChatFragment;
import com.jalvidor.base.ui.fragment.vod.VodQaFragment;
import com.jalvidor.base.ui.fragment.vod.VodVideoPlayerFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.List;

/**
 * Acts as the LiveDelegate that its fragments call back into (getPlayer, setScreenMode,
 * togglePlayback, switchDocView), and as the listener for both the raw player and its wrapper.
 */
public class VodPlayActivity extends BaseActivity implements View.OnClickListener, LiveBaseFragment.LiveDelegate,
        VODPlayer.OnVodPlayListener, VodPlayerWrapper.OnVodPlayerListener {
    /**
     * 跳转到VodPlayActivity不清空Activity堆栈
     */
    public static void start(Context context, String name, long uid) {
        // No live_id extra is added, so onCreate reads 0 and requests the room without a play id.
        Intent i = new Intent(context, VodPlayActivity.class);
        i.putExtra("title", name);
        i.putExtra("id", uid);
        context.startActivity(i);
    }

    /**
     * 跳转到VodPlayActivity清空Activity堆栈
     */
    public static void startWithLive(Context context, String name, long uid, long playid) {
        Intent i = new Intent(context, VodPlayActivity.class);
        i.putExtra("title", name);
        i.putExtra("id", uid);
        // Read back in onCreate, where a value of 0 is sent as a null play id.
        i.putExtra("live_id", playid);
        // With CLEAR_TOP, any activities above an existing instance of this activity are cleared
        // from the stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    private View titleBar, videoLayout, contentLayout, optLayout;
    private FragmentManager fragmentManager;
    private View docButton, qaButton, chatButton, introButton;
    /**
     * The tab fragment currently shown in contentLayout; it starts as introFragment after
     * initFragments.
     */
    private BaseFragment currentFragment;
    private LiveDocFragment docFragment;
    private VodQaFragment qaFragment;
    private VodChatFragment chatFragment;
    private LiveIntroductionFragment introFragment;
    private VodVideoPlayerFragment videoFragment;
    // 为了实现自动隐藏状态栏及后续操作的处理;
    private static final int MSG_HIDE = 1001;
    // 视频直播状态更新
    private static final int MSG_VIDEO_READY = 2000;
    // 进度
    private static final int MSG_PROGRESS = 20005;
    // 音频加载时
    private static final int MSG_AUDIO_LOADING = 2007;
    // 音频加载完成(一次播放过程)
    private static final int MSG_AUDIO_DONE = 2009;
    //　重置视频;
    private static final int MSG_RESET_VIDEO = 2003;
    /**
     * Sent when a room stops; the handler responds by calling markSeekResume on the video
     * fragment.
     */
    private static final int MSG_START_FROM_BEGIN = 2008;
    // 暂停
    private static final int MSG_PAUSE = 2006;
    // 课程信息
    private static final int MSG_COURSE_INFO = 3000;

    /**
     * Show and hide the document view; show is sent from onInit only when the room reports at
     * least one document.
     */
    private static final int MSG_SHOW_DOC = 2001;
    private static final int MSG_HIDE_DOC = 2002;
    /**
     * Carries the duration as a boxed Integer in msg.obj, which the handler unboxes.
     */
    private static final int MSG_UPDATE_DUR = 2004;

    /**
     * The latest successful room response; it stays null until the first one arrives, and
     * buildRoomForOver changes it in place.
     */
    private LiveUrlEn liveRoom;
    private VodPlayerWrapper vodPlayer;
    /**
     * One slot per room, indexed like room_infos. It is allocated on the first successful
     * getRoomInfo and filled by storeVodId as each id resolves.
     */
    private String[] vodIds;
    private String currentVodId;
    /**
     * Shared index into both room_infos and vodIds; onPlayStop increments it and MSG_AUDIO_DONE
     * resets it to 0.
     */
    private int currentIndex = 0;

    /**
     * False on the first pass, so each room needs a vod-object request; it becomes true once every
     * room has played, so replays read vodIds directly.
     */
    private boolean useCachedVodIds = false;
    /**
     * Every fragment update from player callbacks goes through this handler, and each case checks
     * that its fragment is not null before calling it.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hideControls();
                    break;
                case MSG_VIDEO_READY:
                    if (videoFragment != null) {
                        videoFragment.onLiveStarted();
                    }
                    break;
                case MSG_SHOW_DOC:
                    if (docFragment != null) {
                        docFragment.switchDoc(true);
                    }
                    break;
                case MSG_HIDE_DOC:
                    if (docFragment != null) {
                        docFragment.switchDoc(false);
                    }
                    break;
                case MSG_UPDATE_DUR:
                    if (videoFragment != null) {
                        int mDuration = (int) msg.obj;
                        videoFragment.setDuration(mDuration);
                    }
                    break;
                case MSG_RESET_VIDEO:
                    if (videoFragment != null) {
                        videoFragment.reset();
                    }
                    break;
                case MSG_COURSE_INFO:
                    if (introFragment != null) {
                        introFragment.setCourseInfo(buildRoomForOver());
                    }
                    break;
                case MSG_PAUSE:
                    if (videoFragment != null) {
                        videoFragment.showPaused();
                    }
                    break;
                case MSG_AUDIO_LOADING:
                    boolean isLoading = (boolean) msg.obj;
                    if (videoFragment != null) {
                        videoFragment.showLoading(isLoading);
                    }
                    break;
                case MSG_START_FROM_BEGIN:
                    if (videoFragment != null) {
                        videoFragment.markSeekResume();
                    }
                    break;
                // Reached after the last room stops: show the finished screen, switch to cached
                // ids and restart from room 0; onInit then pauses that room because the flag is
                // set and the index is 0.
                case MSG_AUDIO_DONE:
                    if(videoFragment != null){
                        videoFragment.onPlaybackFinished();//音频播放完成时显示的界面
                    }
                    useCachedVodIds = true;
                    currentIndex = 0;
                    playRoom(liveRoom);
                    break;
                case MSG_PROGRESS:
                    if (videoFragment != null) {
                        int position = (int) msg.obj;
                        videoFragment.updateProgress(position);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Registered with appRuntime in onCreate and removed in onDestroy. On success it queues the
     * reset and course-info messages before starting playback of the new room.
     */
    private ApiResponseDispatcher liveRoomCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveRoom(boolean result, ResultHolder<LiveUrlEn> data) {
            LiveUrlEn room = data.data;
            if (result && room != null) {
                liveRoom = room;
                handler.sendEmptyMessage(MSG_RESET_VIDEO);//清除之前视频的状态
                handler.sendEmptyMessage(MSG_COURSE_INFO);//设置课程信息
                playRoom(liveRoom);
            } else {
                // Covers both a false result and a missing room, showing the response code in the
                // play_error text.
                ToastUtil.showToast(VodPlayActivity.this, getString(R.string.play_error, data.code));
            }
        }
    };

    /**
     * True while the video is the main view (default or fullscreen video) and false in fullscreen
     * document mode; it decides which controls hideControls and showControls toggle and which way
     * switchDocView goes.
     */
    private boolean portraitLayout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_play);
        titleBar = findViewById(R.id.title_rl);
        initTitleBar(titleBar);
        videoLayout = findViewById(R.id.fragment_live_video);
        String mode = getIntent().getStringExtra("title");
        // When the title extra equals this replay label, the video container is stretched to
        // MATCH_PARENT height.
        if (mode.equals("录像回放")) {
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            videoParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(videoParams);
            videoLayout.getParent().requestLayout();
        }
        optLayout = findViewById(R.id.layout_opt);
        contentLayout = findViewById(R.id.frame_live_content);
        docButton = findViewById(R.id.btn_doc);
        docButton.setOnClickListener(this);
        qaButton = findViewById(R.id.btn_qa);
        qaButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        introButton = findViewById(R.id.btn_intro);
        introButton.setOnClickListener(this);

        // The player and the response observer are set up before the room request at the end of
        // onCreate, so the response finds both ready.
        vodPlayer = new VodPlayerWrapper(this);
        vodPlayer.setOnVodPlayerListener(this);
        appRuntime.addObserver(liveRoomCallback);
        initFragments();

        // Hides the title bar three seconds after opening unless the user interacts first.
        scheduleHide();

        // A play id of 0 means none was passed (the start method), and it is sent as null.
        long uid = getIntent().getLongExtra("id", 0);
        long playid = getIntent().getLongExtra("live_id", 0);
        ((ApiDataManager) appRuntime.getManager(3)).getLiveUrl(uid, playid == 0 ? null : Long.valueOf(playid));
    }

    /**
     * Cancels first so at most one hide message is pending; each call restarts the 3000 ms
     * countdown.
     */
    private void scheduleHide() {
        cancelHide();
        handler.sendEmptyMessageDelayed(MSG_HIDE, 3 * 1000);
    }

    private void cancelHide() {
        handler.removeMessages(MSG_HIDE);
    }


    /**
     * Hides the right-hand title area and makes the left button close the activity.
     */
    private void initTitleBar(View view) {
        TextView center = (TextView) view.findViewById(R.id.title);
        RelativeLayout left = (RelativeLayout) view.findViewById(R.id.left_btn);
        RelativeLayout right = (RelativeLayout) view.findViewById(R.id.title_right_rl);
        right.setVisibility(View.GONE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * On the first pass, it builds a vod-object request from the room info at currentIndex, and
     * the result comes back in onVodObject; an out-of-range index does nothing. On the cached
     * pass, it plays vodIds[currentIndex] directly.
     */
    private void playRoom(LiveUrlEn room) {
        if (room != null) {
            if (!useCachedVodIds) {
                LiveUrlEn.RoomInfo info = getRoomInfo(currentIndex);
                if (info != null) {
                    requestVodObject(room.getGensee_host(), info.getRoom_number(), info.getStudent_client_token(),
                            UserInfo2.getInstance(this).getPersonName(), room.getUid(), info.getK());
                }
            } else {
                currentVodId = vodIds[currentIndex];
                playVod();
            }
        }
    }

    /**
     * Maps the room fields onto the player's InitParam: the host as the domain, the room number as
     * the number, the student token as the join password, and the TRAINING service type.
     * getVodObject answers through onVodObject or onVodErr.
     */
    private void requestVodObject(String domain, String liveId, String jointPwd, String nickName, long uid, String k) {
        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(liveId);
        param.setNickName(nickName);
        param.setUserId(uid);
        param.setJoinPwd(jointPwd);
        param.setServiceType(ServiceType.TRAINING);
        param.setK(k);
        vodPlayer.getVodObject(param);
    }

    /**
     * Returns null when there is no room or the index is not below the list size. For example,
     * with 3 rooms, index 3 gives null, which onPlayStop treats as the end. A successful call also
     * makes sure vodIds is allocated.
     */
    private LiveUrlEn.RoomInfo getRoomInfo(int index) {
        if (liveRoom != null) {
            List<LiveUrlEn.RoomInfo> roomInfos = liveRoom.getRoom_infos();
            if (roomInfos != null && roomInfos.size() > index) {
                allocateVodIds(roomInfos.size());
                return roomInfos.get(index);
            }
        }
        return null;
    }

    /**
     * Only the first call allocates, so later calls with another size keep the existing array.
     */
    private void allocateVodIds(int size) {
        if (vodIds == null) {
            vodIds = new String[size];
        }
    }

    /**
     * The video fragment fills the video container. The doc and intro fragments are both added to
     * the content frame, and doc is hidden so intro shows first. The chat and Q&A fragments are
     * created later, when their tabs are opened.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        videoFragment = new VodVideoPlayerFragment();
        transaction.replace(R.id.fragment_live_video, videoFragment);

        docFragment = new LiveDocFragment();
        introFragment = new LiveIntroductionFragment();
        transaction.add(R.id.frame_live_content, docFragment);
        transaction.add(R.id.frame_live_content, introFragment);
        transaction.hide(docFragment);
        transaction.commit();
        currentFragment = introFragment;
    }

    @Override
    public IPlayer getPlayer() {
        return vodPlayer;
    }

    /**
     * Requires currentVodId to be set first, which onVodObject or the cached branch of playRoom
     * does; this activity receives the playback callbacks.
     */
    public void playVod() {
        vodPlayer.play(currentVodId, this, "", false);
    }

    /**
     * Returns the course uid rather than a playback position, or 0 before any room has arrived.
     */
    @Override
    public long getPosition() {
        if(liveRoom != null){//因为这里使用的课程uid
            return liveRoom.getUid();
        }
        return 0L;
    }

    /**
     * Changes liveRoom in place: the type becomes the title extra and the state becomes the "over"
     * string. The same object is returned, or null if no room has loaded.
     */
    public LiveUrlEn buildRoomForOver(){
        if(liveRoom != null){
            liveRoom.setType(getIntent().getStringExtra("title"));
            liveRoom.setState(getString(R.string.over));
        }
        return liveRoom;
    }

    /**
     * In landscape, the layout follows the mode last passed to setScreenMode: 2 gives fullscreen
     * document, 1 gives fullscreen video, and any other value leaves the layout unchanged. Any
     * other orientation restores the default layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 2: 全屏文档, 1: 全屏视频
            if (pendingOrientation == 2) {
                showFullscreenDoc();
            } else if (pendingOrientation == 1) {
                showFullscreenVideo();
            }
        } else {
            showDefaultLayout();
        }
    }

    /**
     * The mode from the last setScreenMode call, kept until the orientation change arrives; it is
     * 0 before any call.
     */
    private int pendingOrientation;

    /**
     * Enabling from portrait only requests landscape (0 is SCREEN_ORIENTATION_LANDSCAPE), and the
     * layout changes later in onConfigurationChanged; if already landscape, only the mode is
     * stored. Disabling restores the default layout at once, then requests portrait (1) if needed.
     */
    @Override
    public void setScreenMode(boolean enable, int mode) {
        int orientation = getResources().getConfiguration().orientation;
        pendingOrientation = mode;
        if (enable) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(0);
            }
        } else {
            showDefaultLayout();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(1);
            }
        }
    }

    /**
     * A weight of 0 gives the video container back its own height; the current tab fragment and
     * the tab bar are shown again.
     */
    private void showDefaultLayout() {
        docFragment.setRightMenuHidden(true);
        videoFragment.setFullScreenMode(false);
        videoFragment.showVideo();
        showCurrentFragment();
        optLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        params.weight = 0;
        videoLayout.setLayoutParams(params);
    }

    /**
     * Shows the doc fragment in the content area whatever tab is current, with its right menu
     * visible, and hides the video and the tab bar.
     */
    private void showFullscreenDoc() {
        portraitLayout = false;
        if (docFragment != null) {
            FragmentTransaction transact = fragmentManager.beginTransaction();
            docFragment.showDoc();
            docFragment.setRightMenuHidden(false);
            transact.show(docFragment).commit();
        }
        videoFragment.hideVideo();
        contentLayout.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
    }

    /**
     * A weight of 1 makes the video fill the space left over, after every tab fragment and the tab
     * bar are hidden.
     */
    private void showFullscreenVideo() {
        portraitLayout = true;
        hideAllFragments();
        videoFragment.showVideo();
        optLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        param.weight = 1;
        videoLayout.setLayoutParams(param);
    }

    /**
     * Hides every created tab fragment in one transaction, and also calls hideDoc on the document
     * view.
     */
    private void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (docFragment != null) {
            docFragment.hideDoc();
            transaction.hide(docFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (qaFragment != null) {
            transaction.hide(qaFragment);
        }
        if (introFragment != null) {
            transaction.hide(introFragment);
        }
        transaction.commit();
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the doc fragment again unless it is the current tab, which undoes what
     * showFullscreenDoc showed.
     */
    private void showCurrentFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.show(currentFragment);
        }
        if (docFragment != currentFragment) {
            docFragment.hideDoc();
            transaction.hide(docFragment);
        }
        transaction.commit();
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * In either fullscreen mode, the portraitLayout flag picks which controls hide: the video
     * controls for fullscreen video, the doc right menu for fullscreen doc. Otherwise the video
     * controls hide.
     */
    private void hideControls() {
        if (!isTitleHidden()) {
            titleBar.setVisibility(View.GONE);
        }
        if (isMediaPlaying()) {
            if (portraitLayout) {
                videoFragment.setControlsHidden(true);
            } else {
                docFragment.setRightMenuHidden(true);
            }
        } else {
            videoFragment.setControlsHidden(true);
        }

    }

    private void showControls() {
        if (isTitleHidden()) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (isMediaPlaying()) {
            if (portraitLayout) {
                videoFragment.setControlsHidden(false);
            } else {
                docFragment.setRightMenuHidden(false);
            }
        } else {
            videoFragment.setControlsHidden(false);
        }
    }

    /**
     * Reports true when the tab bar is gone, which is the case in both fullscreen layouts; it does
     * not query the player.
     */
    @Override
    public boolean isMediaPlaying() {
        return optLayout.getVisibility() == View.GONE;
    }

    /**
     * Restarts the three-second auto-hide, then flips the controls based on whether the title bar
     * is currently hidden.
     */
    @Override
    public void togglePlayback() {
        scheduleHide();
        if (!isTitleHidden()) {
            hideControls();
        } else {
            showControls();
        }
    }


    private boolean isTitleHidden() {
        return titleBar.getVisibility() == View.GONE;
    }

    /**
     * Toggles between the two fullscreen layouts, using portraitLayout to tell which one is
     * showing.
     */
    @Override
    public void switchDocView() {
        if (portraitLayout) {
            showFullscreenDoc();
        } else {
            showFullscreenVideo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_doc:
                showDocTab();
                break;
            case R.id.btn_qa:
                showQaTab();
                break;
            case R.id.btn_chat:
                showChatTab();
                break;
            case R.id.btn_intro:
                showIntroTab();
                break;
        }
    }

    /**
     * The disabled button marks the active tab; all the others are re-enabled.
     */
    private void setActiveTab(View activated) {
        docButton.setEnabled(true);
        qaButton.setEnabled(true);
        chatButton.setEnabled(true);
        introButton.setEnabled(true);

        activated.setEnabled(false);
    }

    /**
     * The four tab handlers create their fragment if needed, switch to it, then mark its button.
     */
    private void showIntroTab() {
        if (introFragment == null) {
            introFragment = new LiveIntroductionFragment();
        }
        switchFragment(introFragment);
        setActiveTab(introButton);
    }

    private void showChatTab() {
        if (chatFragment == null) {
            chatFragment = new VodChatFragment();
        }
        switchFragment(chatFragment);
        setActiveTab(chatButton);
    }

    private void showQaTab() {
        if (qaFragment == null) {
            qaFragment = new VodQaFragment();
        }
        switchFragment(qaFragment);
        setActiveTab(qaButton);
    }

    private void showDocTab() {
        if (docFragment == null) {
            docFragment = new LiveDocFragment();
        }
        switchFragment(docFragment);
        setActiveTab(docButton);
    }

    /**
     * Does nothing if the fragment is already current. Leaving or entering the doc tab also calls
     * hideDoc or showDoc, and a fragment shown for the first time is added to the content frame.
     */
    private void switchFragment(BaseFragment fragment) {
        if (fragment != currentFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment == docFragment) {
                docFragment.hideDoc();
            }
            if (fragment == docFragment) {
                docFragment.showDoc();
            }
            transaction.hide(currentFragment);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.frame_live_content, fragment);
            }
            currentFragment = fragment;
            transaction.commit();
        }
    }


    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }



    /**
     * Removes the pending hide message and the response observer before releasing the player, so
     * neither can reach this activity after destruction.
     */
    @Override
    protected void onDestroy() {
        cancelHide();
        appRuntime.removeObserver(liveRoomCallback);
        vodPlayer.release();
        super.onDestroy();
    }

    /**
     * The id is cached at currentIndex before playing, so the replay pass can skip the request for
     * this room.
     */
    @Override
    public void onVodObject(String vodId) {
        FLog.d("VodPlayActivity", "onVodObject vodId = " + vodId);
        currentVodId = vodId;
        storeVodId(vodId);
        playVod();
    }

    private void storeVodId(String vodId) {
        if (vodIds != null) {
            vodIds[currentIndex] = vodId;
        }
    }

    @Override
    public void onVodDetail(VodObject vodObj) {
        FLog.d("VodPlayActivity", "onVodDetail vodObj = " + vodObj);
    }

    @Override
    public void onVodErr(int errCode) {
        FLog.d("VodPlayActivity", "onVodErr errCode = " + errCode);
        ToastUtil.showToast(this, getString(R.string.play_error, errCode));
    }

    /**
     * Queues the ready state, the doc view when documents exist, and the duration. On the replay
     * pass at room 0, it pauses right after init so the course waits at its start.
     */
    @Override
    public void onInit(int result, boolean hasVideo, int duration, List<DocInfo> list) {
        FLog.d("VodPlayActivity", "onInit result = " + result + " haveVideo = " + hasVideo + " duration = "
                + duration + " list = " + list);
        handler.sendEmptyMessage(MSG_VIDEO_READY);
        if (list != null && !list.isEmpty()) {
            handler.sendEmptyMessage(MSG_SHOW_DOC);
        }
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_DUR;
        msg.obj = duration;
        handler.sendMessage(msg);

        if (useCachedVodIds && (currentIndex == 0)) {
            vodPlayer.pause();
        }
    }

    @Override
    public void onDocInfo(List<DocInfo> list) {
    }

    /**
     * Shows loading, marks a resume, pauses and moves to the next room. For example, with 2 rooms,
     * a stop at index 1 makes the index 2; getRoomInfo then returns null, so MSG_AUDIO_DONE
     * restarts from the cached room 0.
     */
    @Override
    public void onPlayStop() {
        FLog.d("VodPlayActivity", "onPlayStop");
        Message msg = Message.obtain();
        msg.what = MSG_AUDIO_LOADING;
        msg.obj = true;
        handler.sendMessage(msg);
        handler.sendEmptyMessage(MSG_START_FROM_BEGIN);
        vodPlayer.pause();
        currentIndex++;
        LiveUrlEn.RoomInfo info = getRoomInfo(currentIndex);
        if (info != null) {
            playRoom(liveRoom);
        } else {
            handler.sendEmptyMessage(MSG_AUDIO_DONE);
        }
    }

    @Override
    public void onPlayPause() {
        FLog.d("VodPlayActivity", "onPlayPause");
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * Clears the pause display by re-sending the ready state and turning the loading indicator
     * off.
     */
    @Override
    public void onPlayResume() {
        FLog.d("VodPlayActivity", "onPlayResume");
        handler.sendEmptyMessage(MSG_VIDEO_READY);
        Message msg = Message.obtain();
        msg.what = MSG_AUDIO_LOADING;
        msg.obj = false;
        handler.sendMessage(msg);
    }

    @Override
    public void onAudioLevel(int level) {
    }

    /**
     * The position goes through the handler boxed in msg.obj, and the video fragment's progress is
     * updated there.
     */
    @Override
    public void onPosition(int position) {
        Message msg = Message.obtain();
        msg.what = MSG_PROGRESS;
        msg.obj = position;
        handler.sendMessage(msg);
    }

    @Override
    public void onVideoSize(int w, int h, int size) {
        FLog.d("VodPlayActivity", "onVideoSize position = " + w);
    }

    @Override
    public void onPageSize(int pageIndex, int w, int h) {
        FLog.d("VodPlayActivity", "onPageSize position = " + pageIndex + " w = " + w + " h = " + h);
    }

    @Override
    public void onSeek(int result) {
        FLog.d("VodPlayActivity", "onSeek position = " + result);
    }

    /**
     * Buffering start and end turn the video fragment's loading indicator on and off.
     */
    @Override
    public void onCaching(boolean yes) {
        FLog.d("VodPlayActivity", "onCaching caching = " + yes);
        Message msg = Message.obtain();
        msg.what = MSG_AUDIO_LOADING;
        msg.obj = yes;
        handler.sendMessage(msg);
    }

    @Override
    public void onVideoStart() {
        FLog.d("VodPlayActivity", "onVideoStart");
    }

    @Override
    public void onChat(List<ChatMsg> list) {
        FLog.d("VodPlayActivity", "onChat list = " + list);
    }

    @Override
    public void onChatCensor(String words, String extra) {
    }

    /**
     * Shown with the opt_error text, unlike onVodErr, which uses play_error.
     */
    @Override
    public void onError(int errCode) {
        FLog.d("VodPlayActivity", "onError errorCode = " + errCode);
        ToastUtil.showToast(this, getString(R.string.opt_error, errCode));
    }

    @Override
    public void setProgressVisible(boolean visible) {
    }

    @Override
    public void raiseHand() {
    }

}
