/*
 * Fills a list with one single-line text row per Classification, showing its name. Rows are built
 * in code at a fixed 48dp height and reused when the list recycles them. Each row's item id is the
 * classification's own id, so an item click handler gets that id directly. The list must not be
 * null, since getCount and the other methods call into it without a check.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;

import java.util.List;

/**
 * Course classifications to search by, one text row each. The adapter reads the caller's list.
 */
public class ClassificationAdapter extends BaseAdapter {
    private final Context context;
    private final List<Classification> classifications;

    public ClassificationAdapter(Context context, List<Classification> classifications) {
        this.context = context;
        this.classifications = classifications;
    }

    @Override
    public int getCount() {
        return classifications.size();
    }

    @Override
    public Object getItem(int position) {
        return classifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the classification, not the position, so it stays the same when the
        // list's order changes.
        return classifications.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is sound because every row this adapter hands out is a plain TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // Converts 48dp to pixels for the screen's density. For example, at density 2.0 this
            // gives 96 pixels, and the int cast drops any fraction.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            // Uses AbsListView.LayoutParams because the row is a direct child of a list view.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(context.getResources().getColor(R.color.color_a));
            row.setSingleLine(true);
        }
        // Set outside the creation branch so that a recycled row shows the name at its new
        // position.
        row.setText(classifications.get(position).name);
        return row;
    }
}
