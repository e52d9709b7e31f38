/*
 * Runs the banner-ad screen hosted by GuideAdActivity: it either asks UserBusinessManager for ads
 * or, when ads are not wanted, posts a delayed exit message straight away. Loaded banners arrive
 * through onAdsLoaded, fill the shared ads list and get an AdPagerAdapter that maps every pager
 * position onto that list. AdHandler carries both timers of the screen, and PageChangeListener
 * restarts the 5-second advance each time paging settles while keeping the indicator dots in step.
 * The go-in button cancels all pending messages and shows the host's progress view until
 * enableGoInButton is called.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdFragment extends BaseFragment {

    ViewPager viewPager;
    private AdPagerAdapter adapter;
    ArrayList<HomeBannerEn> ads = new ArrayList<>();

    private ViewGroup indicatorContainer;

    private AdHandler handler;
    private TextView goInButton;
    /**
     * Divisor that folds pager positions into ads; setupViewPager sets it to ads.size() before the
     * adapter is attached, and it is only called with a non-empty list, so it is at least 1
     * whenever instantiateItem uses it.
     */
    private int adCount = 1;
    int defaultImageRes = 0;
    /**
     * Read from the "need_ad" argument in onCreate; false skips the ad request and goes straight
     * to the 2-second message 1.
     */
    private boolean needAd = true;

    private View.OnClickListener goInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabling the button and clearing both pending messages means a second tap, an
            // auto-advance or the delayed exit cannot fire while the host shows its progress view.
            if (view == goInButton) {
                goInButton.setEnabled(false);
                handler.removeCallbacksAndMessages(null);
                ((GuideAdActivity) mActivity).setProgressVisible(true);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here rather than in onCreateView because onCreateView, onAdsLoaded and the click
        // listener all post to it; mActivity is set by the superclass call above, and the cast
        // throws ClassCastException if the host is not a GuideAdActivity.
        handler = new AdHandler((GuideAdActivity)mActivity);
    }

    /**
     * Stores needAd in the arguments bundle so it survives fragment re-creation and is read back
     * in onCreate.
     */
    public static AdFragment newInstance(boolean needAd) {
        AdFragment fragment = new AdFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_ad", needAd);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void enableGoInButton() {
        goInButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultImageRes = R.drawable.transparent;
        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps the default of true, so a fragment created without newInstance
            // still requests ads.
            needAd = args.getBoolean("need_ad", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ad, container, false);
        initViews(root);
        // Without ads the 2-second message 1 is posted here directly; with ads it is posted later
        // from onAdsLoaded if the list comes back empty.
        if (needAd) {
            requestAds();
        } else {
            handler.sendEmptyMessageDelayed(1, 2000);
        }
        return root;
    }

    private void requestAds() {
        // Manager 1 is cast to UserBusinessManager; the load runs elsewhere and its result is
        // expected to reach onAdsLoaded.
        UserBusinessManager businessManager = (UserBusinessManager) appRuntime.getManager(1);
        businessManager.loadHomeAdvertisements();
    }

    /**
     * Only the list and the host state decide the outcome: a null or empty list, or a missing or
     * finishing host, falls back to the 2-second message 1 instead of building the pager.
     */
    public void onAdsLoaded(boolean success, ArrayList<HomeBannerEn> bannerEns) {
        if(null == bannerEns || bannerEns.size() ==0){
            handler.sendEmptyMessageDelayed(1, 2000);
            return;
        }
        if (null != mActivity && !mActivity.isFinishing()){
            // Copying into the fragment's own list keeps later changes to the caller's list away
            // from the adapter and page listener, which both read ads.
            ads.clear();
            ads.addAll(bannerEns);
            setupViewPager();
        }else{
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing every message here stops a delayed advance or exit from running after the
        // fragment has left its host.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initViews(View parent) {
        indicatorContainer = (ViewGroup) parent.findViewById(R.id.ll_ad_indicator);
        goInButton = (TextView) parent.findViewById(R.id.tv_go_in);
        goInButton.setOnClickListener(goInClickListener);
        viewPager = (ViewPager) parent.findViewById(R.id.vp_ad);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void setupViewPager() {
        adCount = ads.size();
        adapter = new AdPagerAdapter();
        viewPager.setAdapter(adapter);

        if (adCount > 1) {
            // start far from the first page so the carousel can be swiped both ways
            viewPager.setCurrentItem(adCount * 100);
            // Only a carousel of two or more ads gets the first 5-second advance from here; a
            // single ad gets no timer.
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the host outright and returns true, telling callers of
        // BaseFragment.onBackPressed that the press is handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class AdPagerAdapter extends PagerAdapter {

        /**
         * Holds pages removed by destroyItem so instantiateItem can rebind them instead of
         * inflating a new ad_cell each time.
         */
        ViewRecycler<View> viewCache = new ViewRecycler<>();

        // with two or more ads the pager loops endlessly
        @Override
        public int getCount() {
            return ads.size() < 2 ? ads.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            viewCache.push(view);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // isEmpty is checked first because pop on an empty recycler would read index -1.
            if (viewCache.isEmpty()) {
                view = View.inflate(mActivity, R.layout.ad_cell, null);
            } else {
                view = viewCache.pop();
            }
            SimpleDraweeView adImage = (SimpleDraweeView) view.findViewById(R.id.iv_ad);
            if (defaultImageRes == 0) defaultImageRes = R.drawable.ad_default;

            // Folds the virtual position onto a real ad: with 3 ads the pager starts at 300, and
            // 300 % 3 = 0 shows the first ad, 301 the second, and 299 (one swipe back) the third.
            int coursePos = position % adCount;
            final HomeBannerEn item = ads.get(coursePos);
            // A recycled view gets a new item on each bind, so the click handler reads the current
            // item back from the tag.
            adImage.setTag(item);
            adImage.setController(ImageUrlUtil.buildController(adImage.getController(),item.image_url));

            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeBannerEn courseEn = (HomeBannerEn) view.getTag();

                    // Banners whose link_switch is not 1 ignore taps. link_type 0 opens the
                    // lottery page when the URL contains the lottery prefix, otherwise a web view
                    // only if StringUtils.isUrl accepts it; types 1 to 4 open course, lottery,
                    // exam and training-course screens, and any other value does nothing.
                    if (courseEn.link_switch != 1) return;
                    switch (courseEn.link_type) {
                        case 0:
                            if(courseEn.link_url.contains("dx://lottery?")){
                                LotteryWebActivity.launch(mActivity);
                            }else{
                                if(StringUtils.isUrl(courseEn.link_url)){
                                    WebViewActivity.start(mActivity,courseEn.link_url,mActivity.getResources().getString(R.string.ad_title));
                                }
                            }
                            break;
                        case 1:
                            CourseDetailActivity.start(mActivity, courseEn.getPlan().getId(), courseEn.link_course_id);
                            break;
                        case 2:
                            LotteryWebActivity.launch(mActivity);
                            break;
                        case 3:
                            ExamDetailActivity.start((Context) mActivity, courseEn.link_course_id + "", courseEn.link_course_name, courseEn.solution_id,
                                    courseEn.getPlan().getId(), courseEn.getPlan().getName());
                            break;
                        case 4:
                            TrainingCourseDetailActivity.start(mActivity, courseEn.link_course_id + "");
                            break;
                    }
                }
            });
            container.addView(view);
            return view;
        }
    }

    // message 0 shows the next ad, message 1 leaves the ad screen
    private class AdHandler extends Handler {
        /**
         * Holds the host weakly so pending messages do not keep the activity alive.
         */
        private final WeakReference<GuideAdActivity> activityRef;

        private AdHandler(GuideAdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Stepping one past the current item relies on getCount being
                    // Integer.MAX_VALUE for two or more ads, so the index keeps growing and the
                    // modulo in instantiateItem wraps it.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    break;
                case 1:
                    // Clears the advance timer too, so the carousel stops before the host hides
                    // its progress view.
                    handler.removeCallbacksAndMessages(null);
                    activityRef.get().setProgressVisible(false);
                    break;
            }
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int page) {
            int icount = indicatorContainer.getChildCount();
            int acount = ads.size();
            // Maps the page onto a dot index the same way instantiateItem maps items, e.g. page
            // 301 with 3 ads selects dot 1.
            int position = page % acount;

            // Trims or grows the dot row so it holds exactly one ImageView per ad, which lets the
            // loop below cast every child it reads.
            if (icount > acount) {
                indicatorContainer.removeViews(acount, icount - acount);
            } else if (acount > icount) {
                for (int i = 0; i < acount - icount; i++) {
                    ImageView indicattorView = new ImageView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(EnvironmentUtils.dip2px(8), 0, EnvironmentUtils.px2dip(8), 0);
                    indicattorView.setLayoutParams(params);
                    indicattorView.setImageResource(R.drawable.dot_selector);
                    indicatorContainer.addView(indicattorView);
                }
            }

            for (int i = 0; i < acount; i++) {
                ImageView indicattorView = (ImageView) indicatorContainer.getChildAt(i);
                indicattorView.setSelected((i == position) ? true : false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Wiping the queue before re-posting keeps at most one advance pending, so the
                    // next automatic step comes 5 seconds after paging settles, whether the last
                    // move was a swipe or a timed one; a queued message 1 is dropped as well.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 5000);
                    break;
            }
        }
    }

    /**
     * A growable array-backed stack: push doubles the capacity when full, pop returns the most
     * recently pushed item.
     */
    static class ViewRecycler<E> {

        private Object[] items;
        private int size;
        private int capacity;

        public ViewRecycler() {
            items = new Object[5];
            size = 0;
            capacity = 5;
        }

        /**
         * 入棧
         */
        public void push(E item) {
            // Growth example: the sixth push finds size 5 equal to capacity 5, copies into a
            // 10-slot array, then stores at index 5.
            if (capacity <= size) {
                int newCapacity = capacity * 2;
                Object[] newItems = new Object[newCapacity];
                System.arraycopy(items, 0, newItems, 0, capacity);
                items = newItems;
                capacity = newCapacity;
            }
            items[size++] = item;
        }

        /**
         * 出棧
         */
        @SuppressWarnings("unchecked")
        public E pop() {
            E item = (E) items[--size];
            // Clearing the slot drops the stack's reference to the view once it is handed out.
            items[size] = null;
            return item;
        }

        public boolean isEmpty() {
            return size == 0;
        }
    }
}
