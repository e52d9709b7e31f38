/*
 * Runs a live training session screen. `onCreate` builds a video fragment above four tab fragments
 * (intro, doc, Q&A, chat), registers an API dispatcher and requests the room data. The response
 * either closes the screen after one second or stores `liveUrl` and joins the room. Inspection
 * courses are handed to `GenseeLive` and this activity finishes; other courses join the embedded
 * `PlayerWrapper` with this activity as its listener. Player callbacks are turned into handler
 * messages that update the fragments. Screen mode, device orientation and the `videoFocused` flag
 * together choose among three layouts: portrait, full document and full video.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.entity.LiveUrlEn.RoomInfo;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveChatFragment;
import com.jalvidor.base.ui.fragment.live.LiveDocFragment;
import com.jalvidor.base.ui.fragment.live.LiveInputSendFragment;
import com.jalvidor.base.ui.fragment.live.LiveIntroductionFragment;
import com.jalvidor.base.ui.fragment.live.LiveQaFragment;
import com.jalvidor.base.ui.fragment.live.LiveVideoPlayerFragment;
import com.jalvidor.base.ui.fragment.live.LiveVoteFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.PlayerWrapper;

import java.util.List;

/**
 * Serves as the delegate for the live fragments and the input fragment, and as the player's
 * `OnPlayListener`, so fragments reach the player and the activity state through the overridden
 * methods below.
 */
