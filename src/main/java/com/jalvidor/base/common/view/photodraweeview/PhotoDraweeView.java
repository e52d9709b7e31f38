package com.jalvidor.base.common.view.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view that can be zoomed with two fingers (1x to 3x) and dragged while zoomed.
 * The image is drawn by the hierarchy as usual (fit centre) and the zoom is applied on top. While
 * the zoomed image can still move in the drag direction the parent (e.g. a pager) is kept from
 * taking the touch; at an edge it gets it back.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    /**
     * Holds only zoom and pan on top of the hierarchy's fitted drawing. The identity matrix means
     * 1x.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch buffer for getScale, so reading the scale does not allocate.
     */
    private final float[] values = new float[9];
    private boolean canDrag = true;
    private boolean canScale = true;
    private int imageWidth;
    private int imageHeight;
    private OnViewTapListener onViewTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!canScale) {
                    return false;
                }
                float current = getScale();
                // e.g. at 2.8x a pinch factor of 1.2 gives target 3 (not 3.36), so the step
                // applied is 3/2.8.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                float factor = target / current;
                // postScale multiplies, so the ratio to the current scale is applied, not the
                // target itself.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the fingers can open a gap at an edge; this closes it.
                keepInBounds();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down is needed for the detector to report the scroll and tap that
                // follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps wait until a double tap is ruled out.
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No drag while pinching or at 1x. The parent takes the touch, so a pager can
                // change page.
                if (!canDrag || scaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    allowParentIntercept(true);
                    return false;
                }
                RectF before = getDisplayRect();
                // The distances are the previous position minus the current one, so negating them
                // moves the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                RectF after = getDisplayRect();
                // Nothing moved sideways: the edge is reached, so the parent may page.
                boolean atEdge = Math.abs(after.left - before.left) < 0.5f && Math.abs(distanceX) > Math.abs(distanceY);
                // A mostly vertical drag never hands the touch over, even at an edge. The 0.5px
                // allows for float rounding.
                allowParentIntercept(atEdge);
                invalidate();
                return true;
            }
        });
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
        // Turning zoom off also returns the image to 1x.
        if (!canScale) {
            zoomMatrix.reset();
            invalidate();
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    /**
     * Gives the view the loaded image's size so the zoom bounds follow the image, not the view;
     * the zoom starts again from 1x.
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // A zoom and pan made for the previous image would not fit the new one's bounds.
        zoomMatrix.reset();
        invalidate();
    }

    public float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a down while zoomed, the parent is stopped before it can intercept the first move.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE) {
            allowParentIntercept(false);
        }
        // Both detectors must see every event. |= evaluates the gesture detector even when the
        // scale detector already handled the event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = getParent();
        if (parent != null) {
            // The parent's flag is the inverse: disallow when the parent is not allowed.
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    /**
     * Where the fitted image is drawn before zooming: the view's content area, narrowed to the
     * image's aspect ratio once update has given its size.
     */
    private RectF getBaseRect() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before update gives a size, or before layout, the base is the whole content area.
        if (imageWidth > 0 && imageHeight > 0 && width > 0 && height > 0) {
            // e.g. content 1000x800 and image 2000x1000: fit 0.5 gives 1000x500, placed 150px
            // down.
            float fit = Math.min(width / imageWidth, height / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            left += (width - w) / 2;
            top += (height - h) / 2;
            width = w;
            height = h;
        }
        return new RectF(left, top, left + width, top + height);
    }

    private RectF getDisplayRect() {
        RectF rect = getBaseRect();
        zoomMatrix.mapRect(rect);
        return rect;
    }

    /**
     * A zoomed image larger than the view may not leave a gap at its edges; a side smaller than
     * the view is centred.
     */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        float viewW = getWidth();
        float viewH = getHeight();
        float dx = 0;
        float dy = 0;
        // A side no larger than the view is centred, e.g. view width 1000 and rect width 600 at
        // left 100 gives dx 100.
        if (rect.width() <= viewW) {
            dx = (viewW - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        if (rect.height() <= viewH) {
            dy = (viewH - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved and restored so the zoom applies only to this view's own drawing.
        int saveCount = canvas.save();
        canvas.concat(zoomMatrix);
        // The hierarchy draws as usual (fit centre) inside the zoomed canvas.
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
