package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that wraps its rows but grows no taller than a maximum height; past that it
 * scrolls. Used for lists shown in popups.
 */
public class LimitedHeightListView extends ListView {

    private int maxHeight = Integer.MAX_VALUE;

    public LimitedHeightListView(Context context) {
        super(context);
    }

    public LimitedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maximum height in px.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int limit = Math.min(maxHeight, MEASURED_SIZE_MASK);
        if (mode == MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, limit), MeasureSpec.EXACTLY);
        } else {
            // AT_MOST makes the list measure its rows and stop at the limit.
            if (mode == MeasureSpec.AT_MOST) {
                limit = Math.min(size, limit);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
