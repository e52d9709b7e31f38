package com.jalvidor.lib.ui.widget.ExpandGridView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of selectable labels (four to a row) that folds to its first row. View mode 0 shows every
 * row, view mode 1 only the first; the arrow under the grid switches between them and shows only
 * when there is more than one row. Tapping a label selects it and tells the IGridItemClick.
 */
public class ExpandGridView extends LinearLayout {

    /**
     * Every row shown.
     */
    private static final int MODE_EXPANDED = 0;
    /**
     * Only the first row shown.
     */
    private static final int MODE_COLLAPSED = 1;

    private static final int COLUMNS = 4;
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    private static final int COLOR_BORDER = Color.parseColor("#DDDDDD");

    private final List<BaseExpandGridData> items = new ArrayList<BaseExpandGridData>();
    private BaseExpandGridData selected;
    /**
     * The grid starts folded to its first row.
     */
    private int viewMode = MODE_COLLAPSED;
    private IGridItemClick itemClick;

    private FullHeightGridView grid;
    private TextView toggle;
    private GridAdapter adapter;

    public ExpandGridView(Context context) {
        super(context);
        init(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        int pad = dp(8);

        grid = new FullHeightGridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(pad);
        grid.setVerticalSpacing(pad);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        grid.setPadding(pad, pad, pad, pad);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index items directly. When folded, only positions 0 to 3 exist, which
                // are the first four items.
                BaseExpandGridData data = items.get(position);
                // Tapping the selected label again still tells the listener.
                selected = data;
                adapter.notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.onItemClick(position, data);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggle = new TextView(context);
        toggle.setGravity(Gravity.CENTER);
        toggle.setTextColor(COLOR_TEXT);
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        toggle.setPadding(0, dp(2), 0, dp(6));
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewMode(viewMode == MODE_EXPANDED ? MODE_COLLAPSED : MODE_EXPANDED);
            }
        });
        addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setIGridItemClick(IGridItemClick click) {
        this.itemClick = click;
    }

    /**
     * Replaces the labels; the selection is kept only if it is among the new ones.
     */
    public void setGridData(List<? extends BaseExpandGridData> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        boolean kept = false;
        for (BaseExpandGridData item : items) {
            // The selection is matched by object or by id. If only the id matches, the old object
            // stays selected.
            kept |= isSelected(item);
        }
        if (selected != null && !kept) {
            selected = null;
        }
        refresh();
    }

    /**
     * Marks the given item as selected without telling the IGridItemClick.
     */
    public void setSelectedGridData(BaseExpandGridData data) {
        // null clears the selection. Nothing checks that data is among the labels.
        selected = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 shows every row, 1 folds the grid to its first row.
     */
    public void setViewMode(int mode) {
        // Any other value is ignored.
        if (mode != MODE_EXPANDED && mode != MODE_COLLAPSED) {
            return;
        }
        if (viewMode != mode) {
            viewMode = mode;
            refresh();
        }
    }

    private void refresh() {
        // More than four labels means a second row. For example, 5 labels show the arrow and 4 do
        // not.
        boolean foldable = items.size() > COLUMNS;
        toggle.setVisibility(foldable ? VISIBLE : GONE);
        // ▲ is shown while expanded, so a tap folds the grid. ▼ is shown while folded.
        toggle.setText(viewMode == MODE_EXPANDED ? "\u25B2" : "\u25BC");
        adapter.notifyDataSetChanged();
        // The grid's height follows the row count, so it is laid out again.
        grid.requestLayout();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean isSelected(BaseExpandGridData data) {
        if (selected == null || data == null) {
            return false;
        }
        return selected == data || selected.getId() == data.getId();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (viewMode == MODE_COLLAPSED) {
                // When folded, at most four cells show, and fewer when there are fewer labels.
                return Math.min(COLUMNS, items.size());
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setSingleLine(true);
                cell.setEllipsize(TextUtils.TruncateAt.END);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                cell.setPadding(dp(4), dp(6), dp(4), dp(6));
            }
            BaseExpandGridData data = items.get(position);
            boolean on = isSelected(data);
            cell.setText(data.getName());
            cell.setTextColor(on ? COLOR_SELECTED : COLOR_TEXT);
            // Each bind builds its own background, so the stroke colour set here affects only this
            // cell.
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(3));
            bg.setColor(Color.WHITE);
            // At least 1 px. For example, at a density of 1.5, dp(0.5) gives 0.75, which cuts to
            // 0.
            bg.setStroke(Math.max(1, dp(0.5f)), on ? COLOR_SELECTED : COLOR_BORDER);
            cell.setBackground(bg);
            return cell;
        }
    }

    /**
     * A GridView that is as tall as all its rows, so it can sit inside a scrolling parent.
     */
    private static class FullHeightGridView extends GridView {

        FullHeightGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The top two bits of a MeasureSpec hold its mode, so MAX_VALUE >> 2 is the largest
            // size it can carry. AT_MOST lets the grid take the height of all its rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
