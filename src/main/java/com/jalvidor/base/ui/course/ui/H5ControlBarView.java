package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Control bar of a course web page: the menu button, the reload button, how much of the required
 * reading time has passed (a bar the user cannot drag, and a text such as "3' / 10'") and the
 * screen orientation switch. When hidden with setBarVisible(false) only a thin strip stays, and a
 * tap on it asks the host to show the bars again.
 */
public class H5ControlBarView extends ControlBarLayout {

    /**
     * onFullScreenClick comes from the screen orientation switch, and onRefreshClick from the
     * reload button.
     */
    public interface ControlBarCallback {
        void onMenuClick();

        void onFullScreenClick();

        void onRefreshClick();

        /** The hidden bar's strip was tapped. */
        void onShowBar();
    }

    private SeekBar seekBar;
    private TextView progressText;
    private View menuButton;
    private ControlBarCallback callback;
    private boolean barVisible = true;

    public H5ControlBarView(Context context) {
        super(context);
        buildViews();
    }

    public H5ControlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews();
    }

    private void buildViews() {
        menuButton = addIconButton(android.R.drawable.ic_menu_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMenuClick();
                }
            }
        });
        addIconButton(android.R.drawable.ic_popup_sync, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefreshClick();
                }
            }
        });
        seekBar = addSeekBar();
        // The bar shows elapsed reading time only; the user cannot drag it.
        seekBar.setEnabled(false);
        progressText = addLabel("");
        addIconButton(com.jalvidor.base.R.drawable.icon_live_fullscreen_open_selector, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFullScreenClick();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the bar itself matter only while it is hidden. Then its buttons are
                // GONE, so the tap reaches the bar.
                if (!barVisible && callback != null) {
                    callback.onShowBar();
                }
            }
        });
    }

    public void setControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setText(String text) {
        progressText.setText(text);
    }

    /** The menu button is on the bar in landscape only. */
    public void updateOrientation(int orientation) {
        // Without barVisible, an orientation change while hidden would bring the menu button back
        // onto the thin strip.
        setShown(menuButton, isLandscape(orientation) && barVisible);
    }

    /** Shows the bar's controls, or leaves only the thin strip. */
    public void setBarVisible(boolean visible) {
        barVisible = visible;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is switched, including the bar and the text. Showing makes the menu
            // button VISIBLE too, even in portrait.
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
        if (visible) {
            // Must come after the loop, so the portrait rule hides the menu button the loop just
            // made visible.
            updateOrientation(getResources().getConfiguration().orientation);
        }
        // The hidden strip keeps 8 dp of height so it can still be tapped.
        setMinimumHeight(visible ? dp(48) : dp(8));
    }
}
