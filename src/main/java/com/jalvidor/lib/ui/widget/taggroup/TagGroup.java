/*
 * Lays out tag labels left to right, wrapping onto new lines when the next one does not fit the
 * width inside the padding. setTags rebuilds the children as styled TextViews. onMeasure and
 * onLayout each walk the visible children in order with the same wrap test and the same spacing
 * fields. onLayout places children at the sizes onMeasure measured.
 */
package com.jalvidor.lib.ui.widget.taggroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Shows a list of tags as rounded, outlined labels, left to right, wrapping onto as many lines as
 * they need.
 */
public class TagGroup extends ViewGroup {

    private static final int COLOR_TAG = Color.parseColor("#666666");
    private static final int COLOR_BORDER = Color.parseColor("#CCCCCC");

    /**
     * Gaps in pixels between neighbouring tags on a line and between lines, fixed at construction
     * from 8dp and 6dp.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(6);
    }

    /**
     * Replaces the shown tags; null and empty entries are left out.
     */
    public void setTags(List<String> tags) {
        // Old tags are removed before the null check, so setTags(null) leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                addView(makeTag(tag));
            }
        }
    }

    public void setTags(String... tags) {
        setTags(tags == null ? null : Arrays.asList(tags));
    }

    private TextView makeTag(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_TAG);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setPadding(dp(10), dp(3), dp(10), dp(3));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(12));
        // dp truncates, so 0.5dp at density 1.5 gives 0; the max keeps the border at least one
        // pixel wide.
        bg.setStroke(Math.max(1, dp(0.5f)), COLOR_BORDER);
        bg.setColor(Color.TRANSPARENT);
        tv.setBackground(bg);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every tag stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widestLine = 0;
        int height = 0;
        int lines = 0;
        // Children are measured AT_MOST the line width, so a tag too long for a line is cut with
        // an ellipsis rather than running past the edge.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth),
                maxLineWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps a tag wider than the line from wrapping onto a line of
            // its own and leaving an empty line behind. With a limit of 100 and spacing 8, tags of
            // 50 and 40 fit (50 + 8 + 40 = 98), and a third tag of 10 wraps (98 + 8 + 10 = 116).
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxLineWidth) {
                // Start a new line.
                height += lineHeight + verticalSpacing;
                widestLine = Math.max(widestLine, lineWidth);
                lineWidth = w;
                lineHeight = h;
                lines++;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
                // lines stays 0 only when no child is visible.
                if (lines == 0) {
                    lines = 1;
                }
            }
        }
        // The last line's height is never added inside the loop, so it is added here.
        height += lineHeight;
        widestLine = Math.max(widestLine, lineWidth);

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widestLine + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // With no visible tags the height is just the top and bottom padding.
        int totalHeight = lines == 0 ? getPaddingTop() + getPaddingBottom()
                : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are relative to this view's own left edge, so the right limit is its width minus
        // the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the spacing after the previous tag, so this matches onMeasure's
            // lineWidth + horizontalSpacing + w test. The first tag on a line is placed even if it
            // is too wide.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(float value) {
        // The cast truncates rather than rounds, so 0.5dp at density 1.5 becomes 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
