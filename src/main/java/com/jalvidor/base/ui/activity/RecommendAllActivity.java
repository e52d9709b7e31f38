/*
 * Lets the user browse courses by category, with a category grid above two tabs whose fragments
 * list the newest and the hottest courses. setupGridView registers callback and asks for the
 * category list. Its response puts an all-categories entry with id 0 in front, selects it, and
 * tells both fragments to load with an empty label code. A grid click turns the chosen id into a
 * label code for both fragments, and search results arriving at callback go to the fragment of the
 * matching kind. The title bar search button opens SearchCourseActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.RecommendCourseLabelFragment;
import com.jalvidor.base.ui.fragment.RecommendCourseLabelHottestFragment;
import com.jalvidor.base.ui.fragment.RecommendCourseLabelNewestFragment;
import com.jalvidor.lib.ui.widget.ExpandGridView.BaseExpandGridData;
import com.jalvidor.lib.ui.widget.ExpandGridView.ExpandGridView;
import com.jalvidor.lib.ui.widget.ExpandGridView.IGridItemClick;

import java.util.ArrayList;
import java.util.List;

public class RecommendAllActivity extends TitlebarActivity implements IGridItemClick {
	public static void start(Context c) {
		c.startActivity(new Intent(c, RecommendAllActivity.class));
	}

	private ExpandGridView gridView = null;
	private ViewPager viewPager = null;
	private TabPageIndicator tabIndicator = null;

	/**
	 * Read once when the class loads, from the application instance; the order, newest then
	 * hottest, must match the order in which setupTabs adds the fragments.
	 */
	private static final String tabTitles[] = { ElnApplication.getInstance().getString(R.string.newest_course),
			ElnApplication.getInstance().getString(R.string.hotest_course) };
	private List<RecommendCourseLabelFragment> fragments = new ArrayList<RecommendCourseLabelFragment>(2);

	private RecommendCourseLabelNewestFragment newestFragment = null;
	private RecommendCourseLabelHottestFragment hottestFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so the inflated tab indicator picks up this
		// style.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_recommend_all);

		setTitle(R.string.all_course);
		setTitlebarDrawable(2, R.drawable.icon_elective_filter_search, 0);

		this.setTitlebarClickListener(2, new TitlebarClickListener() {

			@Override
			public boolean onTitlebarClick(View view) {
				SearchCourseActivity.start(context, false);
				return true;
			}
		});
		// setupTabs runs right after the category request goes out and creates the fragments that
		// refreshFragments needs when the category response arrives.
		setupGridView();
		setupTabs();
	}

	private void setupTabs() {
		newestFragment = new RecommendCourseLabelNewestFragment();
		hottestFragment = new RecommendCourseLabelHottestFragment();

		fragments.add(newestFragment);
		fragments.add(hottestFragment);

		TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, null, fragments);

		viewPager = (ViewPager) findViewById(R.id.tab_pager);
		viewPager.setAdapter(adapter);
		// A limit equal to the tab count, 2, keeps both fragments alive while the other tab is
		// shown.
		viewPager.setOffscreenPageLimit(tabTitles.length);

		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(viewPager);
	}

	private void setupGridView() {
		gridView = (ExpandGridView) findViewById(R.id.egv_course_label);
		gridView.setIGridItemClick(this);

		// Registered before the request so the category response reaches callback; page 1 with
		// Integer.MAX_VALUE as the size asks for every category in one page.
		appRuntime.addObserver(callback);
		((ApiDataManager) appRuntime.getManager(3)).getOptionalClassificationList(1,
				Integer.MAX_VALUE);
	}

	/** 刷新各个标签列表 */
	private void refreshFragments(String labelCode) {
		// Both tabs always get the same code, and an empty string means no category filter.
		hottestFragment.setLabelCode(labelCode);
		newestFragment.setLabelCode(labelCode);
	}

	private ApiResponseDispatcher callback = new ApiResponseDispatcher() {

		@Override
		public void respGetRecommendClassificationList(boolean flag, ResultHolder<List<ClassificationEn>> holder) {
			List<ClassificationEn> datas = holder.data;
			if (flag) {
				// The added entry has id 0, which onItemClick maps back to an empty code, so
				// selecting it clears the filter.
				ClassificationEn enLabel = new ClassificationEn();
				enLabel.id = 0L;
				enLabel.name = getString(R.string.all_classification);
				datas.add(0, enLabel);
				gridView.setGridData(datas);
				gridView.setSelectedGridData(enLabel);
			}
			// Also runs when the request fails, so the tabs still load unfiltered courses without
			// a category list.
			refreshFragments("");
		}

		@Override
		public void respSearchCourseByLabelHottest(boolean flag, String code, List<CourseItem> data) {
			// The fragment fields are null until setupTabs runs, so a result arriving earlier is
			// dropped.
			if (hottestFragment != null) {
				hottestFragment.onResult(flag, code, data);
			}
		}

		@Override
		public void respSearchCourseByLabelNewest(boolean flag, String code, List<CourseItem> data) {
			if (newestFragment != null) {
				newestFragment.onResult(flag, code, data);
			}
		}

        @Override
        public void respGetTrainDetail(boolean flag, TrainingCourseEn training, boolean successGetCourses, String coursedates) {
            // When a training detail load has also fetched its courses, each tab is asked to
            // refresh if it is active.
            if (successGetCourses && fragments != null) {
                for (RecommendCourseLabelFragment fragment : fragments) {
                    fragment.refreshIfActive();
                }
            }
        }

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(callback);
	}

	@Override
	public void onItemClick(int position, BaseExpandGridData gridData) {
		if (gridData != null) {
			// Id 0, the all-categories entry, keeps the empty code, while an id of 15 gives the
			// code 15.
			String labelCode = "";
			// 全部分类
			if (0 != gridData.getId()) {
				labelCode = String.valueOf(gridData.getId());
			}
			refreshFragments(labelCode);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starting a touch scroll switches the grid to view mode 1.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			gridView.setViewMode(1);
		}
	}
}
