package com.jalvidor.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text has a white outline, so it stays readable over pictures. The text is
 * drawn twice: first stroked in the outline colour, then filled in the text colour.
 */
public class StrokeTextView extends TextView {

    private int strokeColor = Color.WHITE;
    private float strokeWidth;
    /** Set while onDraw swaps colours, so the swaps do not schedule another draw. */
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawingStroke = true;
        TextPaint paint = getPaint();
        ColorStateList textColors = getTextColors();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColors);
        super.onDraw(canvas);
        drawingStroke = false;
    }
}
