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

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a drop-down filter (sort order, type...), one text row each, with the chosen option
 * highlighted. Each row carries its index as the tag R.id.tv_position and its text in the view
 * R.id.sort_type_text, which the screens' item click handlers read. Tapping the option that is
 * already chosen changes nothing, so when a FilterListener is set it is only asked to close the
 * drop-down.
 */
public class FilterAdapter extends BaseAdapter {

    public interface FilterListener {
        /** The drop-down should close without a new choice. */
        void onFilterDismissed();
    }

    private List<String> items = new ArrayList<>();
    /**
     * -1 means no option is chosen, so no row is highlighted.
     */
    private int selectedIndex = -1;
    private FilterListener listener;

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Shows these options with the one at selectedIndex chosen. The list itself is shown, so options
     * a screen adds to it later appear on notifyDataSetChanged.
     */
    public void setData(List<String> data, int selectedIndex) {
        // A null list becomes an empty one. No notify is done, so the caller calls
        // notifyDataSetChanged.
        items = data != null ? data : new ArrayList<String>();
        this.selectedIndex = selectedIndex;
    }

    public void setItems(List<String> data, int selectedIndex) {
        setData(data, selectedIndex);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        Context context = parent.getContext();
        if (row == null) {
            row = new TextView(context);
            // With this id, findViewById(R.id.sort_type_text) on the row returns the row itself,
            // which the click handlers rely on.
            row.setId(R.id.sort_type_text);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    context.getResources().getDisplayMetrics());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        row.setText(items.get(position));
        // Set on every bind because a recycled row may now stand at another position.
        row.setTag(R.id.tv_position, position);
        boolean selected = position == selectedIndex;
        // Both colours are set so a recycled row loses an earlier highlight.
        row.setTextColor(context.getResources().getColor(selected ? R.color.color_f : R.color.color_a));
        // The chosen row takes its own tap, so the list's item click handler never fires for it;
        // it only asks to close the drop-down.
        if (selected && listener != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFilterDismissed();
                }
            });
        } else {
            // A row without its own listener lets the list's item click handler take the tap.
            row.setOnClickListener(null);
            // setOnClickListener had made the row clickable, and clearing the listener does not
            // undo that; a clickable row would swallow the tap.
            row.setClickable(false);
        }
        return row;
    }
}
