package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A watermark drawn over a document: the user's name written count times, slanted, spread evenly
 * down the view in faint grey. It does not take touches, so the content below stays usable.
 */
public class LeanTextView extends View {

    private static final float DEGREES = -30f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String name;
    private int count = 1;

    public LeanTextView(Context context) {
        super(context);
        init();
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.argb(0x40, 0x80, 0x80, 0x80));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        setClickable(false);
        setFocusable(false);
    }

    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    /**
     * How many times the name is written, one row each.
     */
    public void setCount(int count) {
        this.count = Math.max(1, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        float centerX = getWidth() / 2f;
        float rowHeight = getHeight() / (float) count;
        for (int i = 0; i < count; i++) {
            float centerY = rowHeight * i + rowHeight / 2f;
            canvas.save();
            canvas.rotate(DEGREES, centerX, centerY);
            canvas.drawText(name, centerX, centerY - (paint.descent() + paint.ascent()) / 2f, paint);
            canvas.restore();
        }
    }
}
