/*
 * Drives the live-class player area: initView looks up the video surface, the audio-only and
 * not-started overlays, the loading spinner and the right-hand buttons, then hands the video
 * surface to the delegate's player. Callers move it through states with reset, onLiveStarted and
 * showPaused, and each of these ends in applyState, which sets overlay visibility and tip text
 * from an integer code. The videoMode, paused and started flags persist between those calls.
 * Because of this, a mode switch re-applies the pause overlay, and the audio/video toggle is
 * refused before the class starts. Taps on the root and button clicks are forwarded to the
 * delegate or to the player.
 */
package com.jalvidor.base.ui.fragment.live;

import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.view.GSVideoView;
import com.gensee.wrap.IPlayer;

/**
 * 网络课程（直播）：功能/视频Fragment
 */

public class LiveVideoPlayerFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> implements View.OnClickListener {

    private GSVideoView videoView;
    private IPlayer player;
    private GestureDetector gestureDetector;
    private TextView openCloseButton;
    private TextView fullScreenButton;
    private TextView docSwitchButton;
    private TextView handUpButton;
    private TextView videoTipText;
    private TextView audioTipText;
    private View audioLayout;
    private View audioInviteView;
    private AnimationDrawable audioAnimation;
    private View notStartLayout;
    private View rightMenuLayout;
    private ProgressBar loadingProgress;
    /**
     * True while video is shown and false for audio only; reset leaves it unchanged, so the next
     * onLiveStarted restores whichever mode was last chosen.
     */
    private boolean videoMode = true;
    private boolean paused = false; // 是否是暂停状态
    /**
     * Set only by onLiveStarted and cleared by reset; while it is false the open/close button
     * shows a toast instead of switching modes.
     */
    private boolean started = false; // 是否已经开始直播

