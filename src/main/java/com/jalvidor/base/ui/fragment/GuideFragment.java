/*
 * A ViewPager shows one page for each entry in TITLES, and a row of dots shows one dot per page.
 * The page-change listener and the first call both go through showPage, which marks the current
 * dot and shows the start button on the last page only. The start button asks GuideAdActivity to
 * show its progress, and back closes the whole activity.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * The guide GuideAdActivity shows on the first start after an install or update: a few pages
 * about the app, the last with a button that goes on to sign-in the way the ad page's go-in
 * button does.
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * TITLES and TEXTS are read by the same page position, so they must keep the same length.
     * TITLES.length alone sets the page count, the number of dots and which page counts as the
     * last.
     */
    private static final int[] TITLES = {R.string.guide_title_study, R.string.guide_title_exam, R.string.guide_title_community};
    private static final int[] TEXTS = {R.string.guide_text_study, R.string.guide_text_exam, R.string.guide_text_community};

    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private View startButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guide, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.vp_guide);
        indicatorContainer = (LinearLayout) root.findViewById(R.id.ll_guide_indicator);
        startButton = root.findViewById(R.id.tv_guide_start);
        startButton.setOnClickListener(this);

        // One dot per page. The dot_selector drawable shows its selected look when showPage sets
        // selected on that dot.
        for (int i = 0; i < TITLES.length; i++) {
            ImageView dot = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 4dp on each side puts 8dp between neighbouring dots.
            params.setMargins(EnvironmentUtils.dip2px(4), 0, EnvironmentUtils.dip2px(4), 0);
            dot.setLayoutParams(params);
            dot.setImageResource(R.drawable.dot_selector);
            indicatorContainer.addView(dot);
        }

        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The listener fires only when the page changes, so the first page is marked here.
        showPage(0);
        return root;
    }

    /**
     * Marks the page's dot; the start button shows on the last page only.
     */
    private void showPage(int position) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            indicatorContainer.getChildAt(i).setSelected(i == position);
        }
        // With three pages, only position 2 shows the button. INVISIBLE rather than GONE keeps its
        // space, so the layout does not shift between pages.
        startButton.setVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host is GuideAdActivity; any other host would throw a
        // ClassCastException here.
        if (v == startButton) {
            ((GuideAdActivity) mActivity).setProgressVisible(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves the guide and its activity at once instead of paging backwards; returning
        // true keeps the host from handling the press again.
        getActivity().finish();
        return true;
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(mActivity).inflate(R.layout.item_guide_page, container, false);
            ((TextView) page.findViewById(R.id.tv_guide_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.tv_guide_text)).setText(TEXTS[position]);
            // PagerAdapter expects instantiateItem to add the view to the container itself;
            // destroyItem removes the same view.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
