package com.jalvidor.lib.ui.widget.swipemenulistview;

/**
 * Fills in the menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {

    /**
     * Called once for each newly created row with an empty menu, not when a row is recycled.
     */
    void create(SwipeMenu menu);
}
