/*
 * Stacks a ViewPager and a row of bullets in one FrameLayout, with the row drawn over the pager's
 * bottom edge. setAdapter hands the adapter to the pager and registers an observer on it, so the
 * bullets are rebuilt when the adapter is set and whenever it reports a data change. Selecting a
 * page recolours the bullets, and every rebuild recolours them to the pager's current item.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvidor.base.R;

/**
 * A ViewPager with a row of bullets along its bottom edge, one per page, the current page's
 * bullet highlighted.
 */
public class PagerBullet extends FrameLayout {

    /**
     * Fill of the current page's bullet; every other bullet uses COLOR_INACTIVE.
     */
    private static final int COLOR_ACTIVE = Color.parseColor("#1E88E5");
    private static final int COLOR_INACTIVE = Color.parseColor("#CCCCCC");

    private ViewPager viewPager;
    private LinearLayout indicator;
    private PagerAdapter adapter;

    /**
     * Runs on the adapter's notifyDataSetChanged, so added or removed pages add or remove bullets.
     */
    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildBullets();
        }
    };

    public PagerBullet(Context context) {
        super(context);
        init(context);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // A FragmentPagerAdapter's pages are found again by the pager's id, so it must stay the
        // same when the activity is recreated.
        viewPager.setId(R.id.lib_pager_bullet_pager);
        // The pager is added first and the indicator second, so the indicator is drawn on top of
        // the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // Added in init, so it runs alongside any listener the caller adds through
        // addOnPageChangeListener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
    }

    public void setAdapter(PagerAdapter newAdapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild these
        // bullets.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(pagesObserver);
        }
        adapter = newAdapter;
        viewPager.setAdapter(newAdapter);
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(pagesObserver);
        }
        // With a null adapter the count is zero and the row is left empty.
        rebuildBullets();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Shows or hides the bullets (View.VISIBLE, INVISIBLE or GONE).
     */
    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    private void rebuildBullets() {
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int size = dp(6);
        int margin = dp(3);
        // One 6 dp bullet per page with 3 dp on each side, so five pages take 5 × 12 = 60 dp plus
        // the row's padding.
        for (int i = 0; i < count; i++) {
            View bullet = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            indicator.addView(bullet, lp);
        }
        highlight(viewPager.getCurrentItem());
    }

    private void highlight(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Each bullet gets a new drawable on every call; a position outside 0..count-1 leaves
            // every bullet inactive.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_ACTIVE : COLOR_INACTIVE);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * The result is truncated: 3 dp at density 1.5 is 4.5, which gives 4 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
