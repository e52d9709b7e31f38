// Stand-in for the Gensee SDK's ExpressionResource (com.gensee.holder.chat): loads the chat
// expression set once per process. The SDK ships its own images; here the expressions are Unicode
// emoji, each key being the emoji text itself, drawn by an emoji-text image for the panel.
package com.gensee.holder.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExpressionResource {
    /** The expressions in panel order; at most one panel page (18) of them. */
    private static final String[] EXPRESSIONS = {
            "\uD83D\uDE00",
            "\uD83D\uDE01",
            "\uD83D\uDE02",
            "\uD83D\uDE0A",
            "\uD83D\uDE0D",
            "\uD83D\uDE18",
            "\uD83D\uDE0E",
            "\uD83E\uDD14",
            "\uD83D\uDE2E",
            "\uD83D\uDE22",
            "\uD83D\uDE2D",
            "\uD83D\uDE21",
            "\uD83D\uDC4D",
            "\uD83D\uDC4F",
            "\uD83D\uDE4F",
            "\u2764"
    };

    private static Map<String, Drawable> expressions;

    private ExpressionResource() {
    }

    public static synchronized void initExpressionResource(Context context) {
        if (expressions != null) {
            return;
        }
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        Map<String, Drawable> map = new LinkedHashMap<>();
        for (String key : EXPRESSIONS) {
            map.put(key, new EmojiDrawable(key, size));
        }
        expressions = Collections.unmodifiableMap(map);
    }

    /** Key to image of every expression, in panel order; loads the set first if needed. */
    public static synchronized Map<String, Drawable> getExpressions(Context context) {
        initExpressionResource(context);
        return expressions;
    }

    /** Draws one emoji centred in a square of the given size. */
    private static final class EmojiDrawable extends Drawable {
        private final String text;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String text, int size) {
            this.text = text;
            this.size = size;
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
