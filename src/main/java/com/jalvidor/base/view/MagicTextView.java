package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Outlined text (see StrokeTextView) with a soft drop shadow under it, for numbers and labels
 * drawn over the learning map.
 */
public class MagicTextView extends StrokeTextView {

    public MagicTextView(Context context) {
        super(context);
        init();
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setShadowLayer(2 * dp, 0, dp, 0x66000000);
    }
}
