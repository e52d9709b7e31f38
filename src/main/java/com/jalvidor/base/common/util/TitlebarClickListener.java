package com.jalvidor.base.common.util;

import android.view.View;

/**
 * Click on a title bar button (see TitlebarActivity.setTitlebarClickListener).
 */
public interface TitlebarClickListener {
    /**
     * @return true when the click is handled; false lets the title bar do its default (close the
     * screen).
     */
    boolean onTitlebarClick(View v);
}
