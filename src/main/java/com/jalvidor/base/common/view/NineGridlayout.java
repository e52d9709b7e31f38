package com.jalvidor.base.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures of a post in a grid: one picture on its own at two thirds of the width,
 * four in two rows of two, any other count in rows of three square cells. Tapping a picture opens
 * all of them in the gallery at that picture, where they can be saved.
 */
public class NineGridlayout extends ViewGroup {

    /**
     * Pictures past this count are ignored.
     */
    private static final int MAX_COUNT = 9;
    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    /**
     * In display order: child i shows uris.get(i), and the gallery gets the same order.
     */
    private final List<Uri> uris = new ArrayList<>();
    private int gap;

    public NineGridlayout(Context context) {
        super(context);
        init();
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 4dp in pixels, used between columns and between rows alike.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    /**
     * Shows the pictures at these addresses (made full with ImageUrlUtil); more than nine shows
     * the first nine.
     */
    public void setResourceList(List<String> urls) {
        uris.clear();
        removeAllViews();
        // null clears the grid, so the view measures to its padding only.
        if (urls == null) {
            requestLayout();
            return;
        }
        for (String url : urls) {
            // Only the first nine are added, whatever the list length.
            if (uris.size() >= MAX_COUNT) {
                break;
            }
            uris.add(ImageUrlUtil.getUri(url));
        }
        for (int i = 0; i < uris.size(); i++) {
            SimpleDraweeView view = new SimpleDraweeView(getContext(), hierarchy());
            // Each cell captures its own address, so a tap opens the gallery at that picture.
            final Uri uri = uris.get(i);
            view.setImageURI(uri);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery(uri);
                }
            });
            addView(view);
        }
        requestLayout();
    }

    private GenericDraweeHierarchy hierarchy() {
        return new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImage(new android.graphics.drawable.ColorDrawable(PLACEHOLDER_COLOR))
                .build();
    }

    private void openGallery(Uri current) {
        GalleryDialog dialog = new GalleryDialog(getContext());
        // true puts the gallery in save mode (a save button instead of delete).
        dialog.setDeleteMode(true);
        // The gallery gets a copy, so a later setResourceList does not change the list it is
        // showing.
        dialog.show(current, new ArrayList<>(uris), null);
    }

    /**
     * 1 picture gives 1 column and 4 give 2. Any other count gives 3, e.g. 5 pictures make rows of
     * 3 and 2.
     */
    private int columns() {
        int count = getChildCount();
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int count = getChildCount();
        if (count == 1) {
            // The single picture is a square two thirds of the width, e.g. 900px wide gives a
            // 600px cell.
            return width * 2 / 3;
        }
        // Cells are sized for three columns also when four pictures use two.
        return (width - gap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: the height always comes from the rows.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        // Nothing to show, or no width yet: only the padding is measured.
        if (count == 0 || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int cell = cellSize(width);
        // Ceiling division, e.g. 5 pictures in 3 columns give 2 rows, and 4 in 2 columns give 2
        // rows.
        int rows = (count + columns() - 1) / columns();
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // e.g. 2 rows of 292px cells with a 12px gap give 596px plus padding.
        int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // The cell is computed from the laid-out width by the same rule as in onMeasure, so sizes
        // agree when the widths do.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(width);
        int columns = columns();
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int col = i % columns;
            // Cells start at the left padding. Space left over when fewer than three columns are
            // used stays on the right.
            int left = getPaddingLeft() + col * (cell + gap);
            int top = getPaddingTop() + row * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
