/*
 * Results screen for one course classification, with the same two tabs, study arrangement and
 * elective, as the keyword search. The classification arrives as a Parcelable intent extra, is
 * saved and restored across recreation, and is handed to both fragments in onPreInit. createTitles
 * and createFragments then give the titles and fragments to the base class. Responses arrive
 * through resultListener, registered in onCreate and removed in onDestroy, which updates the
 * matching tab's count and passes the items to its fragment.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.fragment.SearchByClassificationResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程页   ---》按课程分类的搜索结果页面
 */
public class SearchCourseByClassificationActivity extends TabPageBaseActivity {

    public static void start(Context context, Classification classification) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        // Sent as a Parcelable extra and read back under the same key in onResolveIntent.
        intent.putExtra("classification", classification);
        context.startActivity(intent);
    }

    private String[] tabTitles;
    private Classification classification;
    private List<SearchByClassificationResultFragment> fragments = new ArrayList<>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRuntime.addObserver(resultListener);
        // The title is set only when a classification was supplied or restored.
        if (classification != null)
            setTitle(classification.name);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(resultListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        classification = intent.getParcelableExtra("classification");
    }

    @Override
    protected void onSaveData(Bundle save) {
        save.putParcelable("classification", classification);
    }

    @Override
    protected void onRestoreData(Bundle load) {
        classification = load.getParcelable("classification");
    }

    @Override
    protected void onPreInit() {
        // Titles start at "(0)", and the fragments are created in the same order as the titles, so
        // index i matches tab i when resultListener updates counts.
        tabTitles = new String[]{getString(R.string.study_plan) + "(0)", getString(R.string.elective) + "(0)"};
        fragments.add(SearchByClassificationResultFragment.newInstance("study_arrange", classification));
        fragments.add(SearchByClassificationResultFragment.newInstance("elective", classification));
    }

    @Override
    protected String[] createTitles() {
        return tabTitles;
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }


    private ApiResponseDispatcher resultListener = new ApiResponseDispatcher() {
        @Override
        public void respSearchCourseByClassification(boolean success, ResultHolder<PagedItems> result) {
            boolean needShowFirstTab = result.extras.getBoolean("needShowFirstTab", false);
            if (needShowFirstTab && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }

            String searchType = result.extras.getString("type");
            for (int i = 0; i < fragments.size(); i++) {
                SearchByClassificationResultFragment fragment = fragments.get(i);
                if (searchType == null || !searchType.equals(fragment.getSearchType())) { // 结果是否属于当前页面
                    continue;
                }
                // A failed response goes to the matching fragment without changing its title. Only
                // successful responses rewrite the count.
                if (!success) {
                    fragment.onItemsLoaded(false, result);
                    continue;
                }

                String indicatorItemTitle = pagerAdapter.getTabTitle(i);
                // Every digit run in the title becomes total_size; for example, "(0)" becomes
                // "(8)" when eight results exist.
                indicatorItemTitle = indicatorItemTitle.replaceAll("\\d+", Integer.toString(result.data.page.total_size));
                // 更新indicator;
                pagerAdapter.setTabTitle(i, indicatorItemTitle);
                tabIndicator.a();
                // 列表
                fragment.onItemsLoaded(success, result);
            }
        }
    };

}
