// Stand-in for the view animation helper library's ViewPropertyHelper (com.animation.view): static
// setters for a view's scale, translation and alpha, as DragLayout calls them. They set the
// framework View properties directly.
package com.animation.view;

import android.view.View;

public final class ViewPropertyHelper {

    private ViewPropertyHelper() {
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