    /**
     * Must run before the other methods, which use the views it assigns without null checks (only
     * setRightMenuHidden checks for null); it also needs mDelegate to supply the player.
     */
    @Override
    public void initView(View root) {
        // 媒体播放器 /////////////////////////////////////////
        videoView = (GSVideoView) root.findViewById(R.id.gsVideoView);

        // 直播音频播放背景样式
        audioLayout = root.findViewById(R.id.layout_live_audio);
        ImageView audioAnim = (ImageView) root.findViewById(R.id.iv_audio);
        // The iv_audio image must hold an AnimationDrawable, because applyState starts and stops
        // it for the audio layout.
        audioAnimation = (AnimationDrawable) audioAnim.getDrawable();

        // 直播尚未开始时样式
        notStartLayout = root.findViewById(R.id.layout_live_not_start);
        videoTipText = (TextView) root.findViewById(R.id.txt_live_video_tip);
        audioTipText = (TextView) root.findViewById(R.id.txt_live_audio_tip);

        // 音频同屏的邀请界面
        audioInviteView = root.findViewById(R.id.iv_audio_invite);
        // Stays hidden until setAudioInvite makes it visible.
        audioInviteView.setVisibility(View.GONE);
        audioInviteView.setOnClickListener(this);

        // 右侧按钮区域
        rightMenuLayout = root.findViewById(R.id.layout_live_right_menu);
        // Stays hidden until a caller shows it through setRightMenuHidden(false).
        rightMenuLayout.setVisibility(View.GONE);

        // The play/seek bar of the shared layout is for recordings only (VodVideoPlayerFragment);
        // a live class has nothing to pause or seek, so it stays hidden here.
        root.findViewById(R.id.layout_video_bar).setVisibility(View.GONE);

        // 背景样式（纯音频直播使用）
        audioLayout = root.findViewById(R.id.layout_live_audio);

        // 加载中
        loadingProgress = (ProgressBar) root.findViewById(R.id.player_progressbar_loading);
        // The spinner stays visible until onLiveStarted or reset hides it.
        showLoading(true);

        // 右侧按钮
        openCloseButton = (TextView) root.findViewById(R.id.tv_live_open_close);
        openCloseButton.setOnClickListener(this);
        fullScreenButton = (TextView) root.findViewById(R.id.tv_live_full_screen);
        fullScreenButton.setOnClickListener(this);

        docSwitchButton = (TextView) root.findViewById(R.id.tv_live_doc_switch);
        docSwitchButton.setBackgroundResource(R.drawable.icon_live_doc_switch_selector);
        docSwitchButton.setOnClickListener(this);

        handUpButton = (TextView) root.findViewById(R.id.tv_hand_up);
        handUpButton.setOnClickListener(this);

        // 播放器
        player = mDelegate.getPlayer();
        // Binds the surface to the delegate's player; onClick later calls closeVideo, openVideo,
        // openMic and inviteAck on this same player object.
        player.setGSVideoView(videoView);

        // 监听点击事件
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            // A single tap anywhere on the root is handed to the delegate's togglePlayback.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mDelegate.togglePlayback();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            // Returning true for the down event lets the detector claim the gesture; with false,
            // the later up event would not reach it and onSingleTapUp would never fire.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * hideVideo and showVideo change only the video surface and leave the overlays alone; the
     * check skips setting a visibility the view already has.
     */
    public void hideVideo() {
        if (videoView.getVisibility() != View.GONE) {
            videoView.setVisibility(View.GONE);
        }
    }

    public void showVideo() {
        if (videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check makes a call before initView do nothing.
     */
    public void setRightMenuHidden(boolean hidden) {
        if (rightMenuLayout != null) {
            if (hidden) {
                if (rightMenuLayout.getVisibility() != View.GONE) {
                    rightMenuLayout.setVisibility(View.GONE);
                }
            } else {
                if (rightMenuLayout.getVisibility() != View.VISIBLE) {
                    rightMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * showVideoMode passes true and showAudioMode passes false.
     */
    private void updateOpenCloseIcon(boolean closed) {
        if (closed) {
            openCloseButton.setBackgroundResource(R.drawable.icon_live_closed_selector);
        } else {
            openCloseButton.setBackgroundResource(R.drawable.icon_live_open_selector);
        }
    }

    private void updateFullScreenIcon(boolean full) {
        if (full) {
            fullScreenButton.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        } else {
            fullScreenButton.setBackgroundResource(R.drawable.icon_live_fullscreen_open_selector);
        }
    }

    /**
     * In full screen the document-switch button takes the place of the audio/video toggle; outside
     * full screen the toggle is shown and the document button is hidden.
     */
    public void setFullScreenMode(boolean full) {
        if (full) {
            openCloseButton.setVisibility(View.GONE);
            docSwitchButton.setVisibility(View.VISIBLE);
        } else {
            openCloseButton.setVisibility(View.VISIBLE);
            docSwitchButton.setVisibility(View.GONE);
        }
        updateFullScreenIcon(full);
    }

    /**
     * 设置音频同屏邀请可见性
     */
    public void setAudioInvite(boolean visible, int requestCode) {
        // The request code travels in the view's tag, which onClick reads back to acknowledge the
        // invite; the code is stored even when the view is being hidden.
        audioInviteView.setTag(requestCode);
        if (visible) {
            audioInviteView.setVisibility(View.VISIBLE);
        } else {
            audioInviteView.setVisibility(View.GONE);
        }
    }

    /**
     * 直播尚未开始
     */
    public void reset() {
        // Returns to not-started: spinner hidden, overlay showing the not-started tip and video
        // surface hidden. videoMode is left as it is.
        paused = false;
        started = false;
        showLoading(false);
        applyState(1);
    }

    /**
     * 显示加载中
     */
    public void showLoading(boolean loading) {
        int visibility = loadingProgress.getVisibility();
        if (loading) {
            if (visibility != View.VISIBLE) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (visibility != View.GONE) {
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 直播开始
     */
    public void onLiveStarted() {
        // Clears the pause flag, so the state applied below never adds the pause overlay; the mode
        // shown is whatever videoMode last held, which is video on the first start.
        paused = false;
        started = true;
        showLoading(false);
        if (videoMode) {
            showVideoMode();
        } else {
            showAudioMode();
        }
    }

    private void showVideoMode() {
        videoMode = true;
        applyState(3);
        updateOpenCloseIcon(true);
    }

    private void showAudioMode() {
        videoMode = false;
        applyState(2);
        updateOpenCloseIcon(false);
    }

    public void showPaused() {
        paused = true;
        applyState(5);
    }

    /**
     * Codes are 1 not started, 2 audio playing, 3 video playing, 4 loading and 5 paused. Any call
     * made while the fragment is not attached is dropped, not queued.
     */
    private void applyState(int state) {
        if (!isAdded()) {
            return;
        }
        switch (state) {
            case 1: // 尚未开始
                notStartLayout.setVisibility(View.VISIBLE);
                videoTipText.setText(R.string.live_not_start_tip);
                audioLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                break;
            // Loading leaves the video surface as it was and only swaps the tip text.
            case 4: // 加载中
                notStartLayout.setVisibility(View.VISIBLE);
                videoTipText.setText(R.string.live_loading);
                audioLayout.setVisibility(View.GONE);
                break;
            case 3: // 视频播放中
                videoView.setVisibility(View.VISIBLE);
                notStartLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                audioAnimation.stop();
                // Entering a playing state while paused immediately layers state 5 on top. For
                // example, switching from video to audio while paused ends with the audio layout
                // showing the pause tip and a stopped animation.
                if (paused) {
                    showPaused();
                }
                break;
            case 2: // 音频播放中
                notStartLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
                audioTipText.setText(R.string.tip_audio_playing);
                audioAnimation.start();
                if (paused) {
                    showPaused();
                }
                break;
            case 5: // 暂停
                // In video mode the pause tip appears on the not-started overlay, and the video
                // surface's visibility is not changed.
                if (videoMode) {
                    notStartLayout.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.GONE);
                    videoTipText.setText(R.string.live_pause_tip);
                } else {
                    notStartLayout.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.VISIBLE);
                    audioTipText.setText(R.string.live_pause_tip);
                    audioAnimation.stop();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-positive value ends the countdown: the text is cleared and the icon reset. For
     * example, 4500 gives 4500 / 1000 = 4, shown as "4s".
     */
    public void setHandUpCountdown(long millis) {
        if (millis > 0) {
            handUpButton.setText(String.valueOf(millis / 1000) + "s");
            updateHandUpIcon(true);
        } else {
            updateHandUpIcon(false);
        }
    }

    private void updateHandUpIcon(boolean raised) {
        if (raised) {
            handUpButton.setBackgroundResource(R.drawable.icon_handup_2);
        } else {
            handUpButton.setText("");
            handUpButton.setBackgroundResource(R.drawable.icon_handup_1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_doc_switch: // 文档
                mDelegate.switchDocView();
                break;
            case R.id.tv_live_full_screen: { // 全屏开关
                // The delegate's isMediaPlaying() result is taken as the current full-screen
                // state; the fragment asks the delegate for the opposite mode and updates its own
                // buttons to match.
                boolean isFullScreen = mDelegate.isMediaPlaying();
                mDelegate.setScreenMode(!isFullScreen, 1);
                setFullScreenMode(!isFullScreen);
                break;
            }
            case R.id.tv_live_open_close: // 音视频切换
                if (!started) {
                    ToastUtil.showToast(getActivity(), R.string.live_not_start_tip);
                } else {
                    if (videoMode) {
                        // The player call and the layout switch happen together, which keeps
                        // videoMode in step with whether the player's video is open.
                        player.closeVideo();
                        showAudioMode();
                    } else {
                        player.openVideo();
                        showVideoMode();
                    }
                }
                break;
            case R.id.tv_hand_up: // 举手
                mDelegate.raiseHand();
                break;
            case R.id.iv_audio_invite: // 同屏邀请
                // Opens the microphone, then acknowledges with the request code stored by
                // setAudioInvite. That method must have run first, since a null tag cannot be
                // unboxed to int.
                player.openMic(getActivity(), false, null);
                player.inviteAck((Integer) v.getTag(), false, null);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same layout as the recorded-session player, which hides the live-only parts of it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_video_player;
    }
}
