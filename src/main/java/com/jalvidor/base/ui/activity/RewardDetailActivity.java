/*
 * Hosts two RewardDetailFragment pages in a ViewPager with a tab indicator, opening on the tab
 * index passed to start().
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;
import com.jalvidor.base.ui.fragment.RewardDetailFragment;

import java.util.ArrayList;

public class RewardDetailActivity extends TitlebarActivity {

	/**
	 * Titles are matched to fragments by position: index 0 goes with newInstance(0) and index 1
	 * with newInstance(1).
	 */
	private static final String[] TAB_TITLES = new String[] { "学分","金币" };
	
	private ViewPager viewPager = null;
	private TabPageIndicator tabIndicator = null;
	private ArrayList<RewardDetailFragment> fragments = new ArrayList<RewardDetailFragment>(2);
	private int tabIndex;
	
	public static void start(Context context, int index) {
		Intent intent = new Intent(context, RewardDetailActivity.class);
		intent.putExtra("Index", index);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated indicator picks up its
		// styling.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_reward_detail);
		setTitle(R.string.my_reward_detail);
		// Defaults to the first tab when no extra is given.
		tabIndex = getIntent().getIntExtra("Index", 0);
		initViews();
	}
	
	private void initViews() {
		RewardDetailFragment creditFragment = RewardDetailFragment.newInstance(0); //学分
		RewardDetailFragment goldFragment = RewardDetailFragment.newInstance(1); //金币
		fragments.add(creditFragment);
		fragments.add(goldFragment);
		TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(),TAB_TITLES, null, fragments);
		viewPager = (ViewPager) findViewById(R.id.tab_pager);
		// A limit equal to the tab count keeps both pages alive while switching, so neither
		// fragment is recreated.
		viewPager.setOffscreenPageLimit(TAB_TITLES.length);
		viewPager.setAdapter(adapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(viewPager);
		// Selected after the indicator is attached so the indicator follows the change; ViewPager
		// clamps an out-of-range index to the nearest page.
		viewPager.setCurrentItem(tabIndex);
	}
}
