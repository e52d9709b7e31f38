/*
 * Shows the live history as a paged list of 20 rows per request, supporting pull-to-refresh and
 * load-more. pageIndex holds the page that will be requested next; refresh and retry reset it to
 * 1, and load-more reuses it as it stands. callback clears the rows for page 1, appends each
 * reply, advances pageIndex after a non-empty reply and tells the list whether more pages may
 * follow.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.LiveHistoryAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.ArrayList;
import java.util.List;

public class LiveHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface {
	private EmptyEmbeddedContainer emptyContainer;
	private XListView listView;
	private LiveHistoryAdapter adapter = null;
	private List<LiveEn> items = new ArrayList<LiveEn>();
	/**
	 * This is the 1-based number of the next page to request, and it advances only after a reply
	 * with data.
	 */
	private int pageIndex = 1;

	public static void start(Context context) {
		Intent intent = new Intent(context, LiveHistoryActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_history);
		setTitle(R.string.live_history);
		initViews();
		initListeners();
	}
	
	private void initViews() {
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
    	listView = (XListView) findViewById(R.id.lv_live_history);
	}
	
	private void initListeners() {
		emptyContainer.setEmptyInterface(this);
		listView.setXListViewListener(this);
		adapter = new LiveHistoryAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Called with true, matching the value the callback passes when a page comes back short.
		listView.onLoadComplete(true);
		
		appRuntime.addObserver(callback);
		requestHistory();
	}
	
	private void requestHistory() {
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
		ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
		// The page size of 20 here must match the "< 20" check in callback that detects the last
		// page.
		dataManager.getLiveHistory(pageIndex, 20);
	}
	
	private ApiResponseDispatcher callback = new ApiResponseDispatcher() {

		@Override
		public void respGetLiveHistory(boolean isOk, ResultHolder<List<LiveEn>> result) {
			boolean refresh = false;
			// A reply for page 1 replaces all rows, and refresh tells the adapter to rebuild its
			// date labels from scratch.
			if(pageIndex == 1) {
				items.clear();
				refresh = true;
			}
			
			if(result.data != null) {
				items.addAll(result.data);
				
				// An empty first page shows the no-data state. Any other reply advances the page;
				// for example, page 2 with 20 rows moves pageIndex to 3.
				if(result.data.size() == 0 && pageIndex == 1){
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				}else {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
					pageIndex ++;
				}
				adapter.resetDateLabels(refresh);
				
				// A page shorter than 20 rows, such as one with 7 rows, marks the end of the list
				// for load-more.
				listView.onLoadComplete(result.data.size() < 20);
			}else {
				// A failed first page offers retry; a failed later page keeps the rows and load-more.
				if (pageIndex == 1) {
					emptyContainer.setType(isOk ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				} else {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
				}
				adapter.resetDateLabels(refresh);
				// Passes true only when the failure happened on the first page.
				listView.onLoadComplete(pageIndex == 1);
			}
		}
		
	};

	@Override
	public void onRetry() {
		// Retry and refresh both start again from page 1, which makes the next reply clear the
		// existing rows.
		pageIndex = 1;
		requestHistory();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		requestHistory();
	}

	@Override
	public void onLoadMore() {
		// Load-more requests the current pageIndex, which the last successful reply has already
		// advanced.
		requestHistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(callback);
	}

	@Override
	public void onRefreshStart() {
	}

}
