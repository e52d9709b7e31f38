/*
 * Lists the signed-in user's topic groups in a pull-to-refresh XListView, fetched page by page
 * from ApiDataManager. onRefresh and onLoadMore set page and request it. The answer arrives
 * through groupListener, registered with appRuntime from onCreate to onDestroy. It reads the same
 * page field to decide whether to replace or extend groups, the list TopicGroupAdapter displays.
 * The empty container shows loading first, then normal, no-data or retry, and its retry action
 * runs onRefresh.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TopicGroupAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

public class MyTopicGroupActivity extends TitlebarActivity implements XListView.IXListViewListener {

	private EmptyEmbeddedContainer emptyContainer;
	private XListView listView;
	private TopicGroupAdapter adapter;

	private List<TopicGroup> groups = new ArrayList<TopicGroup>();
	private long userId;
	/**
	 * Page of the last request; the response handler relies on it still holding that value when
	 * the answer arrives.
	 */
	private int page = 1;
	
	public static void start(Context context) {
    	Intent intent = new Intent(context, MyTopicGroupActivity.class);
    	context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_group);
        setTitle(R.string.my_topic_group);
        
        appRuntime.addObserver(groupListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
    	appRuntime.removeObserver(groupListener);
        super.onDestroy();
    }
    
    private void initViews() {
    	userId = Long.valueOf(UserInfo2.getInstance(this).user_id);
    	
    	emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
			public void onRetry() {
				MyTopicGroupActivity.this.onRefresh();
			}
        });
        
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is switched on here; loading more starts disabled.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TopicGroupAdapter(this, groups);
        listView.setAdapter(adapter);
        
        // The loading style covers the first request, which the onRefresh call below sends.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        onRefresh();
    }
    
    private void requestGroups(int page) {
    	ApiDataManager manager = (ApiDataManager)appRuntime.getManager(3);
    	manager.getUserTopicGroupList(userId, page);
    }

	@Override
	public void onRefresh() {
		page = 1;
		requestGroups(page);
	}

	/**
	 * The page is bumped before the request and is rolled back if the request fails, so a
	 * failed load-more asks for that page again next time.
	 */
	@Override
	public void onLoadMore() {
		page ++;
		requestGroups(page);
	}
	
	public void onRefreshStart() {
		
	}
	
	private ApiResponseDispatcher groupListener = new ApiResponseDispatcher() {
		public void respGetUserTopicGroupList(boolean success, ResultHolder<List<TopicGroup>> result) {
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			
			if (success) {
				List<TopicGroup> topicGroups = result.data;
				// Page 1 replaces the list; later pages append to it.
				if (page == 1) {
					groups.clear();
				}
				groups.addAll(topicGroups);
				adapter.notifyDataSetChanged();
				
				// A batch of 20 or more passes false and a shorter one passes true; for example 20
				// groups gives false and 7 gives true.
				listView.onLoadComplete(topicGroups.size() >= 20 ? false : true);
				if (groups.isEmpty()) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				}
			} else {
				// On page 1 there is nothing to roll back, so page stays 1.
				if (page > 1) {
					page --;
				}
				// With no rows shown the retry style appears; with rows already shown they stay on
				// screen and only the list's loading state ends.
				if (groups.isEmpty()) {
					listView.onLoadComplete(true);
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				} else {
					listView.onLoadComplete(false);
				}
			}
		}
    };
}
