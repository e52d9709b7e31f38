package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Control bar of a course video: menu, play / pause, elapsed time, progress, total time and the
 * screen orientation switch. The progress is in milliseconds. The bar remembers the furthest
 * position shown (the watched position) and reports when it grows.
 */
public class VideoViewControlBarView extends ControlBarLayout {

    /**
     * What the bar reports. A host overrides the methods it needs: a play tap goes to both
     * onPlayClick and onPlayPaused, a drag to onSeekChanging and onSeekTo.
     */
    public interface ControlBarCallback {
        /** The menu button was tapped. */
        default void onBackClick() {
        }

        default void onPlayClick() {
        }

        default void onPlayPaused() {
        }

        default void onScreenChangeClick() {
        }

        default void onSeekStart() {
        }

        default void onSeekChanging(int progress) {
        }

        default void onSeekTo(int msec) {
        }

        default void onSeekEnd(int progress) {
        }

        /** The furthest watched position grew to time (ms). */
        default void onWatchPositionChanged(int time) {
        }

        /** 0: the host can switch the screen orientation; 1: it cannot, so no switch is shown. */
        default int getScreenMode() {
            return 0;
        }
    }

    private ImageView menuButton;
    private ImageView playButton;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private ImageView screenButton;
    private ControlBarCallback callback;
    private int hasWatchPosition = 0;
    /**
     * Starts as portrait, so the menu button stays hidden until setOrientation reports landscape.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public VideoViewControlBarView(Context context) {
        super(context);
        buildViews();
    }

    public VideoViewControlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews();
    }

    private void buildViews() {
        menuButton = addIconButton(android.R.drawable.ic_menu_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        playButton = addIconButton(R.drawable.icon_video_play, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPlayClick();
                    // Every play tap goes to both methods; a host overrides only one of them.
                    callback.onPlayPaused();
                }
            }
        });
        currentTimeText = addLabel("00:00");
        seekBar = addSeekBar();
        totalTimeText = addLabel("00:00");
        screenButton = addIconButton(R.drawable.icon_live_fullscreen_open_selector, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onScreenChangeClick();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user report; tick-driven setProgress calls don't. Each drag
                // step goes to both onSeekChanging and onSeekTo with the same value.
                if (fromUser && callback != null) {
                    callback.onSeekChanging(progress);
                    callback.onSeekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (callback != null) {
                    callback.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (callback != null) {
                    // The drop position goes out in milliseconds, the slider's own unit.
                    callback.onSeekEnd(bar.getProgress());
                }
            }
        });
        // With no callback yet, the switch counts as allowed and is shown.
        updateButtons();
    }

    public void setIVideoControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
        // getScreenMode comes from the callback, so the buttons are worked out again when it
        // changes.
        updateButtons();
    }

    /** Puts the bar back to its start: no progress, times at zero, play button ready. */
    public void initControls() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeText.setText("00:00");
        totalTimeText.setText("00:00");
        // The watched position and the slider max are left as they are.
        setPlayBtnState(ElnVideoView.PlayState.STOPPED);
        updateButtons();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateButtons();
    }

    private void updateButtons() {
        // Any screen mode other than 0 hides the switch, not just 1.
        boolean canSwitch = callback == null || callback.getScreenMode() == 0;
        setShown(screenButton, canSwitch);
        // The menu is reached from the bar only in landscape; in portrait the page shows it.
        setShown(menuButton, canSwitch && isLandscape(orientation));
    }

    public void setProgressDrag(boolean draggable) {
        // With false the whole slider is disabled: no seeking at all from this bar.
        seekBar.setEnabled(draggable);
    }

    public void setPlayClickEnable(boolean enable) {
        playButton.setEnabled(enable);
    }

    public void setPlayBtnState(ElnVideoView.PlayState state) {
        playButton.setImageResource(state == ElnVideoView.PlayState.PLAYING ? R.drawable.icon_video_pause : R.drawable.icon_video_play);
    }

    public void setProgressMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        // Only growth is reported. With 45000 already watched, a progress of 30000 moves the
        // slider but sends no event.
        if (progress > hasWatchPosition) {
            hasWatchPosition = progress;
            if (callback != null) {
                callback.onWatchPositionChanged(progress);
            }
        }
    }

    public void setSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    public void setHasWatchPosition(int position) {
        // Sets the value without reporting it, and may lower it.
        hasWatchPosition = position;
    }

    public int getHasWatchPosition() {
        return hasWatchPosition;
    }

    public void setCurrentTime(String time) {
        currentTimeText.setText(time);
    }

    public void setTotalTime(String time) {
        totalTimeText.setText(time);
    }
}
