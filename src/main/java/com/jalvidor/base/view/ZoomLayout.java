package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvidor.lib.ui.widget.ImageWebView;

/**
 * A frame whose content can be zoomed with two fingers (1x to 4x) or a double tap (1x and 2x),
 * and dragged while zoomed, never past its edges. A single tap is reported to the interface set
 * with setImageViewInterface.
 */
public class ZoomLayout extends FrameLayout {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ImageWebView.ImageWebViewInterface imageViewInterface;

    private float scale = MIN_SCALE;
    private float translateX;
    private float translateY;

    public ZoomLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageViewInterface != null) {
                    imageViewInterface.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > MIN_SCALE) {
                    translateX -= distanceX;
                    translateY -= distanceY;
                    apply();
                }
                return true;
            }
        });
    }

    public void setImageViewInterface(ImageWebView.ImageWebViewInterface imageViewInterface) {
        this.imageViewInterface = imageViewInterface;
    }

    /**
     * Takes the gesture from the content once it is a pinch, or a drag while zoomed in; taps stay
     * with the content until they are recognised here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getPointerCount() > 1 || (scale > MIN_SCALE && ev.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(ev);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Scales the content about the focus point, keeping the point under the fingers in place.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        float factor = newScale / scale;
        // Pivot is the frame centre, so the focus offset from the centre scales with the content.
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        translateX = (translateX - (focusX - centerX)) * factor + (focusX - centerX);
        translateY = (translateY - (focusY - centerY)) * factor + (focusY - centerY);
        scale = newScale;
        apply();
    }

    /**
     * Applies scale and translation to every child, with the translation limited so the content
     * always covers the frame.
     */
    private void apply() {
        float maxX = getWidth() * (scale - 1) / 2f;
        float maxY = getHeight() * (scale - 1) / 2f;
        translateX = Math.max(-maxX, Math.min(maxX, translateX));
        translateY = Math.max(-maxY, Math.min(maxY, translateY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(getWidth() / 2f - child.getLeft());
            child.setPivotY(getHeight() / 2f - child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }
}
