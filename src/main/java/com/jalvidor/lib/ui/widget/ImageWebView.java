package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

/**
 * Shows one local image file in a WebView, which draws images of any size (long pictures beyond
 * the bitmap size limit included). A single tap is reported to the ImageWebViewInterface. When the
 * watermark is on, the viewer's name is drawn faintly and diagonally, repeated over the area where
 * the image of the given size is shown.
 */
public class ImageWebView extends WebView {

    private ImageWebViewInterface imageViewInterface;
    private GestureDetector gestureDetector;

    private String name;
    private boolean waterMarkEnabled = false;
    private int sizeWidth;
    private int sizeHeight;
    private Paint markPaint;
    private boolean fitWidth;

    public ImageWebView(Context context) {
        super(context);
        init(context);
    }

    public ImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A transparent background lets whatever is behind the view show around the image, as the
        // page body is transparent too.
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageViewInterface != null) {
                    imageViewInterface.onSingleTap();
                    return true;
                }
                return false;
            }
        });

        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(Color.argb(0x33, 0x80, 0x80, 0x80));
        markPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    public void setImageViewInterface(ImageWebViewInterface imageViewInterface) {
        this.imageViewInterface = imageViewInterface;
    }

    /**
     * Loads the image file at path.
     *
     * @param fitWidth true to scale the image to the view's width (a tall image then scrolls),
     *                 false to fit the whole image inside the view, centred
     */
    public void showImage(String path, boolean fitWidth) {
        this.fitWidth = fitWidth;
        String src = Uri.fromFile(new File(path)).toString();
        String style = fitWidth
                ? "img{display:block;width:100%;height:auto;}"
                : "html,body{height:100%;}body{display:flex;align-items:center;justify-content:center;}"
                + "img{max-width:100%;max-height:100%;}";
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\"/>"
                + "<style>html,body{margin:0;padding:0;background:transparent;}" + style + "</style></head>"
                + "<body><img src=\"" + TextUtils.htmlEncode(src) + "\"/></body></html>";
        loadDataWithBaseURL("file:///", html, "text/html", "utf-8", null);
    }

    /**
     * The text of the watermark, usually the viewer's account.
     */
    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    /**
     * Turns the watermark on or off.
     */
    public void isWaterMarkEnable(boolean enable) {
        this.waterMarkEnabled = enable;
        invalidate();
    }

    /**
     * The size of the shown image in pixels, which the watermark covers.
     */
    public void setWaterMark(int imageWidth, int imageHeight) {
        this.sizeWidth = imageWidth;
        this.sizeHeight = imageHeight;
        invalidate();
    }

    /**
     * Unlike setWaterMark, this does not redraw; the new size shows at the next redraw.
     */
    public void setSizeWidth(int sizeWidth) {
        this.sizeWidth = sizeWidth;
    }

    public void setSizeHeight(int sizeHeight) {
        this.sizeHeight = sizeHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and every event still goes to super, so scrolling and
        // zoom keep working; a tap is reported and also handled by the WebView.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waterMarkEnabled && !TextUtils.isEmpty(name)) {
            drawWaterMark(canvas);
        }
    }

    /**
     * The part of the view the image covers when fitted inside it, or from the top across the full
     * width when fitted to the width; the whole view when the image size is not known.
     */
    private RectF imageRect() {
        float vw = getWidth();
        float vh = getHeight();
        // With no size, or a zero or negative one, the whole view is covered.
        if (sizeWidth <= 0 || sizeHeight <= 0) {
            return new RectF(0, 0, vw, vh);
        }
        if (fitWidth) {
            // The height is the image height scaled to the view width, capped at the view height.
            // Example: a 1000x3000 image in a 500x800 view gives 3000 * 0.5 = 1500, so the rect is
            // 500x800.
            return new RectF(0, 0, vw, Math.min(vh, sizeHeight * (vw / sizeWidth)));
        }
        // Example: a 1000x500 image in a 400x800 view gives scale min(0.4, 1.6) = 0.4, a 400x200
        // image, and left 0, top 300.
        float scale = Math.min(vw / sizeWidth, vh / sizeHeight);
        float w = sizeWidth * scale;
        float h = sizeHeight * scale;
        float left = (vw - w) / 2f;
        float top = (vh - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    private void drawWaterMark(Canvas canvas) {
        RectF rect = imageRect();
        // Before layout the view, and so the rect, has no size, and nothing is drawn.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        float textWidth = markPaint.measureText(name);
        // Names repeat every two text widths, leaving a gap one name wide between them; rows are
        // five text heights apart.
        float stepX = textWidth * 2f;
        float stepY = markPaint.getTextSize() * 5f;
        canvas.save();
        // The canvas in onDraw follows the scrolled content. Shifting by the scroll keeps the
        // rect, and so the watermark, fixed on screen.
        canvas.translate(getScrollX(), getScrollY());
        // The clip comes before the rotation so it stays an upright rectangle.
        canvas.clipRect(rect);
        canvas.rotate(-30f, rect.centerX(), rect.centerY());
        // The rotated grid is drawn over a square wide enough to cover the rect at any angle.
        float reach = (float) Math.hypot(rect.width(), rect.height());
        for (float y = rect.centerY() - reach; y < rect.centerY() + reach; y += stepY) {
            for (float x = rect.centerX() - reach; x < rect.centerX() + reach; x += stepX) {
                canvas.drawText(name, x, y, markPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Told of single taps on the image.
     */
    public interface ImageWebViewInterface {

        void onSingleTap();
    }
}
