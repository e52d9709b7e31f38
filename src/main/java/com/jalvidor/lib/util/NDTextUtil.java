package com.jalvidor.lib.util;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

public class NDTextUtil {

    private static final String ELLIPSIS = "\u2026";

    /**
     * Shows text in the TextView cut to at most maxLines lines at the view's current width, ending
     * in "…" when it had to be cut. Call it once the view has been laid out; with no width yet the
     * text is set uncut.
     */
    public static void setEllipsize(Context context, TextView textView, String text, int maxLines) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            text = "";
        }
        // This is the width text can use, without the padding and compound drawables on either
        // side.
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0 || maxLines <= 0) {
            textView.setText(text);
            return;
        }
        TextPaint paint = textView.getPaint();
        // The layout uses the view's paint and line spacing so its line breaks match what the
        // TextView would show.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        if (layout.getLineCount() <= maxLines) {
            textView.setText(text);
            return;
        }
        int lastLine = maxLines - 1;
        int lineStart = layout.getLineStart(lastLine);
        int lineEnd = layout.getLineEnd(lastLine);
        String line = text.substring(lineStart, lineEnd);
        // Drop a line break at the end of the kept line, then trim characters until the line and
        // the ellipsis fit the width.
        while (line.endsWith("\n") || line.endsWith("\r")) {
            line = line.substring(0, line.length() - 1);
        }
        // This stops at an empty line, so the last line may be the ellipsis alone, even where the
        // ellipsis is wider than the width.
        while (line.length() > 0 && paint.measureText(line + ELLIPSIS) > width) {
            line = line.substring(0, line.length() - 1);
        }
        textView.setText(text.substring(0, lineStart) + line + ELLIPSIS);
    }

    /**
     * Sets a GridView's height so that all its rows show, for a grid placed inside a scroll view
     * (which would otherwise give it the height of one row). Call it after setting the adapter.
     */
    public static void setGridViewHeightWithinScrollView(Context context, GridView gridView) {
        if (gridView == null) {
            return;
        }
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int columns = gridView.getNumColumns();
        if (columns <= 0) {
            // Column count is not known until the grid has been laid out; measure again then.
            final Context layoutContext = context;
            final GridView layoutGrid = gridView;
            gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener is removed first: setLayoutParams below causes another layout,
                    // which would otherwise run this again.
                    v.removeOnLayoutChangeListener(this);
                    setGridViewHeightWithinScrollView(layoutContext, layoutGrid);
                }
            });
            return;
        }
        // This is the number of rows rounded up. Example: 7 items in 3 columns give 3 rows. With
        // no items there are 0 rows, and the height is just the padding.
        int rows = (count + columns - 1) / columns;
        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int row = 0; row < rows; row++) {
            // A row is as tall as its tallest item.
            int rowHeight = 0;
            for (int col = 0; col < columns; col++) {
                int position = row * columns + col;
                if (position >= count) {
                    break;
                }
                // With no view to reuse, the adapter builds a fresh view for each item.
                View item = adapter.getView(position, null, gridView);
                item.measure(widthSpec, heightSpec);
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
        }
        if (rows > 1) {
            // Spacing lies only between rows. Example: 3 rows with 8 px spacing add 16 px.
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // A grid with no layout params yet gets a full-width one.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            params.height = totalHeight;
        }
        gridView.setLayoutParams(params);
    }
}
