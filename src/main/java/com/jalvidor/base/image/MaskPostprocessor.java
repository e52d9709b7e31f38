package com.jalvidor.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Cuts a decoded image to the shape of a mask drawable: the mask is stretched over the image and
 * only the pixels under its opaque parts are kept, the rest become transparent (for example a
 * round or badge-shaped avatar).
 */
public class MaskPostprocessor extends BasePostprocessor {

    private final Context context;
    private final int maskResId;

    public MaskPostprocessor(Context context, int maskResId) {
        // The application context is kept so the postprocessor holds no Activity.
        this.context = context.getApplicationContext();
        this.maskResId = maskResId;
    }

    @Override
    public String getName() {
        return "MaskPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The key holds only the mask id, so the same mask on the same image reuses the cached
        // result.
        return new SimpleCacheKey("mask=" + maskResId);
    }

    @Override
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        // The destination may lack an alpha channel or hold old pixels. It is made transparent
        // before the source is copied in.
        destBitmap.setHasAlpha(true);
        destBitmap.eraseColor(0);
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        Drawable mask = context.getResources().getDrawable(maskResId);
        // The mask gets its own ARGB_8888 bitmap of the destination's size so its alpha can act in
        // the blend.
        Bitmap maskBitmap = Bitmap.createBitmap(destBitmap.getWidth(), destBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        mask.setBounds(0, 0, destBitmap.getWidth(), destBitmap.getHeight());
        mask.draw(maskCanvas);

        // DST_IN keeps the image only where the mask has alpha.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // Freed at once, since it is only needed for the blend above.
        maskBitmap.recycle();
    }
}
