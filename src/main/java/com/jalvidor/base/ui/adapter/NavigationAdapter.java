package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.ClassificationNavEn;

import java.util.List;

/**
 * Cells of the home page navigation grid, one 80dp cell per classification showing its name. The
 * adapter reads the caller's list.
 */
public class NavigationAdapter extends ArrayAdapter<ClassificationNavEn> {

    /**
     * @param resource layout of a cell, or 0 for the built-in text cell
     */
    public NavigationAdapter(Context context, int resource, List<ClassificationNavEn> items) {
        super(context, resource, items);
    }

    /** The item at position, or null when there is none there. */
    public ClassificationNavEn getNavItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are built in code, so a recycled view is always one of these TextViews.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            Context context = getContext();
            cell = new TextView(context);
            // 80dp in pixels for this display, e.g. 160 px at density 2.0.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setTextColor(context.getResources().getColor(R.color.color_a));
            // Long names wrap to at most two lines.
            cell.setMaxLines(2);
        }
        // Set on every bind, because a cell is reused for other positions.
        cell.setText(getItem(position).name);
        return cell;
    }
}
