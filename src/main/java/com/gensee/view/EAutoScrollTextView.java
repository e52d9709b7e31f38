/*
 * Draws one string on the canvas in a fixed color and, when it is wider than the view, slides it
 * left and then back right by 0.6 pixels per frame, redrawing without pause. initScrollTextView
 * must be called first, because onDraw draws nothing extra until it sets the paint.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class EAutoScrollTextView extends TextView {
    private float textLength = 0f;
    /**
     * Horizontal draw offset, which moves between 0 and minus the overflow width.
     */
    private float tx = 0f;
    private float ty = 0f;
    private Paint paint = null;
    private String text = "";
    /**
     * True while the text moves right, back toward 0.
     */
    private boolean bLeft = false;

    public EAutoScrollTextView(Context context) {
        super(context);
    }

    public EAutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EAutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initScrollTextView(String txtContent) {
        paint = getPaint();
        paint.setColor(Color.parseColor("#f74c31"));
        text = txtContent;
        textLength = paint.measureText(text);
        // The baseline sits one text size below the top padding, so the first line of text is not
        // clipped.
        ty = getTextSize() + getPaddingTop();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode() && paint != null) {
            canvas.drawText(text, tx, ty, paint);
            // Overflow in whole pixels: text 300.7 wide in a 200-pixel view gives 100. Zero or
            // less means the text fits, so it is drawn once and does not move.
            int txtWidth = (int) (textLength - getWidth());
            if (txtWidth > 0) {
                if (!bLeft) {
                    tx = (float) (tx - 0.6);
                    if (Math.abs(tx) >= txtWidth) {
                        bLeft = true;
                    }
                } else {
                    tx = (float) (tx + 0.6);
                    if (tx >= 0) {
                        bLeft = false;
                    }
                }
                invalidate();
            }
        }
        super.onDraw(canvas);
    }
}
