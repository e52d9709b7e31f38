/*
 * Base screen for tabbed pages. onCreate applies the tab theme and layout, then asks the subclass
 * for its setup in a fixed order: onPreInit, then titles, icons and fragments. It then builds the
 * pager and binds the indicator, and finally calls onPagerReady. Subclasses must supply titles and
 * fragments; icons are optional and default to null.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;

import java.util.List;

public abstract class TabPageBaseActivity extends TitlebarActivity implements ViewPager.OnPageChangeListener {

	protected ViewPager viewPager;
	protected TabPageIndicator tabIndicator;
	protected TabFragmentAdapter pagerAdapter;
	/**
	 * This is the tab selected when the pager is built; a subclass can change it in onPreInit,
	 * which runs before setCurrentItem reads it.
	 */
	protected int currentTab = 0;
	private List<? extends Fragment> fragments;
	private String[] tabTitles;
	private int[] tabIcons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with the indicator
		// style.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.layout_base_tab_page);

		// init
		viewPager = (ViewPager) findViewById(R.id.tab_pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);

		onPreInit();
		tabTitles = createTitles();
		tabIcons = createTabIcons();
		fragments = createFragments();
		setupViewPager();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		tabIndicator.a(position, false);
	}

	/**
	 * before view pager initialized.
	 */
	protected void onPreInit() {

	}


	protected abstract String[] createTitles();

	protected abstract List<? extends Fragment> createFragments();

	protected int[] createTabIcons() {
		return null;
	}

	protected void onPagerReady() {

	}

	private void setupViewPager() {
		pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, tabIcons, fragments);
		viewPager.setAdapter(pagerAdapter);
		// Every tab stays loaded, which needs createTitles to return a non-null array; with three
		// titles, all three fragments are kept while switching.
		viewPager.setOffscreenPageLimit(tabTitles.length);

		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(this);
		tabIndicator.setCurrentItem(currentTab);

		onPagerReady();
	}

	protected void setCurrentTab(int index, boolean scroll) {
		tabIndicator.a(index, scroll);
	}

}
