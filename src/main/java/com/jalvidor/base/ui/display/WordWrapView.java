/*
 * Lays children out left to right with a 10 px gap and wraps to a new row when the next child
 * would pass the group's width. onMeasure and onLayout apply the same wrap rule, so the height
 * counted in measurement matches the rows laid out. Each row's height is taken from the current
 * child, so rows line up only when children share one height.
 */
package com.jalvidor.base.ui.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WordWrapView extends ViewGroup{
    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public WordWrapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int line_height = 1;
        int exactWidth = r - l;
        // left tracks the right edge of the current child plus the gap. With width 300, no padding
        // and 100 px children, the children sit at 10–110 and 130–230, and the third wraps to
        // 10–110 on row 2.
        int left = 0 + getPaddingLeft()+10;
        int top = 0 + getPaddingTop();
        int right = exactWidth + getPaddingRight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();

            left += childw+10;

            if (left > exactWidth) {
                left = childw + getPaddingLeft()+10;

                line_height++;
            }
            // Rows count from 1, so with 40 px children row 1 spans 10–50 and row 2 spans 60–100,
            // plus top padding.
            top = (childh + 10) * line_height + getPaddingTop();
            if (i == 0) {
                // The first child is shifted left by the gap so it lines up with children that
                // start a wrapped row.
                child.layout(left - childw-10, top - childh, left - 10, top);
            } else {
                child.layout(left - childw, top - childh, left, top);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int exactWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int count = getChildCount();
        int right = getPaddingLeft() + 10;
        int top = 0;
        int bottom = 0;
        int line_heigth = 1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children are measured with no constraint, so each takes its natural size and is
            // never narrowed to fit the row.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();
            right += childw+10;
            top = childh + 10;
            if (right > exactWidth) {
                // As in onLayout, the reset includes left padding and the gap, so rows wrap at
                // the same child here as in layout.
                right = childw + getPaddingLeft() + 10;
                line_heigth++;
            }

            // The height is the current child's height plus gap, times the row count: two rows of
            // 40 px give 100 px, plus padding.
            bottom = top * line_heigth;

        }
        // The width always comes from the spec size, whatever the spec mode.
        setMeasuredDimension(exactWidth, bottom + getPaddingTop() + getPaddingBottom());
    }
}
