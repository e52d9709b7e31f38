/*
 * Shows the chapter's images in a pager and counts seconds of viewing toward the chapter's pass
 * time. Local file images are shown at once. Other images are prefetched into Fresco's disk cache,
 * and the cached file is then drawn by an ImageWebView inside a ZoomLayout. Showing an image sets
 * imageShown and calls scheduleTimer. scheduleTimer chooses between the first-use guide, counting,
 * finishing the course, or a full bar for a read chapter. Each message 1 on timerHandler adds a
 * second and schedules the next one, and pauseCourse, onPause and onBackPressed cancel it.
 * currentUri follows the selected page and is saved in the instance state, so showGallery can
 * start from it again.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.photodraweeview.MultiTouchViewPager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.GalleryControlBarView;
import com.jalvidor.base.view.ZoomLayout;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ImageWebView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class GalleryFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> implements GalleryControlBarView.ControlBarCallback {

    private ViewPager viewPager;
    private Uri currentUri;
    /**
     * Required viewing seconds from the chapter node. It is the seek bar maximum and the cap in
     * showProgress.
     */
    private int passTime;
    /**
     * Seconds counted so far; resetProgress sets it back to 0.
     */
    private int elapsedTime;
    /**
     * scheduleTimer does nothing until at least one image has been shown.
     */
    private boolean imageShown = false;
    private GalleryControlBarView controlBarView;
    private GalleryPagerAdapter pagerAdapter;

    /**
     * Uses the Looper of the thread that builds the fragment. Message 1 is the only message it
     * acts on.
     */
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                elapsedTime++;
                showProgress(elapsedTime);

                FLog.d("GalleryFragment.java", "time counter:" + elapsedTime);
                // The next tick is always requested; scheduleTimer ends the chain once time is up
                // or the chapter is read.
                scheduleTimer(1000);
            }
            return true;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void resumeCourse() {
        FLog.d("GalleryFragment.java", "resumeCourse");
        // A zero delay delivers message 1 almost at once, so resuming adds a second right away.
        scheduleTimer(0);
    }

    @Override
    public void refreshView() {
        resetProgress();
        // imageShown is reset before showGallery, so an image shown during it keeps its flag
        // and its timer message.
        imageShown = false;
        timerHandler.removeMessages(1);
        // showGallery builds a new adapter, and the images may load again and set imageShown to
        // true.
        showGallery(currentUri);

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        // Removing message 1 is enough to stop the timer, because each tick schedules the next.
        timerHandler.removeMessages(1);
    }

    @Override
    public boolean hasRead() {
        return mDelegate.getShareEvent().isRead;
    }


    @Override
    public boolean onBackPressed() {
        // Stops counting, and returns false without calling the base class.
        timerHandler.removeMessages(1);
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Coming back into view rebuilds the adapter, starting at the saved page.
            showGallery(currentUri);
        }
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_gallery_v1";
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        viewPager = (MultiTouchViewPager) rootView.findViewById(R.id.gallery_dialog_view_pager);
        setTitle(mDelegate.getShareEvent().subtitle);

        if (savedInstanceState != null) {
            // Restores the page Uri written by onSaveInstanceState.
            currentUri = savedInstanceState.getParcelable("Current_Uri");
        }
        showGallery(currentUri);
        return rootView;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (controlBarView == null) {
            controlBarView = new GalleryControlBarView(mActivity);
            controlBarView.setControlBarCallback(this);
        }


        // Runs on every request for the bar and needs controlBarView set, so it must come after
        // the creation above.
        resetProgress();
        return controlBarView;
    }

    private void resetProgress() {
        elapsedTime = 0;
        // Assumes the event and its chapterNode are present.
        passTime = mDelegate.getShareEvent().chapterNode.getPass_time();
        controlBarView.setSeekBarMax(passTime);
        // Shows 1 while elapsedTime is 0, e.g. "1' / 30'" for a 30-second pass time. A pass time
        // of 0 clamps it to "0' / 0'".
        showProgress(1);
    }

    @Override
    public void onMenuClick() {
        mDelegate.onCourseStart();
    }

    @Override
    public void onFullScreenClick() {
        mDelegate.onCourseEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controlBarView.updateOrientation(newConfig.orientation);

        if (pagerAdapter != null) {
            // Because getItemPosition returns POSITION_NONE, this recreates every page.
            pagerAdapter.notifyDataSetChanged();
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so landscape halves the image
            // width in updateSize.
            pagerAdapter.updateSize(newConfig.orientation == 1);
        }
    }

    private void scheduleTimer(long delay) {

        if (imageShown) {

            // On first use the guide images go to the delegate and counting is paused. Nothing is
            // scheduled until the next resume.
            if (isFirstUse()) {
                setFirstUseFalse();
                pauseCourse();
                mDelegate.updateProgress(R.drawable.icon_guide_browser_gallery_land, R.drawable.icon_guide_browser_gallery_port);
            } else if (!hasRead()) {
                // Counting continues while elapsedTime is below passTime. With passTime 30 and
                // elapsedTime 30, it fills the bar, stops the course and shows the recommend state
                // instead.
                if (!isTimeUp()) {
                    timerHandler.removeMessages(1);
                    timerHandler.sendEmptyMessageDelayed(1, delay);
                } else {
                    showProgress(passTime);
                    mDelegate.onCourseStop();
                    displayRecommendTime(false, 0);
                }
            } else {
                // A read chapter only shows a full bar and never counts.
                showProgress(passTime);
            }
        }

    }

    /**
     * 是否到达课件浏览时长
     *
     * @return boolean
     */
    private boolean isTimeUp() {
        return elapsedTime >= passTime;
    }

    private void showProgress(int progress) {
        // Caps the display, e.g. progress 35 with passTime 30 shows 30.
        if (progress > passTime) {
            progress = passTime;
        }

        controlBarView.setSeekBarProgress(progress);
        controlBarView.setText(progress + "\' / " + passTime + "\'");
    }

    private class GalleryPagerAdapter extends PagerAdapter {
        private Activity activity;
        /**
         * These fields hold only the most recently instantiated or loaded page, so updateSize
         * affects that page alone; each page draws its image and watermark in its own views.
         */
        private ImageWebView imageView;
        private ZoomLayout zoomLayout;
        private int imageWidth;
        private int imageHeight;

        GalleryPagerAdapter(Activity activity) {
            this.activity = activity;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position){
            View rootView = LayoutInflater.from(activity).inflate(R.layout.item_gallery_image, container, false);
            // Tapping a page toggles the bars.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.setBarsVisible(needFullScreen(), true);
                }
            });

            final View emptyView = rootView.findViewById(R.id.iv_empty_photo);
            emptyView.setVisibility(View.GONE);
            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

            this.imageView = (ImageWebView) rootView.findViewById(R.id.photo_view);
            // The watermark carries the account code and is enabled only for required chapters.
            this.imageView.setName(UserInfo2.getInstance(getActivity()).account_code);
            this.imageView.isWaterMarkEnable(mDelegate.getShareEvent().isRequired);

            zoomLayout = (ZoomLayout) rootView.findViewById(R.id.zoomLayout);
            // These locals keep this page's views for the delayed callback, because the fields may
            // already belong to a later page by then.
            final ImageWebView pageImageView = this.imageView;
            final ZoomLayout pageZoomLayout = zoomLayout;

            final Uri imgUri = mDelegate.getShareEvent().imageUris.get(position);
            String scheme = imgUri.getScheme();
            FLog.d("GalleryFragment.java", scheme);
            // File Uris skip the network and cache and are drawn from their path at once.
            if ("file".equals(scheme)) {
                FLog.d("GalleryFragment.java", imgUri.getPath());
                progressBar.setVisibility(View.GONE);
                showImage(imageView, imgUri.getPath());

            } else {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Only fills the disk cache; the image is later read back from the cache file.
                DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(ImageRequest
                        .fromUri(imgUri), null);

                // Callbacks run on the ThreadPool executor, so view changes are posted to the UI
                // handler.
                dataSource.subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        if (dataSource.isFinished()) {
                            // After 500 ms on the UI thread, looks up the cached file under a key
                            // built from the Uri string.
                            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();
                                    FileBinaryResource resource = (FileBinaryResource) fileCache.getResource(new SimpleCacheKey(imgUri.toString()));
                                    File file = null;
                                    if (resource != null && (file = resource.getFile()) != null) {
                                        FLog.d("GalleryFragment.java", file.getAbsolutePath());
                                        progressBar.setVisibility(View.GONE);
                                        // Points the shared zoomLayout field back at this page
                                        // before showImage uses it.
                                        zoomLayout = pageZoomLayout;
                                        showImage(pageImageView, file.getAbsolutePath());

                                        //get image size
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // inJustDecodeBounds reads only the width and height and
                                        // allocates no bitmap.
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                        imageWidth = options.outWidth;
                                        imageHeight = options.outHeight;
                                        pageImageView.setWaterMark(imageWidth, imageHeight);
                                    } else {
                                        showView(emptyView);
                                    }
                                }
                            }, 500);
                        } else {
                            // A result that has not finished yet is shown as the empty view.
                            showView(emptyView);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        showView(emptyView);
                    }
                }, ThreadPool.getThreadsExecutor());
            }

            container.addView(rootView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return rootView;
        }

        public void updateSize(boolean isVertical) {
            if (imageView == null) {
                return;
            }
            imageView.setName(UserInfo2.getInstance(getActivity()).account_code);
            // Landscape halves the width, e.g. a 1200-pixel-wide image is sized to 600.
            this.imageView.setSizeWidth(isVertical ? imageWidth : imageWidth / 2);
            this.imageView.setSizeHeight(imageHeight);
            this.imageView.invalidate();
        }

        private void showImage(final ImageWebView imageView, final String path) {
            zoomLayout.setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                @Override
                public void onSingleTap() {
                    mDelegate.setBarsVisible(needFullScreen(), true);
                }
            });

            imageView.showImage(path, false);

            imageView.setVisibility(View.VISIBLE);
            // The first shown image unlocks scheduleTimer and starts counting with no delay.
            imageShown = true;
            scheduleTimer(0);
        }

        /**
         * Posted because showView is called from executor callbacks.
         */
        private void showView(final View target) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    target.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public int getCount() {
            // Returns 0 pages when the delegate, the event or its image list is missing.
            if (mDelegate == null) {
                return 0;
            } else {
                BrowserEvent e = mDelegate.getShareEvent();
                if (e == null) {
                    return 0;
                } else {
                    return (e.imageUris == null ? 0 : e.imageUris.size());
                }

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged destroy and rebuild all live pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void showGallery(Uri imgUri) {
        try {
            int initItem = 0;
            int i = 0;
            for (Uri uri : mDelegate.getShareEvent().imageUris) {
                // Matches by object identity; with no match, initItem stays 0 and the first page
                // is shown.
                if (uri == imgUri) {
                    initItem = i;
                    break;
                }
                i++;
            }

            pagerAdapter = new GalleryPagerAdapter(mActivity);

            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side loaded, so neighbours also fetch and show their images.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setEnabled(false);

            pagerAdapter.notifyDataSetChanged();
            // Before any page is instantiated there is no image to size yet.
            pagerAdapter.updateSize(EnvironmentUtils.isVertical());

            viewPager.setCurrentItem(initItem > 0 ? initItem : 0);

            updateCurrentUri();
            setTitle(mDelegate.getShareEvent().subtitle);
        } catch (Exception e) {
            // Any failure while building the pager is only logged, and the gallery stays as it
            // was.
            FLog.e("GalleryFragment.java", e, ">>>>>>>>>> showGallery() <<<<<<<<<<");
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentUri on the visible page so it can be saved and restored.
            updateCurrentUri();
        }
    };

    private void updateCurrentUri() {
        int currentPos = viewPager.getCurrentItem();
        // Throws if imageUris is empty; in showGallery the catch block logs it.
        currentUri = mDelegate.getShareEvent().imageUris.get(currentPos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreateContentView.
        outState.putParcelable("Current_Uri", currentUri);
    }
}
