/*
 * Shows a paging ad banner with a row of indicator dots and a timed auto-advance. The constructor
 * finds the pager and the indicator views and asks a manager to load advertisements. Banner data
 * arrives later through setAds, which replaces the list and builds a new adapter. With two or more
 * ads the adapter reports a huge page count and maps each position back to an ad by modulo, so the
 * pager wraps around, and it reuses detached pages from a small stack. The page listener sizes the
 * dot row to the ad count and highlights the current ad, while a self-reposting handler advances
 * one page every 5 seconds.
 */
package com.jalvidor.base.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AdBanner {

    private Context context;
    private View rootView;
    ViewPager adPager;

    private ViewGroup indicatorLayout;
    /**
     * Replaced as a whole by setAds; both the adapter and the page listener read this field, so
     * they always use the latest list.
     */
    ArrayList<HomeBannerEn> ads = new ArrayList<>();
    private AdPagerAdapter adapter;
    /**
     * Checked on every handler tick; false only skips the page advance, and the tick keeps
     * rescheduling itself.
     */
    private boolean autoScroll = true;
    private Handler autoScrollHandler;
    /**
     * Copy of ads.size() taken in setupAdapter; instantiateItem uses it as the modulo divisor to
     * turn a pager position into an ad index.
     */
    private int adCount = 1;
    /**
     * Used as both placeholder and failure image; 0 is replaced by R.drawable.ad_default the first
     * time a page is built.
     */
    int defaultImageRes = 0;

    public AdBanner(Context context, View rootView, int default_res) {
        this.context = context;
        this.rootView = rootView;
        this.defaultImageRes = default_res;
        // initViews runs first so adPager and the indicator layout exist before any banner data is
        // applied.
        initViews();
        initAdManager();
    }

    private void initAdManager() {
        // The call's result, if any, is not used here; banners reach this class only through
        // setAds.
        UserBusinessManager userBusinessManager = ((UserBusinessManager) ElnApplication.getInstance().getAppRuntime().getManager(1));
        userBusinessManager.loadAdvertisements(3);
    }

    public void initViews() {
        indicatorLayout = (ViewGroup) rootView.findViewById(R.id.ll_ad_indicator);
        adPager = (ViewPager) rootView.findViewById(R.id.vp_ad);
        // The listener keeps the indicator dots in step with the selected page.
        adPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void setupAdapter() {
        // A new adapter is built on every setAds call, so its recycled-view stack also starts
        // empty.
        adCount = ads.size();
        adapter = new AdPagerAdapter();
        adPager.setAdapter(adapter);
        // Example: with 3 ads the pager starts at item 300, and 300 % 3 == 0, so the first ad is
        // shown first with room to swipe back.
        if (adCount > 1) {
            // start far from position 0 so the endless pager can be swiped both ways
            adPager.setCurrentItem(adCount * 100);
            adPager.setBackgroundDrawable(null);
        } else {
            // With zero or one ad there is no wrapping, and a fixed background image is shown
            // behind the pager.
            adPager.setBackgroundResource(R.drawable.courses_pictures);
        }
        // Restarted on each data update, so the 5-second countdown begins again.
        startAutoScroll();
    }

    protected void startAutoScroll() {
        // Clears ticks still queued on the previous handler so repeated setupAdapter calls do not
        // run two advance loops at once.
        if (null != autoScrollHandler) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        autoScrollHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (autoScroll) {
                    adPager.setCurrentItem(adPager.getCurrentItem() + 1);
                }
                // Reposted whether or not autoScroll is set, so resumeAutoScroll needs no new
                // message to take effect.
                autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
                return true;
            }
        });
        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public void resumeAutoScroll() {
        autoScroll = true;
    }

    public void pauseAutoScroll() {
        autoScroll = false;
    }

    public void stopAutoScroll() {
        // Removes the pending tick and ends the loop; resumeAutoScroll alone does not restart it,
        // only startAutoScroll posts a new tick.
        if (autoScrollHandler != null) autoScrollHandler.removeMessages(0);
    }

    public void setAds(boolean isReady, ArrayList<HomeBannerEn> banners) {
        // When not ready or given null, the previous list and adapter stay in place.
        if (isReady && banners != null) {
            this.ads = banners;
            setupAdapter();
        }

    }

    class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero or one ad gives the exact count, so there is no wrap; two or more give
            // Integer.MAX_VALUE, and positions are folded back by modulo.
            return ads.size() < 2 ? ads.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            // The detached page is kept so instantiateItem can reuse it instead of inflating a new
            // one.
            recycledViews.push(v);
            container.removeView(v);
        }

        /**
         * Last-in-first-out store of detached ad pages, owned by this adapter instance.
         */
        ViewRecycler<View> recycledViews = new ViewRecycler<>();

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recycled page is reused when one is available; otherwise a new one is inflated.
            View item_layout = recycledViews.isEmpty() ? View.inflate(context, R.layout.ad_cell, null) : recycledViews.pop();
            SimpleDraweeView iv_ad = (SimpleDraweeView) item_layout.findViewById(R.id.iv_ad);
            if (defaultImageRes == 0) {
                defaultImageRes = R.drawable.ad_default;
            }
            // add tag, for setOnClickListener
            int realPos = position % adCount;
            // Example: with 3 ads, position 301 gives realPos 1, the second ad.
            HomeBannerEn banner = ads.get(realPos);
            // The click listener reads the banner back from this tag.
            iv_ad.setTag(banner);
            Resources res = context.getResources();
            // The hierarchy is rebuilt on every bind, recycled pages included; the default
            // drawable is stretched FIT_XY both while loading and on failure.
            Drawable img = res.getDrawable(defaultImageRes);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(res)
                    .setFailureImage(img, ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(img, ScalingUtils.ScaleType.FIT_XY)
                    .build();
            iv_ad.setHierarchy(hierarchy);
            // Height follows width at a ratio of 2.86 to 1.
            iv_ad.setAspectRatio(2.86f);
            // The existing controller is handed in so the drawee can reuse it for the new image
            // URL.
            iv_ad.setController(ImageUrlUtil.buildController(iv_ad.getController(), banner.image_url));
            iv_ad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final HomeBannerEn adInfo = (HomeBannerEn) v.getTag();
                    if (adInfo.link_switch != 1) { // 前端关闭
                        return;
                    }
                    FLog.d("AdHelper", "onClick() type=" + adInfo.link_type + " c_name=" + adInfo.link_course_name);
                    // link_type chooses the target: 0 opens a link, 1 a course, 2 the lottery, 3
                    // an exam, 4 a training course, 5 a survey and 6 a solution course; any other
                    // value does nothing.
                    switch (adInfo.link_type) {
                        case 0:
                            // A link containing the lottery marker opens the lottery page;
                            // otherwise only strings that StringUtils accepts as URLs open, survey
                            // URLs in the survey page and others in the plain web view, titled
                            // ad_title.
                            if(adInfo.link_url.contains("dx://lottery?")){
                                LotteryWebActivity.launch(context);
                            }else {
                                if (StringUtils.isUrl(adInfo.link_url)) {
                                    if (Survey2WebActivity.isSurveyUrl(adInfo.link_url)) {
                                        Survey2WebActivity.launchByUrl(context, adInfo.link_url, context.getResources().getString(R.string.ad_title));
                                    } else {
                                        WebViewActivity.start(context, adInfo.link_url, context.getResources().getString(R.string.ad_title));
                                    }
                                }
                            }
                            break;
                        case 1:
                            CourseDetailActivity.start(context, adInfo.getPlan().getId(), adInfo.link_course_id);
                            break;
                        case 2:
                            LotteryWebActivity.launch(context);
                            break;
                        case 3:
                            ExamDetailActivity.start(context, Integer.toString(adInfo.link_course_id), adInfo.link_course_name, adInfo.solution_id, adInfo.getPlan().getId(), adInfo.getPlan().getName());
                            break;
                        case 4:
                            TrainingCourseDetailActivity.start(context, Integer.toString(adInfo.link_course_id));
                            break;
                        case 5:
                            Survey2WebActivity.launch(context, Integer.toString(adInfo.link_course_id));
                            break;
                        case 6:
                            SolutionCourseDetailActivity.start(context, String.valueOf(adInfo.getPlan().getId()), Integer.toString(adInfo.link_course_id));
                            break;
                        default:
                            break;
                    }
                }
            });
            // The page must be attached to the container before it is returned as its key.
            container.addView(item_layout);
            return item_layout;
        }

    }

    /**
     * Growable array stack that starts with room for 5 and doubles when full.
     */
    static class ViewRecycler<E> {

        private Object[] elements = new Object[5];
        private int capacity = 5;
        private int size;

        public void push(E e) {
            // When full, elements are copied into a new array twice the size, so 5 slots become
            // 10, then 20.
            if (capacity <= size) {
                int newCap = capacity * 2;
                Object[] old = elements;
                Object[] arr = new Object[newCap];
                System.arraycopy(old, 0, arr, 0, capacity);
                capacity = newCap;
                elements = arr;
            }

            elements[size++] = e;
        }

        public E pop() {
            // Precondition: the stack is not empty, which instantiateItem checks with isEmpty
            // first. The slot is cleared afterwards so the stack no longer holds the view.
            E res = (E) elements[--size];
            elements[size] = null;
            return res;
        }

        public boolean isEmpty() {
            return size == 0;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Brings the number of dots in line with the ad count, then highlights exactly one
            // dot.
            int childCount = indicatorLayout.getChildCount();
            int count = ads.size();
            // Example: with 3 ads, position 302 gives dot 2.
            int realPos = arg0 % count;
            if (childCount > count) {
                // Surplus dots are removed from the end of the row.
                indicatorLayout.removeViews(count, childCount - count);
            } else if (count > childCount) {
                for (int i = 0; i < count - childCount; i++) {
                    // Missing dots are appended with horizontal margins; their image is set by the
                    // loop below.
                    ImageView point = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(EnvironmentUtils.dip2px(8), 0, EnvironmentUtils.px2dip(8), 0);
                    point.setLayoutParams(layoutParams);
                    indicatorLayout.addView(point);
                }
            }

            // Every dot is reset on each selection, so the previously highlighted one goes back to
            // normal.
            for (int i = 0; i < count; i++) {
                ImageView point = (ImageView) indicatorLayout.getChildAt(i);
                if (i == realPos) {
                    point.setImageResource(R.drawable.icon_ad_selected);
                } else {
                    point.setImageResource(R.drawable.icon_ad_normal);
                }
            }

        }
    }

}
