package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of a SwipeMenuListView is swiped to the left, in order from left
 * to right.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * The live list. Each row builds its buttons once, when the row is created.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
