package com.jalvidor.base.thirdpart.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page, titled with the adapter's page title.
 * Tapping a tab shows its page, and moving the pager selects its tab (marked selected and
 * underlined, and scrolled into the middle when the row is wider than the screen). Page events
 * are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabLayout;
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int underlineHeight;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedTabIndex;
    private Runnable tabSelector;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = tabLayout.indexOfChild(view);
            // indexOfChild returns -1 for a view that is not a tab, which is ignored.
            if (viewPager != null && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the tabs, each with weight 1, stretch across the row when their text is narrower
        // than the view.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        underlineHeight = dp(2);
    }

    /**
     * Binds the indicator to a pager that already has its adapter, and builds the tabs.
     */
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; a() rebuilds the tabs.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        // The selection starts from the page the pager is already showing.
        selectedTabIndex = view.getCurrentItem();
        a();
    }

    /**
     * Rebuilds the tabs from the adapter, for example after page titles changed (notify data set
     * changed). The selected tab is kept.
     */
    public void a() {
        tabLayout.removeAllViews();
        // Needs a bound pager with an adapter.
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title gets an empty tab.
            addTab(title == null ? "" : title);
        }
        // Clamped when the page count shrank. For example, with tab 4 selected and 3 pages it
        // becomes 2. With no pages it becomes -1, so no tab is selected or underlined.
        if (selectedTabIndex >= count) {
            selectedTabIndex = count - 1;
        }
        setSelectedTab(selectedTabIndex);
        requestLayout();
    }

    /**
     * Shows page item in the pager, smoothly scrolling to it or jumping, and selects its tab.
     */
    public void a(int item, boolean smoothScroll) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item, smoothScroll);
        // The tab is selected right away. onPageSelected selects it again when the page actually
        // changes.
        setSelectedTab(item);
    }

    /**
     * Shows page item in the pager and selects its tab.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        setSelectedTab(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is selected before the listener is told, so the listener sees the new tab
        // already selected.
        setSelectedTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tabSelector != null) {
            // A centering scroll still pending when the view was detached runs once it is attached
            // again.
            post(tabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null for an index out of range, such as -1, and then no underline is
        // drawn.
        View tab = tabLayout.getChildAt(selectedTabIndex);
        if (tab instanceof TextView) {
            // The underline uses the tab's current text color, so it follows the tab's
            // selected-state color.
            underlinePaint.setColor(((TextView) tab).getCurrentTextColor());
            int bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(tab.getLeft(), bottom - underlineHeight, tab.getRight(), bottom, underlinePaint);
        }
    }

    private void addTab(CharSequence text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setFocusable(true);
        tab.setOnClickListener(tabClickListener);
        tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void setSelectedTab(int index) {
        selectedTabIndex = index;
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            boolean selected = i == index;
            child.setSelected(selected);
            if (selected) {
                animateToTab(child);
            }
        }
        invalidate();
    }

    /**
     * Scrolls the row so the tab sits in the middle, once it has been laid out.
     */
    private void animateToTab(final View tab) {
        // Only the latest centering request is kept; an older pending one is dropped.
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        tabSelector = new Runnable() {
            @Override
            public void run() {
                // For example, a tab at left 600 with width 200 in a 720 px wide row gives 600 -
                // 260 = 340. smoothScrollTo clamps a position outside the scroll range to its
                // edge.
                int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared once done, so onAttachedToWindow does not repeat a scroll that has
                // already run.
                tabSelector = null;
            }
        };
        post(tabSelector);
    }

    private int dp(int value) {
        // The cast truncates. For example, dp(2) is 3 px at density 1.5 and also 3 px at 1.75 (3.5
        // truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
