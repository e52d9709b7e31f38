/*
 * Pages through a magazine's images, with one MagazineReadFragment per image URL in a ViewPager,
 * kept in step with a SeekBar and an "n/total" label. Pages are 1-based for the seek bar, the
 * label and the stored value, and 0-based for the pager. The current page is saved as a string in
 * PreferenceHelper under a key made from the magazine id. refreshUi restores it, which is why
 * setupListeners must run first to build the key and the adapter. Like clicks go to the delegate,
 * and the host sets the like icon and control visibility from outside.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.MagazineDetailActivity;
import com.jalvidor.base.ui.entity.MagazineReadEn;

public class MagazineReadImageFragment extends BaseFragment<MagazineReadImageFragment.ImageDelegate> {

    ImageView dingView;
    TextView progressText;
    ViewPager viewPager;
    SeekBar seekBar;
    View bottomView;

    /**
     * Made by MagazineDetailActivity from the delegate's magazine id, so each magazine keeps its
     * own saved page.
     */
    String pageCacheKey;

    ImagePagerAdapter adapter;

    ViewPager.OnPageChangeListener pageListener;
    SeekBar.OnSeekBarChangeListener seekListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magazinereadimagefragment, container, false);
        bindViews(view);
        return view;
    }

    ///////////////////////////////////////////////////////////////////////////
    // User defined function
    ///////////////////////////////////////////////////////////////////////////

    void bindViews(View view) {
        dingView = (ImageView) view.findViewById(R.id.mgread_ding);
        progressText = (TextView) view.findViewById(R.id.mgread_progress_txt);
        viewPager = (ViewPager) view.findViewById(R.id.mgread_viewpager);
        seekBar = (SeekBar) view.findViewById(R.id.mgread_seekbar);
        bottomView = view.findViewById(R.id.mgread_bottom);
        // The ARGB value is black with alpha 0xB2 out of 0xFF, so the bottom bar is partly
        // see-through.
        bottomView.setBackgroundColor(0xB2000000);
        setupListeners();
        refreshUi();
    }

    void setupListeners() {
        pageCacheKey = MagazineDetailActivity.getPageCacheKey(getActivity(), mDelegate.getMagazineId());
        adapter = new ImagePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based pager position to a 1-based page; for example, position 0
                // is stored and shown as page 1.
                int pos = position + 1;
                PreferenceHelper.getInstance().putString(pageCacheKey, pos + "").apply();
                updateProgressText(pos);
                seekBar.setProgress(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 or 1 is clamped to page 1. The nested setProgress(1) re-enters
                // this method with 1, which takes this branch again, and since the progress is
                // then unchanged the seek bar does not fire a further callback.
                if (progress <= 1) {
                    MagazineReadImageFragment.this.seekBar.setProgress(1);
                    PreferenceHelper.getInstance().putString(pageCacheKey, 1 + "").apply();
                    updateProgressText(1);
                } else {
                    PreferenceHelper.getInstance().putString(pageCacheKey, progress + "").apply();
                    updateProgressText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The pager moves only when the finger is lifted. Its setCurrentItem then fires
            // onPageSelected, which stores the same page again.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateProgressText(seekBar.getProgress());
                viewPager.setCurrentItem(seekBar.getProgress() - 1);
            }
        };
        dingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelegate.onDingClick();
            }
        });
    }

    /**
     * The bottom bar shows only when there is more than one image, and the like button shows only
     * when the list is non-empty. The seek bar's maximum is the image count. The saved page is
     * then restored, and the listeners are attached last so that restoring the position does not
     * trigger them. For example, a saved "4" with 10 images selects pager item 3.
     */
    void refreshUi() {
        if (mDelegate.getMagazine().getImgs() != null && mDelegate.getMagazine().getImgs().size() != 0) {
            if (mDelegate.getMagazine().getImgs().size() > 1) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.INVISIBLE);
            }
            dingView.setVisibility(View.VISIBLE);
        }
        dingView.setImageResource(mDelegate.getMagazine().getIsFavor() == 1 ? R.drawable.zan_press : R.drawable.zan_normal);
        adapter.notifyDataSetChanged();
        seekBar.setMax(adapter.getCount());
        updateProgressText(0);
        // The stored value is a string and goes through Integer.parseInt. With no saved value,
        // reading starts at page 1, so an empty image list shows "1/0".
        String progress = PreferenceHelper.getInstance().getString(pageCacheKey, null);
        int actualProgress;
        if (progress != null) {
            actualProgress = Integer.parseInt(progress);
            // When the saved page is the last one, reading starts over at page 1; for 10 images a
            // saved page of 10 resets to 1.
            if (adapter.getCount() == actualProgress) {
                actualProgress = 1;
            }
        } else {
            actualProgress = 1;
        }
        updateProgressText(actualProgress);
        seekBar.setProgress(actualProgress);
        viewPager.setCurrentItem(actualProgress - 1);
        viewPager.setOnPageChangeListener(pageListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    void updateProgressText(int progress) {
        // The total comes from the adapter, which counts a null image list as 0.
        progressText.setText(progress + "/" + adapter.getCount());
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI
    ///////////////////////////////////////////////////////////////////////////

    public void setFavorImage(boolean is) {
        dingView.setImageResource(is ? R.drawable.zan_press : R.drawable.zan_normal);
    }

    /**
     * The bottom bar is left alone when there is exactly one image. getImgs must be non-null here,
     * because size() is called on it directly.
     */
    public void setControlsVisible(boolean visible, boolean animation) {
        setViewVisible(getActivity(), dingView, visible, animation);
        if (mDelegate.getMagazine().getImgs().size() != 1) {
            setViewVisible(getActivity(), bottomView, visible, animation);
        }
    }

    /**
     * In both branches, a true visible argument hides the view (GONE) and false shows it. With
     * animation on, hiding fades the view out and sets GONE when the fade ends. A view that is
     * already GONE is left as it is, so it does not flash. Showing sets VISIBLE first so that the
     * fade-in is drawn.
     */
    public void setViewVisible(Context c, final View v, boolean visible, boolean animation) {
        if (animation) {
            if (visible) {
                if (v.getVisibility() == View.GONE) {
                    return;
                }
                Animation anim = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        v.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                v.setVisibility(View.VISIBLE);
                v.startAnimation(AnimationUtils.loadAnimation(c, android.R.anim.fade_in));
            }
        } else {
            if (visible) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Delegate
    ///////////////////////////////////////////////////////////////////////////

    public interface ImageDelegate {
        void onDingClick();

        /**
         * Used only to build the preference key for the saved page.
         */
        long getMagazineId();
        MagazineReadEn getMagazine();
    }

    /**
     * FragmentPagerAdapter keeps the fragments it has created in the child manager, so getItem is
     * called only for a position that has no fragment yet.
     */
    class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = MagazineReadFragment.newInstance(mDelegate.getMagazine().getImgs().get(position));
            return f;
        }

        @Override
        public int getCount() {
            // Counts 0 when the magazine or its image list is null. This is why the seek bar
            // maximum and the label can be computed before any data arrives.
            return mDelegate.getMagazine() != null ? (mDelegate.getMagazine().getImgs() != null ? mDelegate.getMagazine().getImgs().size() : 0) : 0;
        }

    }
}
