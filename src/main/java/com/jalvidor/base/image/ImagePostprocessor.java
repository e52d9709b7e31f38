package com.jalvidor.base.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a decoded image, for backgrounds that sit behind text such as a topic group's cover.
 * The radius is given in dp and converted with the screen density; three box-blur passes
 * approximate a gaussian blur of that radius.
 */
public class ImagePostprocessor extends BasePostprocessor {

    private static final int PASSES = 3;

    private final int radiusDp;
    /**
     * Radius in pixels, at least 1. For example, 10 dp at density 2.75 gives round(27.5) = 28 px.
     */
    private final int radius;

    public ImagePostprocessor(Context context, int radiusDp) {
        this.radiusDp = radiusDp;
        this.radius = Math.max(1, Math.round(radiusDp * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public String getName() {
        return "ImagePostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The key holds radiusDp, not the pixel radius. On one device the density is fixed, so
        // equal dp means an equal blur.
        return new SimpleCacheKey("blur=" + radiusDp);
    }

    @Override
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two full-size ARGB arrays. A 1080 x 1920 bitmap needs about 8.3 MB for each.
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            // Horizontal pass into buffer, then vertical pass back into pixels.
            boxBlur(pixels, buffer, height, width, 1, width);
            // Columns: width lines of height pixels, neighbours width apart, each line starting 1
            // further on.
            boxBlur(buffer, pixels, width, height, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each pixel with its radius neighbours along one direction. lines is the number of
     * rows (or columns) to walk, length the pixels in each; step moves along a line and lineStep
     * to the next line. Edge pixels are repeated past the border.
     */
    private void boxBlur(int[] in, int[] out, int lines, int length, int step, int lineStep) {
        // Pixels averaged per output pixel; a radius of 28 gives 57.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            // Each channel sum is at most window * 255, e.g. 14,535 for a window of 57.
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the window for the first pixel. With clamping, the edge pixel is counted
            // radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha in 0..255 instead of going negative.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division rounds each average down.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window: the pixel radius behind i drops out and the one radius + 1
                // ahead comes in, so the sums centre on i + 1.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
