package com.jalvidor.base.thirdpart;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical LinearLayout that shows every row of a list adapter, for short lists placed inside a
 * scrolling parent where a ListView would not measure its full height. The rows are rebuilt
 * whenever the adapter reports a change; recycled row views are passed back to getView in order.
 */
public class LinearLayoutForListView extends LinearLayout {

    private ListAdapter adapter;

    /**
     * View type of each child at the last bind. A child is offered back to getView only for a row
     * of the same type.
     */
    private int[] rowTypes = new int[0];

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached so its changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindRows();
    }

    private void bindRows() {
        int count = adapter == null ? 0 : adapter.getCount();
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            // A child is reused only when the same position had the same view type.
            View old = i < getChildCount() && i < rowTypes.length && rowTypes[i] == type
                    ? getChildAt(i) : null;
            View row = adapter.getView(i, old, this);
            // When the adapter returns a different view, it replaces the child at the same index.
            if (row != old) {
                if (i < getChildCount()) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
            types[i] = type;
        }
        rowTypes = types;
        // Rows left over after the list shrank are removed from the end. A null or empty adapter
        // removes all of them.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
