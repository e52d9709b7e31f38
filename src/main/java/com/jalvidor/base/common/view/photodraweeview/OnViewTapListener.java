package com.jalvidor.base.common.view.photodraweeview;

import android.view.View;

/**
 * A single tap anywhere on the view.
 */
public interface OnViewTapListener {
    /**
     * @param x tap position in the view, in pixels
     * @param y tap position in the view, in pixels
     */
    void onViewTap(View view, float x, float y);
}
