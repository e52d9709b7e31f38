/*
 * Shows magazines as swipeable pages, with the selected magazine's title and latest volume in a
 * header above the pager. onCreate registers magazineListener with appRuntime before initViews,
 * because initPager ends by requesting the list from the ApiDataManager at getManager(3). The
 * response fills the magazines field, which the inner PagerAdapter reads for its count and pages.
 * The header first shows the first magazine, then the pager jumps to the first one flagged top.
 * The view-all button opens the detail screen for currentMagazine, and a click from a page
 * fragment opens the reader at that magazine's latest volume.
 */
package com.jalvidor.base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.fragment.MagazineFragment;
import com.jalvidor.base.ui.magazine.ForegroundToBackgroundTransformer;

import java.util.ArrayList;

/**
 * 杂志期刊列表
 */
public class MagazineListActivity extends TitlebarActivity implements View.OnClickListener,MagazineFragment.OnMagazineClickListener {
	ViewPager viewPager;
	TextView txtView, titleView, versionView;
	Button viewAllButton;
	EmptyEmbeddedContainer emptyContainer;
	/**
	 * Null until the first successful response. The adapter, the page-change listener and the
	 * response handler all read this same list.
	 */
	ArrayList<MagazineEn> magazines;
	PagerAdapter pagerAdapter;
	/**
	 * Set only by showMagazine, so it stays null until a non-empty list arrives. onClick passes it
	 * on as it is.
	 */
	MagazineEn currentMagazine;
	
	private ApiResponseDispatcher magazineListener = new ApiResponseDispatcher() {
		@Override
		public void respGetMagazineList(boolean isSuc,
				ArrayList<MagazineEn> items) {
			if (isSuc) {
				// The state is set to normal first and then switched to no-data when the list is
				// null or empty, so a stale loading or retry state is always replaced.
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
				magazines = items;
				if (magazines == null || magazines.size() == 0) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					return;
				}
				// Fills the header from the first magazine directly, so it is set even when no
				// magazine is flagged top and the pager stays on page 0.
				showMagazine(magazines.get(0));
				// Must run before setCurrentItem below, so the pager knows the new page count.
				// Otherwise the target index would be clamped against the old count of zero.
				pagerAdapter.notifyDataSetChanged();
				// Only the first magazine flagged top is used. For flags [false, true, true], the
				// pager moves to page 1.
				for (int i = 0; i < magazines.size(); i++) {
					if (magazines.get(i).is_top()) {
						viewPager.setCurrentItem(i);
						break;
					}
				}
			} else {
				// The retry state's onRetry, set in initViews, calls loadMagazines again.
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
			}
		}

	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.magazine_list_act);
		setTitle(getResources().getString(R.string.text_magazine));
		appRuntime.addObserver(magazineListener);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(magazineListener);
	}

	void initViews() {
		viewPager = (ViewPager) findViewById(R.id.magazine_viewpager);
		txtView = (TextView) findViewById(R.id.magazine_txt);
		titleView = (TextView) findViewById(R.id.magazine_title);
		versionView = (TextView) findViewById(R.id.magazine_version);
		viewAllButton = (Button) findViewById(R.id.magazine_viewall);

		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
			
			@Override
			public void onRetry() {
				loadMagazines();
			}
		});
		initPager();
	}

	@SuppressWarnings("deprecation")
	void initPager() {
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.magazine_page_margin));
		// setOverScrollMode exists from API level 9 on, hence the version check.
		if (Build.VERSION.SDK_INT >= 9) {
			viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		viewPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
		// Keeps up to five pages on each side of the current one alive instead of destroying them.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int i) {
				// Indexes magazines directly. Pages exist only after a non-empty list has been
				// set, so the list is filled whenever this fires.
				showMagazine(magazines.get(i));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// 把文字区域的触摸事件交给 ViewPager 处理
		txtView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Feeds touches on the text area to the pager so a swipe there turns pages.
				// Returning true consumes the event.
				viewPager.onTouchEvent(event);
				return true;
			}
		});
		viewAllButton.setOnClickListener(this);
		// Runs last, after the adapter and the listeners are in place.
		loadMagazines();
	}
	
	void showMagazine(MagazineEn magazine) {
		currentMagazine = magazine;
		titleView.setText(magazine.getTitle());
		versionView.setText(getResources().getString(R.string.update_to) + magazine.getLast_update_vol());
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.magazine_viewall) {
			MagazineDetailActivity.start(this, currentMagazine);
		}
	}
	
	void loadMagazines() {
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		// The answer does not come back here. It arrives later in
		// magazineListener.respGetMagazineList.
		ApiDataManager dataManager = (ApiDataManager)appRuntime.getManager(3);
		dataManager.getMagazines();
	}

	@Override
	public void onMagazineClick(MagazineEn magazine) {
		// Records the latest volume id under the detail screen's cache key for this magazine, then
		// opens the reader at that volume.
		PreferenceHelper.getInstance().put(MagazineDetailActivity.getPageCacheKey(this, magazine.getId()),
				Long.toString(magazine.getLast_update_vol_id())).commit();
		MagazineReadActivity.start(this, magazine.getLast_update_vol(), magazine.getId(), 
				magazine.getLast_update_vol_id(), magazine.getLast_update_type(), magazine.getLast_update_url());
	}

	/**
	 * Builds a new MagazineFragment for each position from the shared magazines list. getCount
	 * returns 0 while the list is null, so the pager shows no pages before the response.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager arg0) {
			super(arg0);
		}

		@Override
		public Fragment getItem(int i) {
			return MagazineFragment.newInstance(magazines.get(i));
		}

		@Override
		public int getCount() {
			return magazines == null ? 0 : magazines.size();
		}

	}
}
