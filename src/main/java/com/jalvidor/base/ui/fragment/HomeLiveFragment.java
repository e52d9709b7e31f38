/*
 * Shows a pull-to-refresh list of live entries, paged 20 at a time, with an optional banner header
 * and an empty/retry placeholder. Loading goes through ApiDataManager: loadLiveList requests page
 * `page` plus the server time, and the answers come back into handleListResult and
 * handleServerTime. The shared `page` counter decides whether a result replaces or extends
 * `items`. Refresh and resume set it to 1 before loading, and load-more increments it first.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.helper.TitleBarHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.TimeData;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.AllLiveActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.adapter.LiveListAdapter2;
import com.jalvidor.base.ui.adapter.LiveListAdapter3;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView listView;
	private LiveListAdapter3 adapter;
	private HomeLiveBannerFragment bannerFragment;

	private EmptyEmbeddedContainer emptyContainer;

	/**
	 * Backing list handed to the adapter when the adapter is created; it is changed in place
	 * rather than replaced, so the adapter keeps seeing the same list.
	 */
	private List<LiveEn> items = new ArrayList<LiveEn>();
	/**
	 * One-based number of the page to request next; a result that arrives while it is 1 clears the
	 * old items first.
	 */
	private int page = 1;

	/**
	 * Set when the "more" link opens the all-live screen, so the next onResume reloads page 1
	 * without also reloading banners.
	 */
	private boolean needReload = false;

	public static HomeLiveFragment newInstance(String liveType) {
		Bundle args = new Bundle();
		args.putString("live_type", liveType);
		HomeLiveFragment fragment = new HomeLiveFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_home_live,
				container, false);

		((TextView)rootView.findViewById(R.id.title)).setText("          直播");
		initViews(rootView);

		loadLiveList();

		return rootView;
	}

	@Override protected void fixTransparentStatusBar(View rootView) {
		BaseActivity.addTransparentStatusBarBgView(mActivity,rootView);
		rootView.findViewById(R.id.status_bar_background).setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
	}

	private void initViews(View rootView) {
		emptyContainer = (EmptyEmbeddedContainer) rootView
				.findViewById(R.id.empty_container);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL); // 初次加载
		emptyContainer.setNoDataDefault(R.drawable.icon_live_empty);
		emptyContainer.setNoDataDefault(mActivity
				.getString(R.string.live_no_data));
		emptyContainer
				.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
					@Override
					public void onRetry() {
						if (bannerFragment != null) {
							bannerFragment.loadBanners();
						}
						loadLiveList();
					}
				});

		listView = (XListView) rootView.findViewById(R.id.live_list_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		// add Header
		View headerView = View.inflate(getActivity(),
				R.layout.home_live_header, null);

		// Only a non-empty type adds the header. "liveinspection" keeps it out of the list with no
		// banner, and any other value adds it and wires the banner fragment and the "more" link.
		// An empty or missing type leaves the header out and bannerFragment null.
		String liveType = getArguments().getString("live_type");
		if (!StringUtils.isEmpty(liveType)) {
			if (liveType.equals("liveinspection")) {
				headerView.setVisibility(View.GONE);
				bannerFragment = null;
			} else {
				headerView.setVisibility(View.VISIBLE);
				bannerFragment = (HomeLiveBannerFragment) getFragmentManager()
						.findFragmentById(R.id.fragment_live_banner);
				listView.addHeaderView(headerView);
				headerView.findViewById(R.id.txt_more).setOnClickListener(this);
			}
		}

		adapter = new LiveListAdapter2(mActivity, items);
		listView.setAdapter(adapter);

		TitleBarHelper.setLeftClick(rootView, new TitleBarHelper.TitleBarCallback() {
			@Override
			public void onClick() {
				mActivity.finish();
			}
		});
		TitleBarHelper.setRightText(rootView, mActivity.getString(R.string.live_history),
				false, false, new TitleBarHelper.TitleBarCallback() {
					@Override
					public void onClick() {
						LiveHistoryActivity.start(mActivity);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_more: {
			needReload = true;
			AllLiveActivity.start(mActivity, "meeting");

			break;
		}
		}
	}

	/**
	 * On success with data, page 1 clears old items first: a page-1 result of 12 items leaves 12,
	 * and a page-2 result of 20 after a full first page gives 40. The flag passed to
	 * onLoadComplete is true when fewer than 20 came back or the call failed, and false after a
	 * full page of 20. A null list on success touches neither items nor the list footer. Failure
	 * keeps existing items and shows retry only when nothing is listed.
	 */
	public void handleListResult(boolean success, ResultHolder<List<LiveEn>> result) {
		List<LiveEn> resultList = result.data;

		// Reset to normal first, so a previous no-data or retry state is cleared before the
		// branches below pick one.
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

		boolean resetCache = false;
		if (success) {
			if (resultList != null) {
				if (page == 1) { //第一页时清理老数据
					resetCache = true;
					items.clear();
				}
				if (!resultList.isEmpty()) {
					items.addAll(resultList);
				}

				adapter.resetDateLabels(resetCache);
				listView.onLoadComplete(resultList.size() >= 20 ? false : true);
			}

			if (items.isEmpty()) { //若无数据则展示无数据界面
				emptyContainer
						.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
			}
		} else { //返回失败时若原本有数据则不清空数据
			if(items.isEmpty()){
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
			}
			listView.onLoadComplete(true);
		}

	}

	/**
	 * Stores server time minus device time under "sync_timestamp". For example, a server time of
	 * 1,000,500 ms against a device time of 1,000,000 ms stores 500. Failures and null results
	 * leave the stored value unchanged.
	 */
	public void handleServerTime(boolean success, TimeData result) {
		if (success) {
			if (result != null) {
				long delta = result.milliseconds - System.currentTimeMillis();
				PreferenceHelper.getInstance().putLong("sync_timestamp",
						delta).commit();

				FLog.d("respGetServerTimeStamp", "delta timestamp: "
						+ delta);
			}
		}
	}

	/**
	 * Fires two requests on the manager fetched by index 3 and returns at once; the page size of
	 * 20 matches the full-page threshold checked in handleListResult.
	 */
	private void loadLiveList() {
		ApiDataManager apiDataManager = (ApiDataManager) appRuntime
				.getManager(3);
		int pageSize = 20;
		apiDataManager.getLiveList(page, pageSize);
		apiDataManager.getInspectionCurrentTime();
	}

	@Override
	public void onRefresh() {
		page = 1;
		if (bannerFragment != null) {
			bannerFragment.loadBanners();
		}
		loadLiveList();
	}

	@Override
	public void onLoadMore() {
		// Increments before loading, so the request asks for the next page and its result is
		// appended rather than replacing the list.
		page++;
		loadLiveList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "more" link path reloads only the list, while every other resume goes through
		// onRefresh, which also reloads banners; both start over at page 1.
		if (needReload) {
			needReload = false;
			page = 1;
			loadLiveList();
		} else {
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefreshStart() {
	}

	@Override protected boolean isFixTransparentStatusBar() {
		return true;
	}
}
