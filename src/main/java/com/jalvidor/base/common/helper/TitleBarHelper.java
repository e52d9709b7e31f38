/*
 * Configures a title bar layout through fixed view ids: the title text, a left button, and a right
 * slot showing either a text or an icon. Each right-slot call hides the other right-hand view, and
 * clicks are forwarded to a TitleBarCallback.
 */
package com.jalvidor.base.common.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * 顶部栏辅助类
 */
public class TitleBarHelper {

    public static void setTitle(View titleBar, String title) {
        TextView titleTv = titleBar.findViewById(R.id.title);
        titleTv.setText(title);
    }

    public static void setRightText(View titleBar, String str, boolean isHide, boolean hasBG, final TitleBarCallback callback) {
        ImageView rightIv = titleBar.findViewById(R.id.right_btn);
        final TextView rightTv = titleBar.findViewById(R.id.title_right_tv);
        rightIv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(str);
        // INVISIBLE hides the text but keeps its space in the bar.
        if (isHide) {
            rightTv.setVisibility(View.INVISIBLE);
        }
        // Without a background the text is made transparent; with one, its existing background is
        // left as it is.
        if (!hasBG) {
            rightTv.setBackgroundColor(titleBar.getResources().getColor(R.color.transparent));
        }
        // A null callback leaves any earlier click listener in place.
        if (callback != null) {
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick();
                }
            });
        }
    }

    public static void setRightIcon(View titleBar, int resId, boolean isHide, boolean hasBG, final TitleBarCallback callback) {
        ImageView rightIv = titleBar.findViewById(R.id.right_btn);
        TextView rightTv = titleBar.findViewById(R.id.title_right_tv);
        rightIv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
        // A resId of 0 or less keeps the current image.
        if (resId > 0) {
            rightIv.setImageResource(resId);
        }
        if (isHide) {
            rightIv.setVisibility(View.INVISIBLE);
        }
        if (callback != null) {
            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick();
                }
            });
        }
    }

    public static void setLeftClick(View titleBar, final TitleBarCallback callback) {
        View leftIv = titleBar.findViewById(R.id.left_btn);
        // The listener is always set, so a null callback replaces any earlier listener with one
        // that does nothing.
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onClick();
                }
            }
        });
    }

    /**
     * onClick is shared by the left, right-text and right-icon buttons.
     */
    public interface TitleBarCallback {
        void onClick();
    }
}