public class LivePlayActivity extends TitlebarActivity implements OnClickListener,
        LiveBaseFragment.LiveDelegate, LiveInputSendFragment.InputDelegate, OnPlayListener {

    /**
     * What-codes for `handler`. Player callbacks post these instead of calling the fragments
     * directly, so every fragment update runs in the handler's `handleMessage`.
     */
    private static final int MSG_HIDE_CONTROL = 1001;
    private static final int MSG_LIVE_PUBLISH = 2000;
    private static final int MSG_LIVE_DOC_HORIZONTAL = 2001;
    private static final int MSG_LIVE_DOC_VERTICAL = 2002;
    private static final int MSG_LIVE_HASNT_BEGIN = 2003;
    private static final int MSG_AUDIO_INVITE = 2004;
    private static final int MSG_AUDIO_INVITE_STOP = 2005;
    private static final int MSG_LIVE_NOT_PUBLISH = 2006;
    private static final int MSG_CACHING = 2007;
    private static final int MSG_LIVE_COURSE_INFO = 3000;

    /**
     * Value `getPosition` returns before the room data has arrived.
     */
    private static final long LIVE_UNKNOWN = 0;
    /**
     * Read from the "id" extra (default 0). It is sent with the room request and later passed to
     * `liveConfig.setLiveId`.
     */
    private long liveId;

    /**
     * Stays null until `respGetLiveRoom` succeeds, which is why `getRoomInfo`, `getPosition` and
     * `prepareLiveUrl` all check for null.
     */
    private LiveUrlEn liveUrl;
    private FragmentManager fragmentManager;
    private View titleBar, videoContainer, optLayout, contentContainer;
    private View docButton, qaButton, chatButton, introButton;
    private LiveVideoPlayerFragment videoFragment;
    private LiveDocFragment docFragment;
    private LiveQaFragment qaFragment;
    private LiveChatFragment chatFragment;
    private LiveIntroductionFragment introFragment;
    private LiveInputSendFragment inputFragment;
    /**
     * The tab currently shown in the content frame. It starts as `introFragment` and is read by
     * `getChatTarget`, `isLookTaking` and `showCurrentFragment` to decide what input and document
     * handling applies.
     */
    private BaseFragment currentFragment;
    private LiveVoteFragment voteFragment;
    private PlayerWrapper player;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     * Returning true marks every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROL:
                    autoHideControls();
                    break;
                case MSG_LIVE_PUBLISH:
                    if (videoFragment != null) {
                        videoFragment.onLiveStarted();
                    }
                    break;
                case MSG_LIVE_DOC_HORIZONTAL:
                    if (docFragment != null) {
                        docFragment.switchDoc(true);
                    }
                    break;
                case MSG_LIVE_DOC_VERTICAL:
                    if (docFragment != null) {
                        docFragment.switchDoc(false);
                    }
                    break;
                case MSG_LIVE_HASNT_BEGIN:
                    // The dialog's only button dismisses it and also finishes the activity, while
                    // the video fragment is reset right away rather than when the dialog closes.
                    ConfirmDialog.showMessageDialog(LivePlayActivity.this,
                            getString(R.string.dlg_title),
                            getString(R.string.live_not_start_alert),
                            getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void onClick(ConfirmDialog dlg, View v) {
                                    dlg.dismiss();
                                    finish();
                                }
                            });
                    if (videoFragment != null) {
                        videoFragment.reset();
                    }
                    break;
                case MSG_AUDIO_INVITE:
                    if (videoFragment != null) {
                        videoFragment.setAudioInvite(true, inviteType);
                    }
                    break;
                case MSG_AUDIO_INVITE_STOP:
                    if (videoFragment != null) {
                        videoFragment.setAudioInvite(false, inviteType);
                    }
                    break;
                case MSG_LIVE_NOT_PUBLISH:
                    if (videoFragment != null) {
                        videoFragment.showPaused();
                    }
                    break;
                case MSG_CACHING:
                    // Unboxes the `Boolean` that `sendCachingMessage` stored in `obj`. Only that
                    // method posts this code, so the cast holds.
                    boolean caching = (Boolean) msg.obj;
                    if (videoFragment != null) {
                        videoFragment.showLoading(caching);
                    }
                    break;
                case MSG_LIVE_COURSE_INFO:
                    if (introFragment != null) {
                        // `prepareLiveUrl` stamps the intent title and a localized state onto
                        // `liveUrl` before it is handed over. It is null if the room data never
                        // arrived.
                        introFragment.setCourseInfo(prepareLiveUrl());
                    }
                    break;
            }
            return true;
        }

    });
    /**
     * Registered in `onCreate` before the room request is sent and removed in `onDestroy`, so
     * responses reach only a live activity.
     */
    private ApiResponseDispatcher dispatcher = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveRoom(boolean suc, ResultHolder<LiveUrlEn> resultHolder) {
            LiveUrlEn data = resultHolder.data;
            // On failure or missing data the screen closes after 1000 ms. The delay is posted on
            // `handler`, so `finish` runs on the main thread.
            if (!suc || data == null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else {
                liveUrl = data;
                // The course-info message is only queued here, while `joinLive` runs immediately.
                // The intro fragment therefore gets its data on the next handler pass, after the
                // join has started.
                handler.sendEmptyMessage(MSG_LIVE_COURSE_INFO);
                joinLive(liveUrl);
            }
        }

    };

    /**
     * True while video is the main view. `showFullDocLayout` and `showVideoLayout` flip it. It
     * decides which fragment's right menu the auto-hide code toggles and which way `switchDocView`
     * goes.
     */
    private boolean videoFocused = true;

    /**
     * True between raising and lowering the hand. `raiseHand` toggles on it, and the countdown's
     * `onFinish` clears it.
     */
    private boolean handUpRaised = false;
    /**
     * Counts failed raise attempts in the current retry chain. It is reset to 0 on success or
     * after the last retry.
     */
    private int handUpRetries = 0;
    /**
     * Created lazily by the first `raiseHand` and reused for later raises. `onDestroy` cancels it
     * and sets it to null.
     */
    private CountDownTimer handUpTimer;

    private GSFastConfig liveConfig;

    /**
     * Set by `setScreenMode`. `onConfigurationChanged` reads it after a rotation to landscape: 2
     * selects the full-document layout, 1 the full-video layout, and any other value leaves the
     * layout unchanged.
     */
    private int orientationMode;

    /**
     * Set to true only when `onJoin` gets code 6. Until then `sendMessage` refuses to send and
     * shows a tip instead.
     */
    private boolean joined = false;

    /**
     * Type of the most recent invite from `onInvite`. It is reused by `onMicNotify` in `inviteAck`
     * and by the handler in `setAudioInvite`.
     */
    private int inviteType;
    /**
     * Kept across invites so the same dialog is reshown when the invite type is unchanged.
     */
    private ConfirmDialog inviteDialog;

    /**
     * The "title" extra must be non-null, because `initConfig` calls `equals` on it. The "live_id"
     * extra is not set here, so `onCreate` reads 0 for it.
     */
    public static void start(Context context, String type, long id) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("title", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        // Runs after `setContentView` because it looks up the overlay view, and before the request
        // is sent so the progress dialog is already showing for inspection courses.
        initConfig();
        titleBar = findViewById(R.id.title_rl_meeting);
        setupTitlebar(titleBar);

        videoContainer = findViewById(R.id.fragment_live_video);
        optLayout = findViewById(R.id.layout_opt);
        contentContainer = findViewById(R.id.frame_live_content);
        docButton = findViewById(R.id.btn_doc);
        docButton.setOnClickListener(this);
        qaButton = findViewById(R.id.btn_qa);
        qaButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        introButton = findViewById(R.id.btn_intro);
        introButton.setOnClickListener(this);
        // The player exists before the fragments are built, since they obtain it through
        // `getPlayer`.
        player = new PlayerWrapper();
        // The dispatcher is added before the request below so the response cannot arrive
        // unobserved.
        appRuntime.addObserver(dispatcher);
        initFragments();
        // Starts the 3 s countdown after which the title bar and the right menus hide.
        resetHideTimer();

        liveId = getIntent().getLongExtra("id", 0);
        FLog.d("LivePlayActivity", "id: " + liveId);
        long elnLiveId = getIntent().getLongExtra("live_id", 0);
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        // A "live_id" of 0 means none, and is sent as null. For example, a start through
        // `start(...)` sets no "live_id", so 0 is read and null is passed.
        apiDataManager.getLiveUrl(liveId, elnLiveId == 0 ? null : elnLiveId);
    }

    private void initConfig() {
        // For the inspection title only, this shows a black cover and a progress dialog.
        // `startGenseeLive` dismisses the dialog later.
        if (getIntent().getStringExtra("title").equals(getString(R.string.live_title_inspection))) {
            findViewById(R.id.black).setVisibility(View.VISIBLE);
            showProgress(getString(R.string.wait_for_init));
        }
        liveConfig = new GSFastConfig();
    }

    /**
     * Removing any pending hide first keeps at most one queued, so each call restarts the full
     * 3000 ms window instead of firing early.
     */
    private void resetHideTimer() {
        cancelHideTimer();
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 3000);
    }

    private void cancelHideTimer() {
        handler.removeMessages(MSG_HIDE_CONTROL);
    }

    /**
     * Hides the title bar's right area and makes its back button finish the activity.
     */
    private void setupTitlebar(View view) {
        this.setTitlebarVisibility(View.VISIBLE, View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title_meeting);
        title.setText(R.string.live_title_detail);
        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.left_btn_meeting);
        RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.title_right_rl_meeting);
        rightLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void joinLive(LiveUrlEn url) {
        if (url != null) {
            // Only the first room is used. If there is no room, nothing joins and no message is
            // shown.
            RoomInfo info = getRoomInfo(0);
            if (info != null) {
                // "inspection" courses go to `startGenseeLive`, which hands over to the SDK screen
                // and finishes this activity. All other course types join the embedded player
                // below.
                if (url.getCourse_type().equals("inspection")) {
                    startGenseeLive(info.getRoom_number(), info.getStudent_client_token(), info.getK());
                } else {
                    joinPlayer(url.getGensee_host(), info.getRoom_number(),
                            info.getStudent_client_token(), UserInfo2.getInstance(this).getPersonName(),
                            url.getUid(), info.getK());
                }
            }
        }
    }

    /**
     * Builds the join parameters with the TRAINING service type and passes this activity as the
     * listener, so the result arrives in `onJoin` and later events in the other callbacks.
     */
    private void joinPlayer(String domain, String number, String joinPwd, String nickName, long uid, String k) {
        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(number);
        param.setNickName(nickName);
        param.setUserId(uid);
        param.setJoinPwd(joinPwd);
        param.setServiceType(ServiceType.TRAINING);
        param.setK(k);
        player.join(getApplicationContext(), param, this);
    }

    /**
     * Returns null when `liveUrl` is missing, its list is null, or the index is out of range. For
     * example, an empty list with index 0 gives null.
     */
    private RoomInfo getRoomInfo(int index) {
        if (liveUrl != null) {
            List<RoomInfo> list = liveUrl.getRoom_infos();
            if (list != null && list.size() > index) {
                return list.get(index);
            }
        }
        return null;
    }

    /**
     * The input fragment comes from the layout, and the others are created here. The video
     * fragment replaces its container, and all four tab fragments are added to one content frame
     * with every tab except intro hidden, so later tab switches only show and hide. `voteFragment`
     * is not added here; it receives the manager to show its own dialog.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        inputFragment = (LiveInputSendFragment) fragmentManager.findFragmentById(R.id.layout_input);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        videoFragment = new LiveVideoPlayerFragment();
        qaFragment = new LiveQaFragment();
        chatFragment = new LiveChatFragment();
        voteFragment = new LiveVoteFragment(fragmentManager);
        docFragment = new LiveDocFragment();
        transaction.replace(R.id.fragment_live_video, videoFragment);
        introFragment = new LiveIntroductionFragment();
        transaction.add(R.id.frame_live_content, introFragment);
        transaction.add(R.id.frame_live_content, docFragment);
        transaction.add(R.id.frame_live_content, qaFragment);
        transaction.add(R.id.frame_live_content, chatFragment);
        transaction.hide(inputFragment);
        transaction.hide(docFragment);
        transaction.hide(qaFragment);
        transaction.hide(chatFragment);
        transaction.commit();
        // Matches the one tab left visible by the transaction above.
        currentFragment = introFragment;
    }

    @Override
    public IPlayer getPlayer() {
        return player;
    }

    @Override
    public long getPosition() {
        // Reports the room's `uid` once it is known, and `LIVE_UNKNOWN` (0) before that.
        return liveUrl != null ? liveUrl.getUid() : LIVE_UNKNOWN;
    }

    /**
     * Mutates `liveUrl` in place rather than copying it, so later readers of `liveUrl` also see
     * the new type and state.
     */
    public LiveUrlEn prepareLiveUrl() {
        if (liveUrl != null) {
            liveUrl.setType(getIntent().getStringExtra("title"));
            liveUrl.setState(getString(R.string.be_going));
        }
        return liveUrl;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (orientationMode == 2) {
                showFullDocLayout();  //文档全屏显示
            } else if (orientationMode == 1) {
                showVideoLayout();  //视频悬浮全屏显示
            }
        } else {
            showPortraitLayout();
        }
    }

    @Override
    public void setScreenMode(boolean isVideoFocused, int mode) {
        int orientation = getResources().getConfiguration().orientation;
        orientationMode = mode;
        if (isVideoFocused) {
            //视频优先
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            //文档优先
            showPortraitLayout();
            // For document focus the portrait layout is applied first, and a switch to portrait is
            // requested only when the screen is currently landscape.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Restores the tabbed layout. Weight 0 lets the video container keep its own size instead of
     * sharing leftover space, which `showVideoLayout` gives it with weight 1.
     */
    private void showPortraitLayout() {
        docFragment.setRightMenuHidden(true);
        videoFragment.setFullScreenMode(false);
        videoFragment.showVideo();
        showCurrentFragment();
        optLayout.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        params.weight = 0;
        videoContainer.setLayoutParams(params);
    }

    /**
     * Shows the doc fragment without making it `currentFragment`, so a later `showCurrentFragment`
     * hides it again unless the doc tab was selected. The option bar is hidden, which makes
     * `isMediaPlaying` return true.
     */
    private void showFullDocLayout() {
        videoFocused = false;
        FragmentTransaction transaction;
        if (docFragment != null) {
            transaction = fragmentManager.beginTransaction();
            docFragment.showDoc();
            docFragment.setRightMenuHidden(false);
            transaction.show(docFragment).commit();
        }

        videoFragment.hideVideo();
        contentContainer.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * Hides every tab and the content frame, and gives the video container weight 1 so it fills
     * the space they leave.
     */
    private void showVideoLayout() {
        videoFocused = true;
        hideAllFragments();
        videoFragment.showVideo();
        optLayout.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        params.weight = 1;
        videoContainer.setLayoutParams(params);
    }

    /**
     * Also hides the input fragment. `hideDoc` is called alongside the hide so the doc fragment's
     * own display state matches.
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
        if (inputFragment != null) {
            transaction.hide(inputFragment);
        }
        transaction.commit();
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Undoes the full layouts. The input fragment returns only for the Q&A and chat tabs, and the
     * doc fragment is hidden unless it is the selected tab.
     */
    private void showCurrentFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.show(currentFragment);
        }
        if (currentFragment == qaFragment || currentFragment == chatFragment) {
            transaction.show(inputFragment);
        }
        if (docFragment != currentFragment) {
            docFragment.hideDoc();
            transaction.hide(docFragment);
        }
        transaction.commit();
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * In a full layout (option bar gone) only the focused fragment's right menu is hidden. In
     * portrait the video menu is always the one hidden.
     */
    private void autoHideControls() {
        if (!isTitleHidden()) {
            titleBar.setVisibility(View.GONE);
        }

        if (isMediaPlaying()) {
            if (videoFocused) {
                videoFragment.setRightMenuHidden(true);
            } else {
                docFragment.setRightMenuHidden(true);
            }
        } else {
            videoFragment.setRightMenuHidden(true);
        }
    }

    /**
     * Mirror of `autoHideControls`: shows the title bar if hidden and reopens the same right menu
     * that would have been hidden.
     */
    private void autoShowControls() {
        if (isTitleHidden()) {
            titleBar.setVisibility(View.VISIBLE);
        }

        if (isMediaPlaying()) {
            if (videoFocused) {
                videoFragment.setRightMenuHidden(false);
            } else {
                docFragment.setRightMenuHidden(false);
            }
        } else {
            videoFragment.setRightMenuHidden(false);
        }
    }

    /**
     * Derived purely from the option bar: it is GONE in the full-document and full-video layouts
     * and VISIBLE in portrait.
     */
    @Override
    public boolean isMediaPlaying() {
        return optLayout.getVisibility() == View.GONE;
    }

    /**
     * Restarts the 3 s timer before toggling, so controls shown by a tap hide again three seconds
     * later unless tapped again.
     */
    @Override
    public void togglePlayback() {
        resetHideTimer();
        if (!isTitleHidden()) {
            autoHideControls();
        } else {
            autoShowControls();
        }
    }

    private boolean isTitleHidden() {
        return titleBar.getVisibility() == View.GONE;
    }

    /**
     * Uses the same target numbers as `getChatTarget`: 3 for Q&A and 4 for chat. Other targets do
     * nothing.
     */
    @Override
    public void toggleLookTaking(int target) {
        if (target == 3 && qaFragment != null) {
            qaFragment.toggleLimit();
        } else if (target == 4 && chatFragment != null) {
            chatFragment.toggleLimit();
        }
    }

    /**
     * Maps the current tab to a target number: 2 doc, 3 Q&A, 4 chat, 5 intro, and 0 if none
     * matches. The input fragment passes these back into `sendMessage` and `toggleLookTaking`.
     */
    @Override
    public int getChatTarget() {
        if (currentFragment == docFragment) {
            return 2;
        } else if (currentFragment == qaFragment) {
            return 3;
        } else if (currentFragment == chatFragment) {
            return 4;
        } else if (currentFragment == introFragment) {
            return 5;
        }
        return 0;
    }

    @Override
    public void sendMessage(int target, String content) {
        // Before a successful join, only a tip is shown and the input method stays open.
        if (!joined) {
            ToastUtil.showToast(this, R.string.live_not_start_tip);
            return;
        }
        // Closes the input method before dispatching. Targets other than 3 and 4 are dropped
        // without any message.
        closeInputMethod(this);
        if (target == 3 && qaFragment != null) {
            qaFragment.sendQuestion(content);
        } else if (target == 4 && chatFragment != null) {
            chatFragment.sendMessage(content);
        }
    }

    /**
     * Only the Q&A and chat tabs have a limit state, so every other tab reports false.
     */
    @Override
    public boolean isLookTaking() {
        if (currentFragment == qaFragment) {
            return qaFragment.isLimited();
        } else if (currentFragment == chatFragment) {
            return chatFragment.isLimited();
        }
        return false;
    }

    /**
     * Flips between the two full layouts based on `videoFocused` without requesting any rotation.
     */
    @Override
    public void switchDocView() {
        if (videoFocused) {
            showFullDocLayout();
        } else {
            showVideoLayout();
        }
    }

    @Override
    public void raiseHand() {
        // While offline, a new press is ignored only if a retry chain is already in progress.
        if (!NetworkUtil.isNetworkConnected(this) && handUpRetries > 0) {
            return;
        }
        if (handUpTimer == null) {
            // A 99-second countdown ticking every second. Each tick pushes the remaining
            // milliseconds to both fragments, and reaching the end lowers the hand just as a
            // second press does.
            handUpTimer = new CountDownTimer(99 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateHandUpCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    handUpRaised = false;
                    player.handUp(false, null);
                    updateHandUpCountdown(0);
                }
            };
        }
        if (!handUpRaised) {
            handUpRaised = true;
            player.handUp(true, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean suc, int id, final String desc) {
                    FLog.d("LivePlayActivity", "result=" + suc + ",code=" + id + ",action=" + desc);
                    // Retries with the same callback object, up to 3 times. For example, four
                    // straight failures move the counter 0→1→2→3, and the fourth failure resets it
                    // to 0 without retrying, for four attempts in total.
                    if (!suc && handUpRetries < 3) {
                        handUpRetries++;
                        player.handUp(true, this);
                    } else {
                        handUpRetries = 0;
                    }
                }
            });
            handUpTimer.start();
        } else {
            handUpRaised = false;
            player.handUp(false, null);
            updateHandUpCountdown(0);
            handUpTimer.cancel();
        }
    }

    /**
     * The vote view asks to be shown when a vote arrives and hidden when it closes.
     */
    @Override
    public void setProgressVisible(boolean isVisible) {
        onVote(isVisible);
    }

    @Override
    public void onVote(boolean isShow) {
        FLog.d("LivePlayActivity", "onVote isShow=" + isShow);
        if (isShow) {
            voteFragment.showDialog();
        } else {
            voteFragment.hideDialog();
        }
    }

    /**
     * Both fragments get the same value so the countdown stays consistent whichever layout is
     * showing. 0 clears it.
     */
    private void updateHandUpCountdown(long millis) {
        if (videoFragment != null) {
            videoFragment.setHandUpCountdown(millis);
        }
        if (docFragment != null) {
            docFragment.setHandUpCountdown(millis);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_doc:
                showDoc();
                break;
            case R.id.btn_qa:
                showQa();
                break;
            case R.id.btn_chat:
                showChat();
                break;
            case R.id.btn_intro:
                showIntro();
                break;
        }
    }

    /**
     * A disabled button marks the selected tab. All four are re-enabled first so exactly one ends
     * up disabled.
     */
    private void updateTabSelection(View btn) {
        docButton.setEnabled(true);
        qaButton.setEnabled(true);
        chatButton.setEnabled(true);
        introButton.setEnabled(true);
        btn.setEnabled(false);
    }

    private void showIntro() {
        // The fields are set in `initFragments`, so creation here only happens if a field is null;
        // `switchFragment` then adds the new instance to the content frame.
        if (introFragment == null) {
            introFragment = new LiveIntroductionFragment();
        }
        switchFragment(introFragment);
        updateTabSelection(introButton);
    }

    private void showChat() {
        if (chatFragment == null) {
            chatFragment = new LiveChatFragment();
        }
        switchFragment(chatFragment);
        updateTabSelection(chatButton);
        // Chat shows the expression button in the shared input fragment, while Q&A hides it.
        inputFragment.setExpressionButtonVisible(true);
    }

    private void showQa() {
        if (qaFragment == null) {
            qaFragment = new LiveQaFragment();
        }
        switchFragment(qaFragment);
        updateTabSelection(qaButton);
        inputFragment.setExpressionButtonVisible(false);
    }

    private void showDoc() {
        if (docFragment == null) {
            docFragment = new LiveDocFragment();
        }
        switchFragment(docFragment);
        updateTabSelection(docButton);
    }

    /**
     * Builds a single transaction. On a real change it hides the current tab and shows the target,
     * or adds it if it was never added. `hideDoc` and `showDoc` keep the doc fragment's own state
     * in step. The input fragment is then shown for Q&A and chat and hidden otherwise, and the
     * transaction is committed in either branch.
     */
    private void switchFragment(BaseFragment target) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (target != currentFragment) {
            if (currentFragment == docFragment) {
                docFragment.hideDoc();
            }
            if (target == docFragment) {
                docFragment.showDoc();
            }
            transaction.hide(currentFragment);
            if (target.isAdded()) {
                transaction.show(target);
            } else {
                transaction.add(R.id.frame_live_content, target);
            }
            currentFragment = target;
        }
        if (target == qaFragment || target == chatFragment) {
            if (currentFragment != qaFragment || currentFragment != chatFragment) {
                transaction.show(inputFragment);
                transaction.commit();
                return;
            }
        }
        transaction.hide(inputFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        cancelHideTimer();
        if (handUpTimer != null) {
            handUpTimer.cancel();
            handUpTimer = null;
        }
        appRuntime.removeObserver(dispatcher);
        player.leave();
        player.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    @Override
    public void onJoin(int code) {
        FLog.d("LivePlayActivity", "onJoin code = " + code);
        String msg;
        switch (code) {
            case 7:
                msg = getString(R.string.live_join_connecting);
                break;
            case 6:
                msg = getString(R.string.live_join_ok);
                joined = true;
                handler.sendEmptyMessage(MSG_LIVE_PUBLISH);
                break;
            case 8:
                msg = getString(R.string.live_join_connect_fail);
                break;
            case 12:
                msg = getString(R.string.live_join_license);
                break;
            case 10:
                msg = getString(R.string.live_join_rtmp_fail);
                break;
            case 11:
                msg = getString(R.string.live_join_too_early);
                handler.sendEmptyMessage(MSG_LIVE_HASNT_BEGIN);
                break;
            default:
                msg = "onJoin error code " + code;
                break;
        }
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onGetUserInfo(UserInfo[] infos) {

    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserJoin");
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserLeave");
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserUpdate");
    }

    @Override
    public void onRosterTotal(int total) {
        FLog.d("LivePlayActivity", "onRosterTotal total = " + total);
    }

    @Override
    public void onReconnecting() {
        FLog.d("LivePlayActivity", "onReconnecting");
        sendCachingMessage(true);
    }

    @Override
    public void onLeave(int reason) {
        FLog.d("LivePlayActivity", "onLeave reason = " + reason);
        String msg = "";
        switch (reason) {
            case 1:
                msg = getString(R.string.live_leave_normal);
                break;
            case 2:
                msg = getString(R.string.live_leave_kickout);
                break;
            case 3:
                msg = getString(R.string.live_leave_timeout);
                break;
            case 4:
                msg = getString(R.string.live_leave_close);
                break;
            case 5:
                msg = getString(R.string.live_leave_unknown);
                break;
        }
        ToastUtil.showToast(this, msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onAudioLevel(int level) {
    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {

    }

    @Override
    public void onRewordEnable(boolean enable, boolean enableCheckPay) {

    }

    @Override
    public void onIdcList(List<PingEntity> result) {

    }

    @Override
    public void onCameraNotify(int errId) {

    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onCaching(boolean caching) {
        FLog.d("LivePlayActivity", "onCaching");
        sendCachingMessage(caching);
    }

    /**
     * Takes a pooled message and stores the flag boxed in `obj`, where the `MSG_CACHING` case
     * unboxes it.
     */
    private void sendCachingMessage(boolean caching) {
        Message message = Message.obtain();
        message.what = MSG_CACHING;
        message.obj = caching;
        handler.sendMessage(message);
    }

    @Override
    public void onErr(int errCode) {
        FLog.d("LivePlayActivity", "onErr errCode = " + errCode);
        sendCachingMessage(false);
        if (errCode == 6) {
            ToastUtil.showToast(this, getString(R.string.live_end));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            ToastUtil.showToast(this, getString(R.string.play_error, errCode));
        }
    }

    @Override
    public void onDocSwitch(int position, String url) {
        FLog.d("LivePlayActivity", "onDocSwitch docType = " + position + " docName = " + url);
        if (position == 0) {
            handler.sendEmptyMessage(MSG_LIVE_DOC_VERTICAL);
        } else {
            handler.sendEmptyMessage(MSG_LIVE_DOC_HORIZONTAL);
        }
    }

    @Override
    public void onPageSize(int docId, int w, int h) {
        FLog.d("LivePlayActivity", "onPageSize 文档分辨率 w = " + w + " h = " + h);
    }

    @Override
    public void onVideoBegin() {
        FLog.d("LivePlayActivity", "onVideoBegin");
        handler.sendEmptyMessage(MSG_LIVE_PUBLISH);
    }

    @Override
    public void onVideoEnd() {
        FLog.d("LivePlayActivity", "onVideoEnd");
    }

    @Override
    public void onVideoSize(int w, int h, boolean rotate) {
        FLog.d("LivePlayActivity", "onVideoSize");
    }

    @Override
    public void onPublish(boolean isPlaying) {
        FLog.d("LivePlayActivity", "onPublish isPlaying = " + isPlaying);
        if (isPlaying) {
            handler.sendEmptyMessage(MSG_LIVE_PUBLISH);
        } else {
            handler.sendEmptyMessage(MSG_LIVE_NOT_PUBLISH);
        }
    }

    @Override
    public void onSubject(String title) {
        FLog.d("LivePlayActivity", "onSubject subject = " + title);
    }

    @Override
    public void onPublicMsg(long time, String msg) {
        FLog.d("LivePlayActivity", "onPublicMsg message = " + msg);
    }

    @Override
    public void onInvite(final int type, final boolean isInvite) {
        FLog.d("LivePlayActivity", "onInvite");
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                showInviteDialog(type, isInvite);
            }
        });
    }

    /**
     * Type 1 names audio, 2 names video, and anything else names both. `typeChanged` compares
     * against the previous `inviteType`, which starts at 0, so the first invite of type 1 or 2
     * always builds a new dialog. Accepting opens the mic and rejecting closes it. A withdrawn
     * invite dismisses the dialog and closes the mic.
     */
    private void showInviteDialog(int type, boolean isInvite) {
        if (isInvite) {
            boolean typeChanged = inviteType != type;
            inviteType = type;
            String typeString;
            if (type == 1) {
                typeString = getString(R.string.audio);
            } else if (type == 2) {
                typeString = getString(R.string.video);
            } else {
                typeString = getString(R.string.audio_video);
            }

            // The dialog is rebuilt when the invite type changes, so its message names the
            // current type.
            if (inviteDialog != null && typeChanged && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
            }
            if (inviteDialog == null || typeChanged) {
                inviteDialog = ConfirmDialog.createConfirmDialog(this,
                        getString(R.string.dlg_title),
                        getString(R.string.live_invite_tip) + typeString,
                        getString(R.string.accept), new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dlg, View v) {
                                dlg.cancel();
                                openMic(true);
                            }
                        }, getString(R.string.reject), new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dlg, View v) {
                                dlg.cancel();
                                openMic(false);
                            }
                        });
            }
            // Set on every show, so a tap outside cannot close the dialog without an accept or
            // reject.
            inviteDialog.setCanceledOnTouchOutside(false);
            inviteDialog.show();
        } else {
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
            }
            openMic(false);
        }
    }

    /**
     * The result of the mic request comes back through `onMicNotify`.
     */
    private void openMic(boolean isOpen) {
        player.openMic(this, isOpen, null);
    }

    @Override
    public void onMicNotify(int code) {
        FLog.d("LivePlayActivity", "onMicNotify");
        switch (code) {
            case 1:
                player.inviteAck(inviteType, true, null);
                handler.sendEmptyMessage(MSG_AUDIO_INVITE);
                break;
            case 2:
                player.inviteAck(inviteType, false, null);
                handler.sendEmptyMessage(MSG_AUDIO_INVITE_STOP);
                break;
            case 3:
                ToastUtil.showToast(this, getString(R.string.audio_open_fail_tip));
                player.openMic(this, false, null);
                player.inviteAck(inviteType, false, null);
                break;
        }

    }

    @Override
    public void onScreenStatus(boolean view) {

    }

    @Override
    public void onModuleFocus(int moduleId) {

    }

    @Override
    public void onLiveText(String language, String text) {
        FLog.d("LivePlayActivity", "onLiveText language = " + language + " text = " + text);
    }

    @Override
    public void onRollcall(int time) {
        FLog.d("LivePlayActivity", "onRollcall");
    }

    @Override
    public void onLottery(int rewardMgr, String pop) {
        FLog.d("LivePlayActivity", "onLottery");
    }

    @Override
    public void onFileShare(int size, String name, String url) {
        FLog.d("LivePlayActivity", "onFileShare");
    }

    @Override
    public void onFileShareDl(int size, String name, String url) {
        FLog.d("LivePlayActivity", "onFileShareDl");
    }

    @Override
    public void onThirdVote(String url) {

    }

    /**
     * Builds the join parameters and a watch-only configuration, launches the SDK's live screen,
     * dismisses the progress dialog opened in `initConfig`, and finishes this activity. The first
     * argument is set as the room number.
     */
    protected void startGenseeLive(String domain, String joinPwd, String k) {
        String nickName = UserInfo2.getInstance(this).getPersonName();
        InitParam initParam = new InitParam();
        initParam.setDomain("live.example");
        initParam.setNumber(domain);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setNickName(nickName);
        initParam.setJoinPwd(joinPwd);
        initParam.setK(k);
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setUserData(UserInfo2.getInstance(this).user_id);

        // Publishing is off, so this session only watches.
        liveConfig.setPublish(false);
        liveConfig.setPublishScreenMode(0);
        liveConfig.setWatchScreenMode(1);
        liveConfig.setHardEncode(true);
        liveConfig.setPubQuality(0);
        liveConfig.setShowCloseVideo(true);

        // Passes the "id" extra read in `onCreate` on to the SDK screen.
        liveConfig.setLiveId(liveId);
        GenseeLive.startLive(LivePlayActivity.this, liveConfig, initParam);
        dismissProgress();
        finish();
    }
}
