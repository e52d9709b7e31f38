/*
 * Builds a centred Toast whose view is a vertical panel made in code. From top to bottom the panel
 * holds a large percentage line, a horizontal progress bar, the remaining-count line and the
 * message, with a small top margin between them. Every call makes new views, and the caller shows
 * the returned toast.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast for study progress: the percentage done with a progress bar, the number of items left,
 * and a message, on a dark rounded panel.
 */
public class NewToast {

    /**
     * @param progress  percentage done, 0 to 100
     * @param remaining the number of items left, as text
     * @param content   the message
     * @param duration  Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static Toast makeText(Context context, int progress, String remaining, String content, int duration) {
        // The views and the toast are made on the application context when there is one; the given
        // context is used only when that returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = appContext.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels here; at density 2, the 16 dp padding is 32
        // px.
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(appContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC of 0xFF, so about 80% opaque.
        bg.setColor(Color.argb(0xCC, 0, 0, 0));
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);

        TextView percentText = new TextView(appContext);
        percentText.setTextColor(Color.WHITE);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        percentText.setText(progress + "%");
        panel.addView(percentText);

        // The horizontal style attribute is needed; without it the ProgressBar is the default
        // spinning circle and shows no progress.
        ProgressBar bar = new ProgressBar(appContext, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        // Clamped to the bar's 0..100 range, so 130 fills the bar and -5 leaves it empty.
        bar.setProgress(Math.max(0, Math.min(100, progress)));
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams((int) (180 * density), (int) (6 * density));
        barLp.topMargin = (int) (8 * density);
        panel.addView(bar, barLp);

        TextView remainingText = new TextView(appContext);
        remainingText.setTextColor(Color.WHITE);
        remainingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        remainingText.setText(remaining);
        LinearLayout.LayoutParams remainingLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        remainingLp.topMargin = (int) (8 * density);
        panel.addView(remainingText, remainingLp);

        TextView contentText = new TextView(appContext);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setGravity(Gravity.CENTER);
        contentText.setText(content);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = (int) (4 * density);
        panel.addView(contentText, contentLp);

        // The custom view replaces the standard toast layout, and CENTER gravity with zero offsets
        // puts it in the middle of the screen.
        Toast toast = new Toast(appContext);
        toast.setView(panel);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
