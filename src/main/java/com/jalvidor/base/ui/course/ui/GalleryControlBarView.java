package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Control bar of a course picture gallery: the menu button, how much of the required viewing
 * time has passed (a bar the user cannot drag, and a text such as "3' / 10'"), and the screen
 * orientation switch.
 */
public class GalleryControlBarView extends ControlBarLayout {

    /**
     * onFullScreenClick comes from the screen orientation switch.
     */
    public interface ControlBarCallback {
        void onMenuClick();

        void onFullScreenClick();
    }

    private SeekBar seekBar;
    private TextView progressText;
    private View menuButton;
    private ControlBarCallback callback;

    public GalleryControlBarView(Context context) {
        super(context);
        buildViews();
    }

    public GalleryControlBarView(Context context, AttributeSet attrs) {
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
        seekBar = addSeekBar();
        // The bar shows elapsed time only; it is not a control.
        seekBar.setEnabled(false);
        progressText = addLabel("");
        addIconButton(R.drawable.icon_live_fullscreen_open_selector, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFullScreenClick();
                }
            }
        });
    }

    public void setControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Max and progress share whatever unit the host picks; the bar shows only their ratio.
     */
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
        // In portrait the menu button is hidden from the bar.
        setShown(menuButton, isLandscape(orientation));
    }
}
