/*
 * Shows live-session banners in a ViewPager that loops endlessly and advances on its own. A
 * dispatcher registered with appRuntime takes the banner list requested in loadBanners, copies it
 * into the list the adapter shares, and jumps to a far middle page so the user can swipe both
 * ways. A Handler message re-posted every five seconds advances one page while the fragment is
 * resumed and at least two banners exist. The adapter maps each page to a banner by modulo and
 * reuses detached page views from a small stack, while onPageSelected keeps one indicator dot per
 * banner and highlights the current one.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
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

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.entity.LiveBannerEn;
import com.jalvidor.base.ui.magazine.ForegroundToBackgroundTransformer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveBannerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private LinearLayout indicatorLayout;

    private List<LiveBannerEn> banners = new ArrayList<>();

    private BannerPagerAdapter adapter;

    private boolean autoScrollStarted = false;
    /**
     * Banner count from the last response; both auto-scroll and the initial jump need at least
     * two.
     */
    private int pageCount;

    /**
     * Each message moves one page forward and re-posts itself, so a single chain of delayed
     * messages runs until cancelAutoScroll removes it. The Handler uses the looper of the thread
     * that creates the fragment.
     */
    private Handler autoScrollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // With fewer than two banners the pager stays put, but the chain keeps running, so
            // auto-scroll begins once more banners arrive.
            if (viewPager != null && pageCount >= 2) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            scheduleAutoScroll();
            return true;
        }
    });

    private ApiResponseDispatcher liveBannerCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveBanner(boolean success, ResultHolder<List<LiveBannerEn>> data) {
            List<LiveBannerEn> result = data.data;
            if (!success || result == null) {
                return;
            }
            // The adapter holds this same list object, so clearing and refilling it in place is
            // what gives the adapter the new data before notifyDataSetChanged.
            banners.clear();
            banners.addAll(result);
            adapter.notifyDataSetChanged();
            pageCount = banners.size();
            if(!autoScrollStarted && pageCount >= 2) {
                autoScrollStarted = true;
                // Starting at pageCount * 100 puts the pager far from page 0, on a multiple of the
                // count, so the first banner shows and backward swipes work; 3 banners start at
                // page 300, banner 300 % 3 = 0. The flag limits this jump to the first list with
                // two or more banners.
                viewPager.setCurrentItem(pageCount * 100);
            } else if(pageCount == 1) {
                // A single banner gives a one-page adapter, so page 0 is selected.
                viewPager.setCurrentItem(0);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_live_banner, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.vp_ad);
        viewPager.setPageMargin(EnvironmentUtils.dip2px(8));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉边界蓝色阴影
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        adapter = new HomeLiveBannerFragment.BannerPagerAdapter(banners);
        viewPager.setAdapter(adapter);

        indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_ad_indicator);

        // The dispatcher is registered before the request is made, and onDestroy removes it again.
        appRuntime.addObserver(liveBannerCallback);
        loadBanners();

        return view;
    }

    // 启动自动滚动
    private void scheduleAutoScroll() {
        autoScrollHandler.sendEmptyMessageDelayed(0, 5*1000);
    }

    // 停止自动滚动
    private void cancelAutoScroll() {
        autoScrollHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removes pending messages, so each resume posts a fresh delayed message to
        // restart the chain.
        scheduleAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAutoScroll();
    }

    @Override
    public void onDestroy() {
        appRuntime.removeObserver(liveBannerCallback);
        cancelAutoScroll();
        super.onDestroy();
    }

    public void loadBanners() {
        ApiDataManager apiManager = (ApiDataManager) appRuntime.getManager(3);
        apiManager.getLiveBanners();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Indicator dots are reconciled with the banner count on each selection by adding or
        // removing ImageViews, then the dot at position modulo the count is marked; with 3
        // banners, page 301 selects dot 1.
        int indicatorCount = indicatorLayout.getChildCount();
        int bannerCount = banners.size();
        position %= bannerCount;
        if (indicatorCount > bannerCount) {
            indicatorLayout.removeViews(bannerCount, indicatorCount - bannerCount);
        } else if (bannerCount > indicatorCount) {
            for (int i = 0; i < bannerCount - indicatorCount; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(EnvironmentUtils.dip2px(8), 0, EnvironmentUtils.px2dip(8), 0);
                imageView.setLayoutParams(layoutParams);
                indicatorLayout.addView(imageView);
            }
        }
        for (int i = 0; i < bannerCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.icon_ad_live_selected);
            } else {
                imageView.setImageResource(R.drawable.icon_ad_live_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Minimal last-in, first-out stack of detached page views for the adapter to reuse. When size
     * reaches capacity, the array is replaced by one twice as large and the old items are copied;
     * the fourth push raises capacity from 3 to 6. pop expects the caller to have checked isEmpty,
     * and it clears the slot it returns.
     */
    static class RecycleStack<E> {

        private Object[] items = new Object[5];
        private int size;
        private int capacity = 3;//cache size

        public void push(E anItem) {
            if (capacity <= size) {
                int newCapacity = 2 * capacity;
                Object[] newItems = new Object[newCapacity];
                System.arraycopy(items, 0, newItems, 0, capacity);
                this.capacity = newCapacity;
                this.items = newItems;
            }
            items[size++] = anItem;
        }

        public E pop() {
            Object object;
            size--;
            object = items[size];
            items[size] = null;
            return (E) object;
        }

        public boolean isEmpty() {
            return size == 0;
        }
    }

    static class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

        private List<LiveBannerEn> banners;

        RecycleStack<View> recycledViews = new RecycleStack<>();

        BannerPagerAdapter(List<LiveBannerEn> banners) {
            this.banners = banners;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every attached page on
            // notifyDataSetChanged, so new banner data reaches pages already on screen.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Zero or one banner gives that exact count; two or more give a practically endless
            // count, so swiping wraps around.
            return banners.size() < 2 ? banners.size() : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Detached views go onto the stack, and instantiateItem rebinds them.
            recycledViews.push(view);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            View view;
            if (recycledViews.isEmpty()) {
                view = View.inflate(context, R.layout.ad_live_cell, null);
            } else {
                view = recycledViews.pop();
            }

            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_ad);
            ImageView labelIv = (ImageView) view.findViewById(R.id.iv_label);
            // The page index is mapped to a banner by modulo; page 301 with 3 banners shows banner
            // 1.
            LiveBannerEn banner = banners.get(position % banners.size());

            String type = banner.getBiz_type();
            // A reused view keeps its previous label image when the biz type matches none of these
            // three, since the label is set only for them.
            if("meeting".equals(type)){
                labelIv.setImageResource(R.drawable.icon_meeting);
            } else if("open".equals(type)){
                labelIv.setImageResource(R.drawable.icon_public_class);
            } else if("live".equals(type)){
                labelIv.setImageResource(R.drawable.icon_class);
            }

            // The banner object itself is the tag that onClick reads back.
            imageView.setTag(banner);
            imageView.setOnClickListener(this);

            Resources resources = context.getResources();
            // The image hierarchy is rebuilt on every bind, with the default ad image as both
            // placeholder and failure image.
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(resources)
                    .setFailureImage(resources.getDrawable(R.drawable.ad_default), ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(resources.getDrawable(R.drawable.ad_default), ScalingUtils.ScaleType.FIT_XY)
                    .build());
            imageView.setController(ImageUrlUtil.buildController(imageView.getController(), banner.getImg()));

            container.addView(view);
            return view;
        }

        @Override
        public void onClick(View v) {
            try {
                LiveBannerEn mTag = (LiveBannerEn) v.getTag();
                // Views without a banner tag, or banners with a biz id of zero or less, do nothing
                // on click.
                if (mTag == null || mTag.getBiz_id() <= 0) {
                    return;
                }

                String title = "";
                // Both "live" and "open" get the open-class title string; any other type gets an
                // empty title.
                String bizType = mTag.getBiz_type();
                if ("live".equals(bizType)) {
                    title = v.getContext().getString(R.string.live_title_open);
                } else if ("meeting".equals(bizType)) {
                    title = v.getContext().getString(R.string.live_title_meeting);
                } else if ("open".equals(bizType)) {
                    title = v.getContext().getString(R.string.live_title_open);
                }

                // Users who have already entered go straight to playback; everyone else sees the
                // detail screen first.
                if (mTag.isHas_entered()) {
                    LivePlayActivity.start(v.getContext(), title, mTag.getBiz_id());
                } else {
                    LiveDetailActivity.start(v.getContext(), title, mTag.getBiz_id(), false);
                }
            } catch (Exception exception) {
            }
        }

    }
}
