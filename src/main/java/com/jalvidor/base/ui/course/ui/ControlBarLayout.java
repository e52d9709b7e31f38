/*
 * Supplies the shared look of the course control bars. Both constructors run initBar, which makes
 * the view a dark, vertically centred horizontal row at least 48 dp high. Subclasses then append
 * children left to right with addIconButton, addLabel and addSeekBar. All sizes go through dp, so
 * the bar scales with screen density.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Common frame of the course control bars shown under a course page: one horizontal row on a
 * dark translucent background, built in code, with helpers for its icon buttons, labels and
 * progress bar.
 */
abstract class ControlBarLayout extends LinearLayout {
    /** Background of the bar: black at 60 % opacity. */
    private static final int BAR_COLOR = 0x99000000;

    ControlBarLayout(Context context) {
        super(context);
        initBar();
    }

    ControlBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBar();
    }

    private void initBar() {
        // super is called directly, so a setOrientation override in a subclass cannot change the
        // row direction during construction.
        super.setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(BAR_COLOR);
        // A minimum rather than a fixed height, so taller children can still make the bar grow.
        setMinimumHeight(dp(48));
        setPadding(dp(4), 0, dp(4), 0);
    }

    /**
     * Converts dp to whole pixels by truncation; at density 1.5, dp(44) gives 66 and dp(10) gives
     * 15.
     */
    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    ImageView addIconButton(int iconRes, OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = dp(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        // A 44 dp square with 10 dp padding on each side leaves 24 dp for the icon, which
        // CENTER_INSIDE scales down to fit but never up.
        addView(button, new LayoutParams(dp(44), dp(44)));
        return button;
    }

    TextView addLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setSingleLine(true);
        label.setPadding(dp(4), 0, dp(4), 0);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    /** A seek bar that takes the row's free width. */
    SeekBar addSeekBar() {
        SeekBar seekBar = new SeekBar(getContext());
        // Zero width with weight 1 makes the bar take whatever width the fixed-size children
        // leave.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(seekBar, params);
        return seekBar;
    }

    static boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    static void setShown(View view, boolean shown) {
        // GONE rather than INVISIBLE, so a hidden control frees its space for the weighted seek
        // bar.
        view.setVisibility(shown ? VISIBLE : GONE);
    }
}
