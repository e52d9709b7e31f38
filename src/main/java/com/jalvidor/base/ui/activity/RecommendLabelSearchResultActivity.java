/*
 * Shows courses for one recommendation label in two tabs, hottest first and newest second, on top
 * of TabPageBaseActivity. start passes the label id and name. onPreInit sets the name as the title
 * and creates one fragment of each kind for that id, and createTitles and createFragments hand the
 * titles and that list to the base class. callback is registered in onCreate and removed in
 * onDestroy. It routes hottest and newest search results to the fragment of the matching type, and
 * after a training detail load returns its courses it asks each fragment to refresh if active.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.RecommendLabelSearchHottestResultFragment;
import com.jalvidor.base.ui.fragment.RecommendLabelSearchNewestResultFragment;

import java.util.ArrayList;
import java.util.List;

/** 指定推荐标签搜索结果: 最新/最热 */
public class RecommendLabelSearchResultActivity extends TabPageBaseActivity {
	public static void start(Context c, String labelId, String labelName) {
		Intent intent = new Intent();
		intent.setClass(c, RecommendLabelSearchResultActivity.class);
		intent.putExtra("label_id", labelId);
		intent.putExtra("label_name", labelName);
		c.startActivity(intent);
	}

	/**
	 * The order must match the fragments added in onPreInit: hottest, then newest.
	 */
	private static final String tabTitles[] = { ElnApplication.getInstance().getString(R.string.hotest_course),
			ElnApplication.getInstance().getString(R.string.newest_course), };
	/**
	 * Empty until onPreInit fills it, so createFragments returns the two fragments only after
	 * onPreInit has run.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>(2);
	private ApiResponseDispatcher callback = new ApiResponseDispatcher() {
		@Override
		public void respGetTrainDetail(boolean flag, TrainingCourseEn training, boolean successGetCourses, String coursedates) {
			if (successGetCourses && fragments != null) {
				for (Fragment fragment : fragments) {
					// Each element's type is checked because the list is typed only as Fragment.
					if (fragment instanceof RecommendLabelSearchHottestResultFragment) {
						((RecommendLabelSearchHottestResultFragment) fragment).refreshIfActive();
					} else if (fragment instanceof RecommendLabelSearchNewestResultFragment) {
						((RecommendLabelSearchNewestResultFragment) fragment).refreshIfActive();
					}
				}
			}
		}

		@Override
		public void respSearchCourseByLabelHottest(boolean flag, String code, List<CourseItem> data) {
			// Every hottest fragment in the list gets the result together with the code it was
			// returned for.
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof RecommendLabelSearchHottestResultFragment) {
						((RecommendLabelSearchHottestResultFragment) fragment).onResult(flag, code, data);
					}
				}
			}
		};

		@Override
		public void respSearchCourseByLabelNewest(boolean flag, String code, List<CourseItem> data) {
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof RecommendLabelSearchNewestResultFragment) {
						((RecommendLabelSearchNewestResultFragment) fragment).onResult(flag, code, data);
					}
				}
			}
		}
	};

	@Override
	protected String[] createTitles() {
		return tabTitles;
	};

	@Override
	protected List<? extends Fragment> createFragments() {
		return fragments;
	}

	@Override
	protected void onPreInit() {
		String labelId = getIntent().getStringExtra("label_id");
		setTitle(getIntent().getStringExtra("label_name"));
		// Both fragments are built through newInstance with the same label id.
		fragments.add(RecommendLabelSearchHottestResultFragment.newInstance(labelId));
		fragments.add(RecommendLabelSearchNewestResultFragment.newInstance(labelId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate and paired with removeObserver in onDestroy.
		appRuntime.addObserver(callback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(callback);
	}
}
