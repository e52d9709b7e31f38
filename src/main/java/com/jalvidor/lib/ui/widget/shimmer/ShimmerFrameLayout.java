package com.jalvidor.lib.ui.widget.shimmer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that sweeps a light band across its children from left to right, tilted by the
 * given angle. One sweep takes the duration; the next starts after the repeat delay. The
 * intensity is the share of the band that is at full brightness (0 a thin line, 1 all of it).
 * The band lightens only where the children have drawn something.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private int duration = 1000;
    private int repeatDelay = 0;
    private float tilt = 20f;
    private float intensity = 0f;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private LinearGradient bandShader;
    private int shaderWidth;
    /**
     * -1 matches no clamped intensity, so the first draw builds the shader.
     */
    private float intensityOfShader = -1f;
    private ValueAnimator animator;
    /**
     * -1 means no band is drawn.
     */
    private float progress = -1f;

    public ShimmerFrameLayout(Context context) {
        super(context);
        init();
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        // SRC_ATOP keeps the band to the pixels the children drew.
        bandPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Milliseconds one sweep takes.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        restartIfRunning();
    }

    /**
     * Milliseconds between the end of one sweep and the start of the next.
     */
    public void setRepeatDelay(int repeatDelay) {
        this.repeatDelay = repeatDelay;
        restartIfRunning();
    }

    /**
     * Angle of the band in degrees, clockwise from vertical.
     */
    public void setTilt(float tilt) {
        this.tilt = tilt;
        invalidate();
    }

    /**
     * Share of the band at full brightness, from 0 to 1.
     */
    public void setIntensity(float intensity) {
        // Clamped to 0 to 1.
        this.intensity = Math.max(0f, Math.min(1f, intensity));
        invalidate();
    }

    public void startShimmerAnimation() {
        // Does nothing while running. Setters pick up new values through restartIfRunning.
        if (animator != null) {
            return;
        }
        // A duration below 1 counts as 1, which keeps the division below from dividing by zero. A
        // negative delay counts as 0.
        final long sweep = Math.max(1, duration);
        final long total = sweep + Math.max(0, repeatDelay);
        // Example: duration 1000 and delay 500 animate from 0 to 1.5 over 1500ms. The value
        // reaches 1 at 1000ms, and the rest is the pause.
        animator = ValueAnimator.ofFloat(0f, (float) total / sweep);
        animator.setDuration(total);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // A null interpolator makes ValueAnimator linear, so progress moves with time.
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Values past 1 are the pause between sweeps: the band is off screen.
                progress = value <= 1f ? value : -1f;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = -1f;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            // The field is cleared before cancel(), so the animator's callbacks see nothing
            // running.
            ValueAnimator a = animator;
            animator = null;
            a.cancel();
            progress = -1f;
            invalidate();
        }
    }

    private void restartIfRunning() {
        if (animator != null) {
            stopShimmerAnimation();
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching so the animator does not keep invalidating a view that is off
        // screen.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (progress < 0f || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer holds only the children, so SRC_ATOP lightens their pixels and not
        // what lies behind this view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        // The band is as wide as the view and travels from fully left of it to fully right.
        if (bandShader == null || shaderWidth != width || intensityOfShader != intensity) {
            shaderWidth = width;
            intensityOfShader = intensity;
            // Example: intensity 0 gives stops 0.35, 0.5, 0.5, 0.65, a thin line with 15% fades.
            // Intensity 1 gives 0, 0, 1, 1, bright across the whole width.
            float edge = (1f - intensity) / 2f;
            int clear = Color.argb(0, 255, 255, 255);
            int bright = Color.argb(160, 255, 255, 255);
            bandShader = new LinearGradient(0, 0, width, 0,
                    new int[]{clear, bright, bright, clear},
                    new float[]{Math.max(0f, edge - 0.15f), edge, 1f - edge, Math.min(1f, 1f - edge + 0.15f)},
                    Shader.TileMode.CLAMP);
            bandPaint.setShader(bandShader);
        }
        // Progress 0 puts the band a full width to the left, 0.5 over the view and 1 a full width
        // to the right.
        float dx = -width + progress * 2f * width;
        shaderMatrix.reset();
        // Rotates about the centre before moving, so the tilt does not shift where the sweep
        // starts.
        shaderMatrix.setRotate(tilt, width / 2f, height / 2f);
        shaderMatrix.postTranslate(dx, 0);
        bandShader.setLocalMatrix(shaderMatrix);
        canvas.drawRect(0, 0, width, height, bandPaint);
        canvas.restoreToCount(layer);
    }
}
