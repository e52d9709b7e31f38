package com.jalvidor.base.ui.magazine;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition in which the page being left shrinks and falls back behind the next page, which
 * slides in at full size over it.
 */
public class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {
    /** Smallest scale of a page that is being left. */
    private static final float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float width = page.getWidth();
        // Only the page being left (position below 0) shrinks. Position -0.3 gives scale 0.7, and
        // from -0.5 on the scale stays at MIN_SCALE.
        float scale = position < 0 ? Math.max(MIN_SCALE, 1f + position) : 1f;
        page.setPivotX(width * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // The page being left slides out only a quarter as fast as the pager moves it.
        page.setTranslationX(position < 0 ? -width * position * 0.75f : 0f);
        // Pages a full width or more from the centre are hidden, so a page that has shrunk behind
        // the others does not show.
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }
}
