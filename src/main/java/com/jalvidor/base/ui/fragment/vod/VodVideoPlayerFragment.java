/*
 * Drives playback of a recorded session in the shared player layout: the live-only parts are
 * hidden, and a bottom bar with a play/pause button, elapsed and total time and a seek bar is
 * added. Callers push progress and duration, treated as milliseconds, through setDuration and
 * updateProgress. User input goes back out as pause, resume and seekTo calls on the delegate's
 * player, which must be a VodPlayerWrapper. State changes arrive through reset, onLiveStarted,
 * showPaused and onPlaybackFinished, and applyState turns them into changes to the video surface,
 * audio overlay and play icon. The player is paused with the fragment and stopped when the
 * fragment is destroyed.
 */
package com.jalvidor.base.ui.fragment.vod;

import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.view.GSVideoView;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.Locale;

public class VodVideoPlayerFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private GSVideoView videoView;
    private VodPlayerWrapper player;
    private GestureDetector gestureDetector;
    private TextView openCloseButton;
    private TextView fullScreenButton;
    private TextView docSwitchButton;
    private TextView audioTipText;
    private TextView timeProgressText;
    private TextView timeMaxText;
    private View audioLayout;
    private AnimationDrawable audioAnimation;
    private View rightMenuLayout;
    private View videoBarLayout;
    private ProgressBar loadingProgress;
    private SeekBar progressSeekBar;
    private ImageView playButton;
    /**
     * reset leaves this unchanged, so the next onLiveStarted shows the last chosen mode.
     */
    private boolean videoMode = true;
    private boolean paused = false; // 是否是暂停状态
    /**
     * Gates the audio/video toggle in onClick.
     */
    private boolean liveStarted = false; // 是否已经开始播放
    /**
     * Set by markSeekResume and onPlaybackFinished, and cleared only in onLiveStarted; while it is
     * set, every finished drag resumes the player before seeking.
     */
    private boolean seekResumeNeeded = false; // 是否拖拽后需要恢复
    /**
     * Set by onPlaybackFinished and cleared by onLiveStarted.
     */
    private boolean finished = false; // 是否播放结束

    /**
     * Must run before the other methods, which use the views and player it assigns without null
     * checks (only setControlsHidden checks for null).
     */
    @Override
    public void initView(View root) {
        videoView = (GSVideoView) root.findViewById(R.id.gsVideoView);

        // 音频播放背景样式
        audioLayout = root.findViewById(R.id.layout_live_audio);
        ImageView audioAnim = (ImageView) root.findViewById(R.id.iv_audio);
        audioAnimation = (AnimationDrawable) audioAnim.getDrawable();

        // 直播尚未开始时样式（此处隐藏）
        View notStartLayout = root.findViewById(R.id.layout_live_not_start);
        // The not-started overlay, invite button and hand-up button are live-only parts of the
        // shared layout, so they start hidden here.
        notStartLayout.setVisibility(View.GONE);
        audioTipText = (TextView) root.findViewById(R.id.txt_live_audio_tip);

        // 音频同屏的邀请界面（此处隐藏）
        View audioInviteView = root.findViewById(R.id.iv_audio_invite);
        audioInviteView.setVisibility(View.GONE);

        // 右侧按钮区域
        rightMenuLayout = root.findViewById(R.id.layout_live_right_menu);
        rightMenuLayout.setVisibility(View.GONE);

        // 背景样式（纯音频使用）
        audioLayout = root.findViewById(R.id.layout_live_audio);

        // 底部栏
        videoBarLayout = root.findViewById(R.id.layout_video_bar);
        videoBarLayout.setOnClickListener(this);
        timeProgressText = (TextView) root.findViewById(R.id.txt_time_progress);
        timeMaxText = (TextView) root.findViewById(R.id.txt_time_max);
        progressSeekBar = (SeekBar) root.findViewById(R.id.media_progress);
        progressSeekBar.setOnSeekBarChangeListener(this);
        playButton = (ImageView) root.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);

        // 加载中
        loadingProgress = (ProgressBar) root.findViewById(R.id.player_progressbar_loading);
        // Hidden only briefly: the last step of initView shows the spinner again, and it stays
        // until onLiveStarted or onPlaybackFinished hides it.
        loadingProgress.setVisibility(View.GONE); // 此处隐藏

        // 右侧按钮
        openCloseButton = (TextView) root.findViewById(R.id.tv_live_open_close);
        openCloseButton.setOnClickListener(this);
        // Starts hidden, but setFullScreenMode(false) makes it visible again.
        openCloseButton.setVisibility(View.GONE); // 此处隐藏
        fullScreenButton = (TextView) root.findViewById(R.id.tv_live_full_screen);
        fullScreenButton.setOnClickListener(this);
        docSwitchButton = (TextView) root.findViewById(R.id.tv_live_doc_switch);
        docSwitchButton.setBackgroundResource(R.drawable.icon_live_doc_switch_selector);
        docSwitchButton.setOnClickListener(this);
        View handUpButton = root.findViewById(R.id.tv_hand_up);
        handUpButton.setVisibility(View.GONE); // 此处隐藏

        // 播放器
        player = (VodPlayerWrapper) mDelegate.getPlayer();
        // The cast requires the delegate to supply a VodPlayerWrapper, because pause, resume,
        // seekTo and stop are called on it below.
        player.setGSVideoView(videoView);

        // 监听点击事件
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            // A single tap on the root is forwarded to the delegate's togglePlayback; onDown
            // returns true so the detector keeps receiving the rest of the gesture.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mDelegate.togglePlayback();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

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

        showLoading(true);
    }

    /**
     * The duration in milliseconds becomes the seek bar's maximum, so seek positions use the same
     * unit. For example, 125000 shows a total of 00:02:05 and resets elapsed time to 00:00:00.
     */
    public void setDuration(int duration) {
        timeMaxText.setText(formatTime(duration / 1000));
        progressSeekBar.setMax(duration);
        updateProgress(0);
    }

    /**
     * Integer division drops the partial second: 61999 is shown as 00:01:01, while the bar moves
     * to the exact value.
     */
    public void updateProgress(int progress) {
        timeProgressText.setText(formatTime(progress / 1000));
        progressSeekBar.setProgress(progress);
    }

    /**
     * Splits whole seconds into two-digit hours, minutes and seconds. For example, 3725 gives 3725
     * / 3600 = 1, (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, so 01:02:05. Hours are not capped, so
     * 100 hours prints as 100.
     */
    private String formatTime(int seconds) {
        String hour = String.format(Locale.getDefault(), "%02d", seconds / 3600);
        String minutes = String.format(Locale.getDefault(), "%02d", (seconds % 3600) / 60);
        String secs = String.format(Locale.getDefault(), "%02d", seconds % 60);
        return hour + ":" + minutes + ":" + secs;
    }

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
     * Shows or hides the right menu and the bottom bar together; the null check covers calls made
     * before initView, which assigns both views in the same run.
     */
    public void setControlsHidden(boolean hidden) {
        if (rightMenuLayout != null) {
            if (hidden) {
                if (rightMenuLayout.getVisibility() != View.GONE) {
                    rightMenuLayout.setVisibility(View.GONE);
                }
                if (videoBarLayout.getVisibility() != View.GONE) {
                    videoBarLayout.setVisibility(View.GONE);
                }
            } else {
                if (rightMenuLayout.getVisibility() != View.VISIBLE) {
                    rightMenuLayout.setVisibility(View.VISIBLE);
                }
                if (videoBarLayout.getVisibility() != View.VISIBLE) {
                    videoBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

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
     * 尚未开始
     */
    public void reset() {
        // Unlike the live version, this leaves the spinner as it is and has no not-started
        // overlay; state 1 only hides the audio layout and the video surface.
        paused = false;
        liveStarted = false;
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
     * 开始播放
     */
    public void onLiveStarted() {
        // Clears every playback flag, including the seek-resume one, so a drag after a restart
        // seeks without an extra resume.
        liveStarted = true;
        paused = false;
        finished = false;
        seekResumeNeeded = false;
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
     * Makes the next completed seek-bar drag call resume before seekTo.
     */
    public void markSeekResume() {
        seekResumeNeeded = true;
    }

    /**
     * After the end of playback, a later drag calls resume and then seekTo.
     */
    public void onPlaybackFinished() {
        finished = true;
        seekResumeNeeded = true;
        showLoading(false);
    }

    /**
     * Codes are 1 not started, 2 audio playing, 3 video playing and 5 paused; any other value does
     * nothing, and so does any call while the fragment is detached.
     */
    private void applyState(final int state) {
        if (!isAdded()) {
            return;
        }
        switch (state) {
            case 1: // 尚未开始
                audioLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                break;
            case 3: // 视频播放中
                videoView.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                audioAnimation.stop();
                // The button shows the pause icon while playing and the play icon in state 5.
                playButton.setImageResource(R.drawable.icon_video_pause);
                // With paused still set, entering a playing state falls straight through to state
                // 5: the play icon returns and, in audio mode, the animation stops and the pause
                // tip shows.
                if (paused) {
                    showPaused();
                }
                break;
            case 2: // 音频播放中
                audioLayout.setVisibility(View.VISIBLE);
                audioTipText.setText(R.string.tip_audio_playing);
                audioAnimation.start();
                playButton.setImageResource(R.drawable.icon_video_pause);
                if (paused) {
                    showPaused();
                }
                break;
            case 5: // 暂停
                // In video mode the frame is left as it is and only the button icon changes.
                if (!videoMode) {
                    audioLayout.setVisibility(View.VISIBLE);
                    audioTipText.setText(R.string.live_pause_tip);
                    audioAnimation.stop();
                }
                playButton.setImageResource(R.drawable.icon_video_play);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_doc_switch: // 文档
                mDelegate.switchDocView();
                break;
            case R.id.tv_live_full_screen: { // 全屏开关
                // The delegate's isMediaPlaying() result is inverted to give the new full-screen
                // mode, and this fragment's buttons are updated to match.
                boolean isFullScreen = mDelegate.isMediaPlaying();
                mDelegate.setScreenMode(!isFullScreen, 1);
                setFullScreenMode(!isFullScreen);
                break;
            }
            case R.id.tv_live_open_close: // 音视频切换
                if (!liveStarted) {
                    ToastUtil.showToast(getActivity(), R.string.live_not_start_tip);
                } else {
                    if (videoMode) {
                        player.closeVideo();
                        showAudioMode();
                    } else {
                        player.openVideo();
                        showVideoMode();
                    }
                }
                break;
            // The click only calls the player; the paused flag and icons change only when
            // showPaused or onLiveStarted is called.
            case R.id.btn_play: // 暂停/继续
                if (paused) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Do nothing
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the drag ends, since onProgressChanged ignores intermediate
        // positions; the value is in the same millisecond unit that setDuration gave the bar.
        int progress = seekBar.getProgress();
        if (seekResumeNeeded) {
            player.resume();
        }
        player.seekTo(progress);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused along with the fragment.
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player when the fragment is destroyed.
        player.stop();
    }

    /**
     * Shares the live player layout, which is why initView hides its live-only parts.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_video_player;
    }
}
