/*
 * Shows a paged, pull-to-refresh list of courses, either the newest (type 1) or all (type 2),
 * chosen by the type extra. onResolveIntent reads the type and registers callback, and onSaveData
 * and onRestoreData keep the type across recreation. initViews shows loading and requests the
 * first page. Both response handlers pass pages to appendCourses, which replaces the list on page
 * 1 and advances pageIndex after each non-empty result, while onRefresh starts again from page 1.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CourseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

import java.util.ArrayList;
import java.util.List;

/** 查看更多课程 */
public class RecommendCourseListActivity extends TitlebarActivity implements XListView.IXListViewListener {

	private EmptyEmbeddedContainer emptyContainer;

	private XListView listView;

	private CourseAdapter adapter;

	/**
	 * Next page to request, starting at 1; onRefresh resets it and appendCourses advances it.
	 */
	private int pageIndex = 1;

	private int courseType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		// courseType must already hold the value from onResolveIntent or onRestoreData; if it is
		// still 0, no title is set.
		if (courseType == 1) {
			setTitle(R.string.text_last_new);
		} else if (courseType == 2) {
			setTitle(R.string.all_course);
		}
		initViews();
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		courseType = intent.getIntExtra("type", 0);
		// Type 0, which is also the default when the extra is absent, matches neither request, so
		// the screen finishes.
		if (courseType == 0) {
			finish();
		}
		// Registered before initViews sends the first request, and removed in onDestroy.
		appRuntime.addObserver(callback);
	}

	@Override
	protected void onSaveData(Bundle outBundle) {
		outBundle.putInt("type", courseType);
	}

	@Override
	protected void onRestoreData(Bundle savedBundle) {
		courseType = savedBundle.getInt("type");
	}

	private void initViews() {
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

			@Override
			public void onRetry() {
				loadCourses();
			}

		});
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		adapter = new CourseAdapter(courseList);
		listView.setAdapter(adapter);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		loadCourses();
	}

	private void loadCourses() {
		if (courseType == 1) {
			((ApiDataManager) appRuntime.getManager(3)).getNewestOptionalCourses(pageIndex);
		} else if (courseType == 2) {
			((ApiDataManager) appRuntime.getManager(3)).getOptionalCourses(pageIndex);
		}
	}

	/**
	 * Created when the activity is constructed, so it exists before initViews hands it to the
	 * adapter.
	 */
	private ArrayList<CourseItem> courseList = new ArrayList<CourseItem>();

	private ApiResponseDispatcher callback = new ApiResponseDispatcher() {

		@Override
		public void respGetRecommendCourseNewestList(boolean flag, List<CourseItem> data) {
			// Normal is set first, then replaced by retry or no-data when nothing ends up listed.
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			if (flag) {
				appendCourses(data);
			} else {
				// On failure the list is told it is complete only if fewer than 20 courses are
				// already shown.
				listView.onLoadComplete(courseList.size() < 20);
				if (courseList.isEmpty()) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

				}
			}
		}

		@Override
		public void respGetRecommendCourseAllList(boolean flag, List<CourseItem> data) {
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			if (flag) {
				appendCourses(data);
			} else {
				listView.onLoadComplete(courseList.size() < 20);
				if (courseList.isEmpty()) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				}
			}
		}

        @Override
        public void respGetTrainDetail(boolean flag, TrainingCourseEn training, boolean successGetCourses, String coursedates) {
            if(successGetCourses){
                // A training detail fetch that got its courses reloads this list from page 1.
                onRefresh();
            }
        }

	};

	private void appendCourses(List<CourseItem> list) {
		if (list != null) {
			// Page 1 replaces the list so a refresh does not duplicate rows, and a null list
			// changes nothing.
			if (pageIndex == 1) {
				courseList.clear();
			}
			courseList.addAll(list);
			// A page with fewer than 20 items marks the end: 20 items move on to the next page,
			// while 7 mark the list complete.
			listView.onLoadComplete(list.size() < 20);
			adapter.notifyDataSetChanged();
			if (courseList.isEmpty()) {
				// pageIndex only advances while something is listed, so an empty first page is
				// asked for again as page 1.
				pageIndex = 1;
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
			} else {
				pageIndex++;
			}
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadCourses();
	}

	@Override
	public void onLoadMore() {
		// Loads the page after the last one appended, because pageIndex already points there.
		loadCourses();
	}

	@Override
	public void onRefreshStart() {
		listView.updateRefreshTime();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(callback);
	}

}
