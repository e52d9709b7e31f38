package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;

import java.util.List;

/**
 * List adapter for item rows, as BaseListAdapter, that can show a single "no data" row in place of
 * the items (for lists that sit under a header inside the same list view, where an empty container
 * cannot be used).
 */
public abstract class BaseItemAdapter<T> extends BaseListAdapter<T> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    /**
     * While true, the adapter shows one "no data" row whatever the list holds; the list itself is
     * left as it is.
     */
    private boolean emptyVisible = false;

    public BaseItemAdapter(List<T> data) {
        super(data);
    }

    /** Shows the "no data" row in place of the items, or the items again. */
    public void showEmptyView(boolean visible) {
        emptyVisible = visible;
        notifyDataSetChanged();
    }

    public void setEmptyVisible(boolean visible) {
        showEmptyView(visible);
    }

    @Override
    public int getCount() {
        return emptyVisible ? 1 : super.getCount();
    }

    @Override
    public T getItem(int position) {
        // Callers must allow for a null item while the empty row is shown.
        return emptyVisible ? null : super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // The empty row has its own view type, so the list never hands an empty TextView to the
        // item binding, or an item row to the empty branch.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return emptyVisible ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // The "no data" row takes no taps.
        return !emptyVisible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!emptyVisible) {
            return super.getView(position, convertView, parent);
        }
        // Because of the separate view type, a recycled view here is always an empty row made
        // below, so it is reused as it is.
        if (convertView != null) {
            return convertView;
        }
        Context context = parent.getContext();
        TextView empty = new TextView(context);
        empty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        empty.setText(R.string.no_data);
        empty.setTextColor(context.getResources().getColor(R.color.module_moment_list_time));
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        empty.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics()));
        empty.setGravity(Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
        empty.setPadding(0, padding, 0, padding);
        return empty;
    }
}
